// Stand-in for the platform's DataSet row.
package kd.bos.algo;

import java.math.BigDecimal;

public class Row {

    private final RowMeta rowMeta;
    private final Object[] values;

    Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    public BigDecimal getBigDecimal(String field) {
        Object value = values[rowMeta.getFieldIndex(field)];
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public Integer getInteger(String field) {
        Object value = values[rowMeta.getFieldIndex(field)];
        return value == null ? null : ((Number) value).intValue();
    }
}
