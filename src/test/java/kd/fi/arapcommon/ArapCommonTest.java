/*
 * Checks the shared payables helpers against the demo data. It covers BalanceQuerier's opening
 * balances for two scopes and two start dates, DataSetUtils.sum in subtotal and total mode, and
 * DateUtils' day and month bounds. Results are ordered by asstact and read into strings of
 * "/"-joined cells, so the assertions do not depend on row order.
 */
package kd.fi.arapcommon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.host.ReportHost;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.arapcommon.balance.BalanceQuerier;
import kd.fi.arapcommon.balance.BalanceType;
import kd.fi.arapcommon.report.SumParam;
import kd.fi.arapcommon.util.DataSetUtils;
import kd.fi.arapcommon.util.DateUtils;

class ArapCommonTest {

    /**
     * Milliseconds are included so that bounds such as .999 are checked exactly.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    @BeforeAll
    static void start() throws Exception {
        ReportHost.start("src/test/resources/demo.sql", 1L);
    }

    // Each row's cells joined by "/", amounts without trailing zeros.
    private static List<String> read(DataSet dataSet) {
        List<String> rows = new ArrayList<>();
        int length = dataSet.getRowMeta().getFields().length;
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            List<String> cells = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                Object value = row.get(i);
                // Amounts lose trailing zeros, e.g. 500.00 prints as 500, and null cells print as
                // "null".
                cells.add(value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString()
                    : String.valueOf(value));
            }
            rows.add(String.join("/", cells));
        }
        return rows;
    }

    private static List<String> balances(BalanceType type, String startDate) throws Exception {
        // Org 1, grouped by asstact alone and limited to suppliers; the start is midnight, so rows
        // of the start day are left out.
        DataSet balance = new BalanceQuerier(type).queryBalance(Collections.singletonList(1L),
            FORMAT.parse(startDate + " 00:00:00.000"), Arrays.asList("asstact"),
            Arrays.asList(new QFilter("asstacttype", "=", "bd_supplier")));
        // Sorting is needed because sum returns groups in first-seen order.
        return read(balance.orderBy(new String[] {"asstact"}));
    }

    @Test
    void openingBalanceFollowsTheScopeAndContinuesTheReport() throws Exception {
        // With prepaid, contacts 100, 200 and 300 open at 500, 400 and 250, the same values as the
        // detail report's opening rows.
        assertEquals(Arrays.asList("100/500/500", "200/400/400", "300/250/250", "400/0/0"),
            balances(BalanceType.AP_FIN_PREPAID, "2026-12-01"));
        // Without prepaid, contact 100 opens at 800, so its prepaid movements before the start
        // total 300.
        assertEquals(Arrays.asList("100/800/800", "200/400/400", "300/250/250", "400/0/0"),
            balances(BalanceType.AP_FIN, "2026-12-01"));
        // the detail report of December closes at these balances
        assertEquals(Arrays.asList("100/800/800", "200/400/400", "300/0/0", "400/0/0", "500/60/60"),
            balances(BalanceType.AP_FIN_PREPAID, "2027-01-01"));
    }

    @Test
    void sumKeepsColumnsAndSumsPerGroupOrInTotal() {
        // Only ap_finapbill rows of org 1 are summed.
        QFilter[] filters = {new QFilter("sourcebilltype", "=", "ap_finapbill"), new QFilter("org", "=", 1L)};
        SumParam sumParam = new SumParam(SumParam.SumType.SUM);
        sumParam.setGroupByFields(Arrays.asList("asstact"));
        sumParam.addSummaryField("payableamt");
        // billno is neither grouped nor summed, so it comes back null.
        String fields = "asstact,payableamt,billno";
        DataSet sum = DataSetUtils.sum(QueryServiceHelper.queryDataSet("test", "ap_journal", fields, filters, null),
            sumParam);
        assertEquals(Arrays.asList("100/1500/null", "200/400/null", "300/250/null", "400/100/null", "500/60/null"),
            read(sum.orderBy(new String[] {"asstact"})));
        // TOTAL ignores group fields: one row with null asstact, 2310 = 1500+400+250+100+60.
        SumParam totalParam = new SumParam(SumParam.SumType.TOTAL);
        totalParam.addSummaryField("payableamt");
        assertEquals(Arrays.asList("null/2310/null"),
            read(DataSetUtils.sum(QueryServiceHelper.queryDataSet("test", "ap_journal", fields, filters, null), totalParam)));
    }

    @Test
    void dateBoundsCoverTheWholeDay() throws Exception {
        // Any time within the day clamps to the same bounds; the month bound also resets the day
        // to 1.
        Date date = FORMAT.parse("2026-12-15 10:20:30.400");
        assertEquals("2026-12-15 00:00:00.000", FORMAT.format(DateUtils.getDataFormat(date, true)));
        assertEquals("2026-12-15 23:59:59.999", FORMAT.format(DateUtils.getDataFormat(date, false)));
        assertEquals("2026-12-01 00:00:00.000", FORMAT.format(DateUtils.getMinMonthDate(date)));
    }
}
