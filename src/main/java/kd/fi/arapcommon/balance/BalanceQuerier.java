/*
 * Builds opening balances for the payables reports. It reads ap_journal rows of the given orgs
 * that are dated before the start date and come from the bill types of its BalanceType. From each
 * row it selects the requested dimensions and a signed movement in transaction and local currency.
 * DataSetUtils.sum then adds these per dimension combination. BalJouMapper turns dimension names
 * into journal fields and throws on unknown ones.
 */
package kd.fi.arapcommon.balance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.arapcommon.report.SumParam;
import kd.fi.arapcommon.util.DataSetUtils;

/**
 * Opening balances computed from the journal: per dimension combination, the movement of every
 * journal row dated before the start date.
 */
public class BalanceQuerier {

    private final BalanceType balanceType;

    public BalanceQuerier(BalanceType balanceType) {
        this.balanceType = balanceType;
    }

    public DataSet queryBalance(List<Long> orgIds, Date startDate, List<String> dimensions, List<QFilter> filters) {
        BalJouMapper mapper = BalJouMapper.getMapper(true);
        // Capacity covers the dimensions plus the two amount columns.
        List<String> selectors = new ArrayList<>(dimensions.size() + 2);
        for (String dimension : dimensions) {
            // Aliasing each journal field with its dimension name lets the group-by step find the
            // columns by the caller's names.
            selectors.add(mapper.getJournalField(dimension) + " " + dimension);
        }
        selectors.add(getMovementExpression("payableamt", "estimatedamt", "prepaidamt") + " periodamt");
        selectors.add(getMovementExpression("localpayableamt", "localestimatedamt", "localprepaidamt") + " localperiodamt");

        // A copy, so the filters added below never change the caller's list.
        List<QFilter> journalFilters = new ArrayList<>(filters);
        journalFilters.add(new QFilter("org", "in", orgIds));
        // Strictly before: with a midnight start date, rows of the start day itself stay out of
        // the opening balance.
        journalFilters.add(new QFilter("bizdate", "<", startDate));
        // Rows of other bill types never reach the case expressions, so e.g. cas_paybill rows add
        // nothing in a scope without prepaid.
        journalFilters.add(new QFilter("sourcebilltype", "in", balanceType.getSourceBillTypes()));
        DataSet journals = QueryServiceHelper.queryDataSet("arap.balance", "ap_journal", String.join(",", selectors),
            journalFilters.toArray(new QFilter[0]), null);

        SumParam sumParam = new SumParam(SumParam.SumType.SUM);
        sumParam.setGroupByFields(dimensions);
        sumParam.addSummaryField("periodamt", "localperiodamt");
        // The result holds the dimensions, then periodamt and localperiodamt, one row per distinct
        // dimension combination, e.g. "100/500/500" for one contact.
        return DataSetUtils.sum(journals, sumParam);
    }

    // 应付 - 预付 - 冲应付 + 冲预付，与明细表的取数规则一致
    private String getMovementExpression(String amt, String estimatedAmt, String prepaidAmt) {
        // Worked example: a settle record with biztype appaysettle, amount 100 and prepaid amount
        // 100 adds 100, and in a prepaid scope also subtracts 100, netting 0.
        String settleRecord = "sourcebilltype in ('ap_settlerecord','ar_settlerecord') and ";
        String expression = "case when sourcebilltype='ap_finapbill' then " + amt
            + " when sourcebilltype='ap_busbill' then " + estimatedAmt + " else 0 end"
            + " + case when " + settleRecord + "biztype not in ('recpaysettle','payrecsettle','payself') then "
            + amt + " else 0 end";
        // Only prepaid scopes subtract paid amounts; otherwise the expression is the payable part
        // alone.
        if (balanceType.isPrepaid()) {
            expression += " - case when sourcebilltype in ('cas_paybill','ap_paidbill') then " + prepaidAmt + " else 0 end"
                + " - case when " + settleRecord
                + "biztype in ('payrecsettle','payself','recpaysettle','arpaysettle','appaysettle') then "
                + prepaidAmt + " else 0 end";
        }
        return expression;
    }
}
