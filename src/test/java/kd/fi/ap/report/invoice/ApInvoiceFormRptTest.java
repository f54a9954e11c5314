/*
 * Drives the ap_invoicerpt form through ReportHost on the demo data. It checks the default orgs
 * and date ranges and the checks run before a query. It also checks the total row's label, the
 * hyperlinks that open bills, and the orgs the org picker offers.
 */
package kd.fi.ap.report.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.ShowType;
import kd.bos.host.ReportHost;

class ApInvoiceFormRptTest {

    @BeforeAll
    static void start() throws Exception {
        ReportHost.start("src/test/resources/demo.sql", 1L);
    }

    private static List<Long> ids(Object records) {
        // Reads each record's id; the value must be a DynamicObjectCollection.
        return ((DynamicObjectCollection) records).stream().map(o -> o.getLong("id")).collect(Collectors.toList());
    }

    private static String day(Object date) {
        // Only the day is compared, so the time of day of the defaults does not matter.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Test
    void defaultsToCurrentOrgWhenInitializedElseFirstAndToThisMonth() throws Throwable {
        // When the current org is 2, the default is that org.
        RequestContext.get().setOrgId(2L);
        assertEquals(Arrays.asList(2L), ids(new ReportHost("ap_invoicerpt").getValue("orgs")));
        // Org 3 is not among the orgs the picker offers (1 and 2), so the default falls back to
        // org 1, the first of them.
        RequestContext.get().setOrgId(3L);
        ReportHost host = new ReportHost("ap_invoicerpt");
        assertEquals(Arrays.asList(1L), ids(host.getValue("orgs")));
        String today = day(new Date());
        // The first 8 characters of "yyyy-MM-dd" are "yyyy-MM-", so adding "01" gives the month's
        // first day.
        assertEquals(today.substring(0, 8) + "01", day(host.getValue("invoicestartdate")));
        assertEquals(today, day(host.getValue("invoicestopdate")));
        assertEquals(today.substring(0, 8) + "01", day(host.getValue("bizstartdate")));
        assertEquals(today, day(host.getValue("bizstopdate")));
    }

    @Test
    void verifyQueryNeedsOrgAndDates() throws Throwable {
        ReportHost host = new ReportHost("ap_invoicerpt");
        // Each check uses a fresh host, so only one field is empty; the query returns null and
        // leaves a tip.
        host.set("orgs", "");
        assertNull(host.query("ap_invoice_rows"));
        assertEquals("组织不能为空！", host.getTip());
        host = new ReportHost("ap_invoicerpt");
        // The stop date alone being empty also blocks the query, with its own tip.
        host.set("invoicestopdate", "");
        assertNull(host.query("ap_invoice_rows"));
        assertEquals("开票日期范围结束日期不能为空！", host.getTip());
    }

    @Test
    void totalRowShowsTotalLabel() throws Throwable {
        ReportHost host = new ReportHost("ap_invoicerpt");
        List<DynamicObject> rows = host.query("ap_invoice_rows");
        assertEquals("bd_supplier", host.cell(rows.get(0), "asstacttype"));
        // Row 1 is the total row, whose asstacttype cell shows the total label instead of a
        // contact type.
        assertEquals("合计", host.cell(rows.get(1), "asstacttype"));
        assertEquals("AP-001", host.cell(rows.get(0), "billno"));
    }

    @Test
    void hyperlinksOpenTheirBills() throws Throwable {
        ReportHost host = new ReportHost("ap_invoicerpt");
        host.query("ap_invoice_rows");
        // Each triple holds the clicked column, the form it should open and the expected bill id.
        String[][] links = {{"billno", "ap_finapbill", "11"}, {"invoicebillno", "ap_invoice", "31"},
            {"voucherno", "gl_voucher", "41"}};
        for (String[] link : links) {
            BillShowParameter shown = (BillShowParameter) host.click(link[0], 0);
            assertEquals(link[1], shown.getFormId());
            assertEquals(Long.valueOf(link[2]), shown.getPkId());
            // Each link opens its bill read-only in a new main tab.
            assertEquals(OperationStatus.VIEW, shown.getStatus());
            assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        }
    }

    @Test
    void orgPickerOffersAuthorizedInitializedOrgs() throws Throwable {
        // Matches OrgHelper's id-sorted list of authorized, initialized orgs.
        assertEquals(Arrays.asList(1L, 2L), ids(new ReportHost("ap_invoicerpt").openF7("orgs")));
    }
}
