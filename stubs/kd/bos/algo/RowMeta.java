// Stand-in for the platform's DataSet columns; names match without regard to case.
package kd.bos.algo;

public class RowMeta {

    private final Field[] fields;
    final DataSet source;

    RowMeta(Field[] fields, DataSet source) {
        this.fields = fields;
        this.source = source;
    }

    public Field[] getFields() {
        return fields;
    }

    public int getFieldIndex(String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No field " + name);
    }
}
