// Stand-in for the platform's query service: reads an entity's table on the H2 database.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /**
     * algoKey is ignored here, and entity and selectFields go into the SQL exactly as given,
     * whereas the platform maps entity and field names to tables and columns through metadata.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters,
        String orderBy) {
        List<Object> params = new ArrayList<>();
        List<String> conditions = new ArrayList<>();
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            conditions.add(filter.toSql(params));
        }
        String sql = "SELECT " + selectFields + " FROM " + entity;
        if (!conditions.isEmpty()) {
            sql += " WHERE " + String.join(" AND ", conditions);
        }
        if (orderBy != null) {
            sql += " ORDER BY " + orderBy;
        }
        return new DataSet(sql, params);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return toObjects(queryDataSet("query", entity, selectFields, filters, null));
    }

    // The DataSet's rows as records; the host stand-in reads a report's rows with it too.
    public static DynamicObjectCollection toObjects(DataSet dataSet) {
        Field[] fields = dataSet.getRowMeta().getFields();
        DynamicObjectCollection objects = new DynamicObjectCollection();
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            DynamicObject object = new DynamicObject();
            for (int i = 0; i < fields.length; i++) {
                object.set(fields[i].getName(), row.get(i));
            }
            objects.add(object);
        }
        return objects;
    }
}
