// Stand-in for the platform's DataSet engine: a DataSet is a query on the H2 database of
// kd.bos.db.DB, each operation wraps it in another query, and its rows are read when first asked for.
// Unions, joins and groupings store their rows in a table, so that the queries stay short.
package kd.bos.algo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.db.DB;

public class DataSet {

    private static final AtomicInteger TABLES = new AtomicInteger();
    final String sql;
    final List<Object> params;
    private Iterator<Row> rows;

    public DataSet(String sql, List<Object> params) {
        this.sql = sql;
        this.params = params;
    }

    public DataSet filter(String expression) {
        return new DataSet("SELECT * FROM (" + sql + ") t WHERE " + toSql(expression), params);
    }

    public DataSet select(String fields) {
        return new DataSet("SELECT " + toSql(fields) + " FROM (" + sql + ") t", params);
    }

    public DataSet union(DataSet other) {
        return stored("SELECT * FROM (" + sql + ") t UNION ALL SELECT * FROM (" + other.sql + ") t",
            concat(params, other.params));
    }

    public JoinDataSet join(DataSet other) {
        return join(other, JoinType.INNER);
    }

    public JoinDataSet join(DataSet other, JoinType type) {
        return new JoinDataSet(this, other, type);
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    public DataSet orderBy(String[] fields) {
        return new DataSet("SELECT * FROM (" + sql + ") t ORDER BY " + String.join(",", fields), params);
    }

    public RowMeta getRowMeta() {
        try (PreparedStatement statement = DB.prepare(sql, params)) {
            ResultSetMetaData metaData = statement.getMetaData();
            Field[] fields = new Field[metaData.getColumnCount()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = new Field(metaData.getColumnLabel(i + 1));
            }
            return new RowMeta(fields, this);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\n" + sql, e);
        }
    }

    public boolean hasNext() {
        return read().hasNext();
    }

    public Row next() {
        return read().next();
    }

    private Iterator<Row> read() {
        if (rows == null) {
            RowMeta rowMeta = getRowMeta();
            List<Row> list = new ArrayList<>();
            try (PreparedStatement statement = DB.prepare(sql, params); ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    Object[] values = new Object[rowMeta.getFields().length];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = resultSet.getObject(i + 1);
                    }
                    list.add(new Row(rowMeta, values));
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e.getMessage() + "\n" + sql, e);
            }
            rows = list.iterator();
        }
        return rows;
    }

    static String createTable(String query, List<Object> params) {
        String table = "algo_" + TABLES.incrementAndGet();
        try (PreparedStatement statement = DB.prepare("CREATE TABLE " + table + " AS " + query, params)) {
            statement.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\n" + query, e);
        }
        return table;
    }

    static DataSet stored(String query, List<Object> params) {
        return new DataSet("SELECT * FROM " + createTable(query, params), Collections.emptyList());
    }

    // The platform reads "x=null" as a null test.
    static String toSql(String expression) {
        return expression.replaceAll("(?i)(?<![<>!])=\\s*null\\b", " is null");
    }

    static List<Object> concat(List<Object> first, List<Object> second) {
        List<Object> all = new ArrayList<>(first);
        all.addAll(second);
        return all;
    }
}
