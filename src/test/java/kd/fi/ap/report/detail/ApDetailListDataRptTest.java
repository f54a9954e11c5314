/*
 * Runs ap_detailrpt through ReportHost on the demo data and checks its rows. For each contact it
 * expects an opening row, bill rows with a running balance and a subtotal, with a grand total
 * last. It also checks the hide options and the error for an unknown bill scope. Each query starts
 * from one org, one month and the ap_finapbill scope with prepaid included, and a test's own
 * settings override these.
 */
package kd.fi.ap.report.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.host.ReportHost;

class ApDetailListDataRptTest {

    @BeforeAll
    static void start() throws Exception {
        ReportHost.start("src/test/resources/demo.sql", 1L);
    }

    // Each row as asstact/sumlevel/billno/balance, the grand total last.
    private static List<String> query(String... fields) throws Throwable {
        // A fresh host per query, so settings never carry over between calls.
        ReportHost host = new ReportHost("ap_detailrpt");
        for (String field : Arrays.asList("orgs=1", "startdate=2026-12-01", "stopdate=2026-12-31",
            "billscope=ap_finapbill", "containsprepaid=true")) {
            // A pair must contain "=" and a non-empty value: "x=" splits into one element, and
            // index 1 throws.
            host.set(field.split("=")[0], field.split("=")[1]);
        }
        // Applied after the defaults, so e.g. billscope here replaces ap_finapbill.
        for (String field : fields) {
            host.set(field.split("=")[0], field.split("=")[1]);
        }
        return host.query(null).stream().map(ApDetailListDataRptTest::describe).collect(Collectors.toList());
    }

    private static String describe(DynamicObject row) {
        // The cast and stripTrailingZeros require a non-null BigDecimal balance; e.g. 60.00 prints
        // as 60.
        return row.get("asstact") + "/" + row.get("sumlevel") + "/" + row.get("billno") + "/"
            + ((java.math.BigDecimal) row.get("balance")).stripTrailingZeros().toPlainString();
    }

    @Test
    void reportsOpeningJournalSubtotalAndTotalRowsWithRunningBalance() throws Throwable {
        // Sumlevel -1 is the opening row, 0 a bill, 1 a subtotal and 2 the total. For contact 100:
        // opening 500, AP-002 raises it to 1000, ST-002 leaves 1000, PAY-002 lowers it to 800. The
        // total 1260 is 60+0+0+400+800.
        assertEquals(Arrays.asList("500/-1//0", "500/0/AP-007/60", "500/1/null/60",
            "400/-1//0", "400/1/null/0",
            "300/-1//250", "300/0/ST-003/0", "300/1/null/0",
            "200/-1//400", "200/1/null/400",
            "100/-1//500", "100/0/AP-002/1000", "100/0/ST-002/1000", "100/0/PAY-002/800", "100/1/null/800",
            "null/2/null/1260"), query());
    }

    @Test
    void hideOptionsDropWholeGroupsBeforeTheTotal() throws Throwable {
        // notshowzero drops the zero subtotals of 400 and 300, so the total stays 1260;
        // notshownull drops 400 and 200, which have no bill rows, and the total becomes 860.
        assertEquals(Arrays.asList("500/1/null/60", "200/1/null/400", "100/1/null/800", "null/2/null/1260"),
            subtotals(query("notshowzero=true")));
        assertEquals(Arrays.asList("500/1/null/60", "300/1/null/0", "100/1/null/800", "null/2/null/860"),
            subtotals(query("notshownull=true")));
        // With both conditions only 400, which has no bill rows and a zero balance, is dropped.
        assertEquals(Arrays.asList("500/1/null/60", "300/1/null/0", "200/1/null/400", "100/1/null/800",
            "null/2/null/1260"), subtotals(query("notshownullandzero=true", "showmaincurrency=true")));
    }

    private static List<String> subtotals(List<String> rows) {
        // Keeps rows whose sumlevel is 1 or 2 by their "/1/" or "/2/" marker.
        return rows.stream().filter(r -> r.contains("/1/") || r.contains("/2/")).collect(Collectors.toList());
    }

    @Test
    void unsupportedBillScopeFails() {
        KDBizException e = assertThrows(KDBizException.class, () -> query("billscope=ap_other"));
        // The message carries the rejected scope.
        assertEquals("Unsupported Report Data Source : ap_other", e.getMessage());
    }
}
