/*
 * Reads column names and sums a DataSet in memory. sum reads every input row once and keeps
 * BigDecimal totals per group key in first-seen order. It then builds a new DataSet with the
 * input's RowMeta, so the input is consumed by the call. An empty input gives no rows, even in
 * TOTAL mode.
 */
package kd.fi.arapcommon.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.fi.arapcommon.report.SumParam;

public class DataSetUtils {

    public static List<String> getSelectedFields(DataSet dataSet) {
        return Arrays.stream(dataSet.getRowMeta().getFields()).map(Field::getName).collect(Collectors.toList());
    }

    /**
     * Keeps the input's columns in order so that the result unions with the input: group-by fields
     * keep their values, summary fields are summed and every other column is null.
     */
    public static DataSet sum(DataSet dataSet, SumParam sumParam) {
        RowMeta rowMeta = dataSet.getRowMeta();
        int length = rowMeta.getFields().length;
        // TOTAL uses no group fields, so every row gets the empty key and falls into one row.
        List<String> groupByFields =
            sumParam.getSumType() == SumParam.SumType.SUM ? sumParam.getGroupByFields() : new ArrayList<>();
        // List keys compare by value, nulls included, so rows with equal group values share one
        // sum row.
        Map<List<Object>, Object[]> sums = new LinkedHashMap<>();
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            List<Object> key = groupByFields.stream().map(f -> row.get(rowMeta.getFieldIndex(f)))
                .collect(Collectors.toList());
            // New sum rows start all null, so a column that is neither grouped nor summed stays
            // null, e.g. billno.
            Object[] sumRow = sums.computeIfAbsent(key, k -> new Object[length]);
            for (String groupByField : groupByFields) {
                int idx = rowMeta.getFieldIndex(groupByField);
                sumRow[idx] = row.get(idx);
            }
            for (String summaryField : sumParam.getSummaryFields()) {
                int idx = rowMeta.getFieldIndex(summaryField);
                // Null amounts are skipped; a group whose amounts are all null keeps null, not
                // zero.
                BigDecimal value = row.getBigDecimal(summaryField);
                if (value != null) {
                    // E.g. 1000 then 500 in one group gives 1500.
                    sumRow[idx] = sumRow[idx] == null ? value : ((BigDecimal) sumRow[idx]).add(value);
                }
            }
        }
        DataSetBuilder dataSetBuilder = Algo.create("arap.sum").createDataSetBuilder(rowMeta);
        sums.values().forEach(dataSetBuilder::append);
        return dataSetBuilder.build();
    }
}
