// Stand-in for the platform's ORM filter: a condition on one field, written as SQL whose values
// are parameters.
package kd.bos.orm.query;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class QFilter {

    private final String property;
    private final String compare;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public String toSql(List<Object> params) {
        StringBuilder sql = new StringBuilder("(").append(property);
        if ("in".equalsIgnoreCase(compare)) {
            List<String> marks = new ArrayList<>();
            for (Object v : (Collection<?>) value) {
                marks.add("?");
                params.add(toParam(v));
            }
            sql.append(" IN (").append(String.join(",", marks)).append(")");
        } else {
            sql.append(" ").append(compare).append(" ?");
            params.add(toParam(value));
        }
        for (QFilter filter : ands) {
            sql.append(" AND ").append(filter.toSql(params));
        }
        return sql.append(")").toString();
    }

    private static Object toParam(Object value) {
        return value instanceof Date ? new Timestamp(((Date) value).getTime()) : value;
    }
}
