// Stand-in for the platform's report column.
package kd.bos.entity.report;

public class ReportColumn {

    private final String fieldKey;

    public ReportColumn(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }
}
