/*
 * Holds what DataSetUtils.sum reads: subtotal per group key or one total row, the group-by fields,
 * and the amount fields to add.
 */
package kd.fi.arapcommon.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SumParam {

    public enum SumType {
        // 按分组字段小计
        SUM,
        // 全部合计为一行
        TOTAL
    }

    private final SumType sumType;
    private List<String> groupByFields = new ArrayList<>();
    private final List<String> summaryFields = new ArrayList<>();

    public SumParam(SumType sumType) {
        this.sumType = sumType;
    }

    public SumType getSumType() {
        return sumType;
    }

    public List<String> getGroupByFields() {
        return groupByFields;
    }

    public void setGroupByFields(List<String> groupByFields) {
        // The caller's list is kept, not copied, so later changes to it show here.
        this.groupByFields = groupByFields;
    }

    public List<String> getSummaryFields() {
        return summaryFields;
    }

    /**
     * Calls accumulate; a field listed twice would have each value added twice in sum.
     */
    public void addSummaryField(String... fields) {
        summaryFields.addAll(Arrays.asList(fields));
    }
}
