// Stand-in for the platform's grouping of a DataSet, run as SQL on H2.
package kd.bos.algo;

public class GroupbyDataSet {

    private final DataSet source;
    private final String fields;
    private String aggregates = "";

    GroupbyDataSet(DataSet source, String[] fields) {
        this.source = source;
        this.fields = String.join(",", fields);
    }

    public GroupbyDataSet count() {
        aggregates += ",COUNT(*) count";
        return this;
    }

    public DataSet finish() {
        return DataSet.stored("SELECT " + fields + aggregates + " FROM (" + source.sql + ") t GROUP BY " + fields,
            source.params);
    }
}
