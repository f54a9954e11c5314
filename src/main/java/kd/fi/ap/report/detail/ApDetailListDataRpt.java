/*
 * Builds a payables detail report from the ap_journal table and opening balances. For each
 * combination of statistical dimensions it lists an opening row, the journal rows in the date
 * range and a subtotal row, then adds a grand total. It also fills in a running balance row by
 * row. The private query drives a fixed order of steps: prepareQueryParam sets the instance fields
 * that every later step reads, queryDetailData and queryPeriodBalance build two sets with matching
 * columns, and sum adds subtotals. Optional filters then drop whole groups, totalSum adds the
 * grand total and createResult computes balances over the sorted rows. Rows are told apart by
 * sumlevel: -1 opening, 0 journal, 1 subtotal, 2 grand total.
 */
package kd.fi.ap.report.detail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.arapcommon.balance.BalJouMapper;
import kd.fi.arapcommon.balance.BalanceQuerier;
import kd.fi.arapcommon.balance.BalanceType;
import kd.fi.arapcommon.helper.DynamicObjectHelper;
import kd.fi.arapcommon.report.DefaultCustomSettingParser;
import kd.fi.arapcommon.report.ReportHelper;
import kd.fi.arapcommon.report.RptCustomSettingParser;
import kd.fi.arapcommon.report.SumParam;
import kd.fi.arapcommon.util.DataSetUtils;
import kd.fi.arapcommon.util.DateUtils;
import kd.fi.arapcommon.util.EmptyUtils;
import kd.fi.arapcommon.vo.ARAPSumParam;

public class ApDetailListDataRpt extends AbstractReportListDataPlugin {

    private static final Log logger = LogFactory.getLog(ApDetailListDataRpt.class);

    /**
     * Built from the query parameter; supplies the statistical dimensions and the custom filters
     * that both the journal and the balance queries apply.
     */
    private RptCustomSettingParser customSettingParser;
    /**
     * Filter values of the current query; read directly for billscope and containsprepaid, and
     * copied into param by getSumParam.
     */
    private FilterInfo filterInfo;
    /**
     * Translates each balance dimension into its journal field name; used only while
     * prepareQueryParam builds journalDimensions.
     */
    private BalJouMapper mapper;
    private ARAPSumParam param;
    /**
     * Dimension names as the balance query knows them; journalDimensions holds the matching
     * journal names at the same index, and replenishBalance pairs the two lists by that index.
     */
    private List<String> balanceDimensions;
    private List<String> journalDimensions;

    /**
     * Delegates to the private query, logs any exception and rethrows it unchanged so the caller
     * still sees the failure; selectedObj plays no part in the result.
     */
    @Override
    public DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable {
        try {
            return query(queryParam);
        } catch(Exception e) {
            logger.error(e);
            throw e;
        }

    }

    /**
     * Order matters: subtotals are taken only after opening and journal rows are unioned, so each
     * subtotal can turn the opening balance plus movements into a closing balance. The filters run
     * after subtotals because they join on sumData or count subtotal rows. The grand total is
     * taken last so it only adds subtotals of groups that survived filtering.
     */
    private DataSet query(ReportQueryParam queryParam) {
        // 初始化
        prepareQueryParam(queryParam);
        // 查询流水数据
        DataSet detailData = queryDetailData();
        // 查询余额
        DataSet balanceData = queryPeriodBalance(detailData);
        // 合并流水及余额结果
        DataSet journalBalanceRawData = detailData.union(balanceData);
        // 分组合计余额数据
        DataSet sumData = sum(journalBalanceRawData);
        // 加入小计数据
        journalBalanceRawData = journalBalanceRawData.union(sumData);
        // 不显示余额为 0 的记录
        if (param.isNotShowZero()) {
            // Keeps a group only when its subtotal's closing balance is non-zero; otherwise every
            // row of that group, including its opening and subtotal rows, is dropped.
            journalBalanceRawData = filterZeroBalanceData(journalBalanceRawData, sumData);
        }
        // 不显示无业务数据的记录
        if (param.isNotShowNull()) {
            journalBalanceRawData = filterNoBizData(journalBalanceRawData);
        }
        // 不显示无业务数据且余额为 0 的记录
        if (param.isNotShowNullAndZero()) {
            journalBalanceRawData = filterNotShowNullAndZero(journalBalanceRawData, sumData);
        }
        // 合计数据
        DataSet totalSumData = totalSum(journalBalanceRawData);
        // Each group is kept together by sorting on the journal dimensions first. Within a group,
        // sumlevel puts the opening row (-1) first, then journal rows (0) by ascending bizdate,
        // then the subtotal (1). createResult depends on this order because it carries the running
        // balance from one row to the next.
        List<String> orderByFields = new LinkedList<String>();
        for (String journalDimension : journalDimensions) {
            orderByFields.add(journalDimension + " desc");
        }
        // 按汇总级别排序
        orderByFields.add("sumlevel");
        orderByFields.add("bizdate asc");
        // 合并合计数据
        DataSet union = journalBalanceRawData.union(totalSumData).orderBy(orderByFields.toArray(new String[0]));

        return createResult(union);
    }

    /**
     * Must run before any other step, since every later method reads the fields set here.
     * journalDimensions is built by mapping each balance dimension in turn, so both lists have the
     * same length and order.
     */
    private void prepareQueryParam(ReportQueryParam queryParam) {
        filterInfo = queryParam.getFilter();
        customSettingParser = new DefaultCustomSettingParser(queryParam);
        param = getSumParam(queryParam);
        mapper = BalJouMapper.getMapper(true);
        balanceDimensions = customSettingParser.getStatisticalDimensions();
        journalDimensions =
            balanceDimensions.stream().map(bd -> mapper.getJournalField(bd)).collect(Collectors.toList());
    }

    // 查询区间内的流水
    private DataSet queryDetailData() {
        // Journal query limited by org, date range, auxiliary type, currency, source bill type and
        // custom filters; the select list turns raw journal columns into per-kind amounts before
        // the zero filter below runs on them.
        List<QFilter> journalFilters = getJournalFilters();
        List<String> journalSelectors = getJournalSelectors();

        DataSet journals = QueryServiceHelper.queryDataSet("commonquery", "ap_journal",
            String.join(",", journalSelectors), journalFilters.toArray(new QFilter[0]), null);
        // Drops journal rows whose amounts are all zero. With main currency shown, local amounts
        // count too: a row with payableamt 0 and localpayableamt 5 is kept then and dropped
        // otherwise. Without prepaid, biztypes recpaysettle and payrecsettle are removed outright.
        if (param.isShowMainCurrency()) {
            // 显示原币本位币时，原币或者本位币任一非零都要显示
            // 过滤掉原币金额字段及本位币金额字段均为0的记录
            if (isContainsPrepaid()) {
                // 如果包含预付流水
                journals = journals.filter("payableamt<>0 or settleamt<>0 "
                    + "or paysettleamt <> 0 or prepaidamt<>0 "
                    + "or localpayableamt <> 0 or localsettleamt <> 0 "
                    + "or localpaysettleamt <> 0 or localprepaidamt <> 0");
            } else {
                // 如果不包含预付流水，则过滤出不为预付的
                journals = journals.filter("(biztype <> 'recpaysettle' and biztype <> 'payrecsettle') and (payableamt<>0 or settleamt<>0 "
                    + "or paysettleamt <> 0 or prepaidamt<>0 "
                    + "or localpayableamt <> 0 or localsettleamt <> 0 "
                    + "or localpaysettleamt <> 0 or localprepaidamt <> 0)");
            }
        } else {
            // 非显示本位币时，原币全部为0的才要过滤
            if (isContainsPrepaid()) {
                // 如果包含预付流水
                journals = journals.filter("payableamt<>0 or settleamt<>0 or paysettleamt <> 0 or prepaidamt<>0");
            } else {
                // 如果不包含预付流水，则过滤出不为预付的
                journals = journals.filter("(biztype <> 'recpaysettle' and biztype <> 'payrecsettle') and (payableamt<>0 or settleamt<>0 or paysettleamt <> 0 or prepaidamt<>0)");
            }
        }

        // Journal rows carry balance 0, sumlevel 0 and rowtype 0, so summing balance per group in
        // sum yields only the opening amount. The type column takes the source bill type and
        // billid the source bill id. The column order must match the select in queryPeriodBalance
        // because the two sets are unioned.
        List<String> rawDataSelectors = new ArrayList<>(16);
        rawDataSelectors.addAll(journalDimensions);
        rawDataSelectors.add("payableamt");
        rawDataSelectors.add("localpayableamt");
        rawDataSelectors.add("settleamt");
        rawDataSelectors.add("localsettleamt");
        rawDataSelectors.add("paysettleamt");
        rawDataSelectors.add("localpaysettleamt");
        rawDataSelectors.add("prepaidamt");
        rawDataSelectors.add("localprepaidamt");
        rawDataSelectors.add("0 balance");
        rawDataSelectors.add("0 localbalance");
        rawDataSelectors.add("billno");
        rawDataSelectors.add("billstatus");
        rawDataSelectors.add("biztype");
        rawDataSelectors.add("bizdate");
        rawDataSelectors.add("0 sumlevel");
        rawDataSelectors.add("0 rowtype");
        rawDataSelectors.add("sourcebilltype type");
        rawDataSelectors.add("sourcebillid billid");
        journals = journals.select(String.join(",", rawDataSelectors));

        return journals;
    }

    // 流水及余额基础过滤条件
    private List<QFilter> getCommonFilters(String entityKey) {
        // The bizdate range includes both the start and the stop date. Org and date are applied
        // only here, since the balance query receives orgs and the start date as arguments.
        String dateProKey = "bizdate";
        List<QFilter> filters = new ArrayList<>(5);
        QFilter orgFilter = new QFilter("org", "in", DynamicObjectHelper.getLongIds(param.getOrgs()));
        QFilter dateFilter =
            new QFilter(dateProKey, ">=", param.getStartDate()).and(new QFilter(dateProKey, "<=",
                param.getStopDate()));
        filters.add(orgFilter);
        filters.add(dateFilter);
        // With no auxiliary type chosen, rows are limited to the three types listed rather than
        // left unrestricted.
        if (!EmptyUtils.isEmpty(param.getAsstactType())) {
            QFilter asstactTypeFilter = new QFilter("asstacttype", "=", param.getAsstactType());
            filters.add(asstactTypeFilter);
        } else {
            // 未选择则默认按供应商，客户，员工过滤
            filters.add(new QFilter("asstacttype", "in",
                Arrays.asList("bd_supplier", "bd_customer", "bos_user")));
        }
        // Auxiliary objects and currencies restrict the query only when something is selected; an
        // empty selection adds no filter.
        if (!EmptyUtils.isEmpty(param.getAsstact())) {
            QFilter asstactFilter = new QFilter("asstact", "in", DynamicObjectHelper.getLongIds(param.getAsstact()));
            filters.add(asstactFilter);
        }
        if (!EmptyUtils.isEmpty(param.getCurrencys())) {
            QFilter currencyFilter =
                new QFilter("currency", "in", DynamicObjectHelper.getLongIds(param.getCurrencys()));
            filters.add(currencyFilter);
        }
        return filters;
    }

    /**
     * Dimensions come first, then amounts computed per source bill type. queryDetailData later
     * re-selects these columns by name, so their order here does not matter.
     */
    private List<String> getJournalSelectors() {
        List<String> journalSelectors = new ArrayList<>(10);

        // 补充业务维度
        journalSelectors.addAll(journalDimensions);
        // 应付
        String payableAmtExpression =
            "case when SOURCEBILLTYPE ='ap_finapbill' then payableamt "
                + " when SOURCEBILLTYPE='ap_busbill' then estimatedamt else 0 end as payableamt";
        journalSelectors.add(payableAmtExpression);
        String localPayableAmtExpression =
            "case when SOURCEBILLTYPE ='ap_finapbill' then localpayableamt when "
                + "SOURCEBILLTYPE='ap_busbill' then localestimatedamt else 0 end as localpayableamt";
        journalSelectors.add(localPayableAmtExpression);
        // 冲应付
        if (isContainsPrepaid()) {
            // 依赖的单据冲销（冲预付、冲应付）
            String notCasSettleRelationExp =
                "BIZTYPE<>'recpaysettle' and BIZTYPE<> 'payrecsettle' and BIZTYPE<>'payself'";
            String settleAmtExpression =
                "case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and "
                    + notCasSettleRelationExp
                    + " then 0-payableamt else 0 end as settleamt";
            journalSelectors.add(settleAmtExpression);
            String localSettleAmtExpression =
                "case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and "
                    + notCasSettleRelationExp
                    + " then 0-localpayableamt else 0 end as localsettleamt";
            journalSelectors.add(localSettleAmtExpression);
            // 现金依赖的单据冲预付
            String casSettleRelationExp =
                "BIZTYPE in('payrecsettle','payself','recpaysettle','arpaysettle','appaysettle')";
            String casSettleAmtExpression =
                "case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and "
                    + casSettleRelationExp
                    + " then 0-prepaidamt else 0 end as paysettleamt";
            journalSelectors.add(casSettleAmtExpression);
            String localCasSettleAmtExpression =
                "case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and "
                    + casSettleRelationExp
                    + " then 0-localprepaidamt else 0 end as localpaysettleamt";
            journalSelectors.add(localCasSettleAmtExpression);
            // 预付
            journalSelectors.add("case when SOURCEBILLTYPE in ('cas_paybill','ap_paidbill') then prepaidamt else 0 end as prepaidamt");
            journalSelectors.add("case when SOURCEBILLTYPE in ('cas_paybill','ap_paidbill') then localprepaidamt else 0 end as localprepaidamt");
        } else {
            // 依赖的单据冲销
            String notCasSettleRelationExp =
                "BIZTYPE<>'recpaysettle' and BIZTYPE<> 'payrecsettle' and BIZTYPE<>'payself'";
            journalSelectors.add("case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and ("
                + notCasSettleRelationExp + ") then 0-payableamt else 0 end as settleamt");
            journalSelectors.add("case when SOURCEBILLTYPE in ('ap_settlerecord','ar_settlerecord') and ("
                + notCasSettleRelationExp + ") then 0-localpayableamt else 0 end as localsettleamt");
            journalSelectors.add("0 prepaidamt");
            journalSelectors.add("0 localprepaidamt");
            journalSelectors.add("0 paysettleamt");
            journalSelectors.add("0 localpaysettleamt");
        }

        // billstatus is 'D' for cash payment bills and 'C' for all other sources.
        journalSelectors.add("case when SOURCEBILLTYPE='cas_paybill' then 'D' else 'C' end as billstatus");
        journalSelectors.add("sourcebilltype");
        journalSelectors.add("sourcebillid");
        journalSelectors.add("biztype");
        journalSelectors.add("billno");
        journalSelectors.add("bizdate");

        return journalSelectors;
    }

    // 流水过滤条件
    private List<QFilter> getJournalFilters() {
        // Combines the common filters, the source bill types chosen by billscope and the custom
        // filters.
        List<QFilter> filters = getCommonFilters("ap_journal");

        // 数据源
        String billScope = filterInfo.getString("billscope");
        List<String> sourceEntityKeys = new ArrayList<>(5);
        // billscope must be one of the three values tested; anything else, null included, raises
        // KDBizException. getBalanceType accepts exactly the same three values, so both queries
        // reject the same input.
        if ("ap_finapbill".equals(billScope)) {
            sourceEntityKeys.add("ap_finapbill");
            sourceEntityKeys.add("ap_settlerecord");
            sourceEntityKeys.add("ar_settlerecord");
        } else if ("ap_busbill".equals(billScope)) {
            sourceEntityKeys.add("ap_busbill");
        } else if ("ALL".equals(billScope)) {
            sourceEntityKeys.add("ap_finapbill");
            sourceEntityKeys.add("ap_settlerecord");
            sourceEntityKeys.add("ar_settlerecord");
            sourceEntityKeys.add("ap_busbill");
        } else {
            throw new KDBizException("Unsupported Report Data Source : " + billScope);
        }

        // Payment bills join the source types only when containsprepaid is set, matching the
        // prepaid columns built in getJournalSelectors.
        if (isContainsPrepaid()) {
            // 包含预付单据
            sourceEntityKeys.add("cas_paybill");
            sourceEntityKeys.add("ap_paidbill");
        }

        // 来源单据类型
        filters.add(new QFilter("sourcebilltype", "in", sourceEntityKeys));

        // 部门及自定义筛选条件
        filters.addAll(customSettingParser.getCustomFilters());
        return filters;
    }

    // 查询期初余额
    private DataSet queryPeriodBalance(DataSet detailData) {
        // Queries the opening balance as of the start date for each balance-dimension combination.
        // The balance type follows billscope and the prepaid flag, so the opening figures cover
        // the same sources as the journal rows.
        List<QFilter> balanceCustomFilters = getBalanceCustomFilters();
        BalanceQuerier balanceQuerier = new BalanceQuerier(getBalanceType());
        List<Long> orgIds = DynamicObjectHelper.getLongIds(param.getOrgs());
        // 此处值为维度字段，需要转化为getJournalSelector中的字段进行展现
        DataSet balanceData =
            balanceQuerier.queryBalance(orgIds, param.getStartDate(), balanceDimensions, balanceCustomFilters);
        // 余额中缺少只在流水中出现的维度组合，需要补齐
        balanceData = replenishBalance(balanceData, detailData);
        // Opening rows have every movement amount 0 and take balance from periodamt. Their
        // sumlevel and rowtype are -1 and their type is 'periodbalance'. This list must mirror the
        // column order and count of queryDetailData's select for the union.
        List<String> balanceFields = new ArrayList<>(20);
        balanceFields.addAll(balanceDimensions);
        balanceFields.add("0 payableamt");
        balanceFields.add("0 localpayableamt");
        balanceFields.add("0 settleamt");
        balanceFields.add("0 localsettleamt");
        balanceFields.add("0 paysettleamt");
        balanceFields.add("0 localpaysettleamt");
        balanceFields.add("0 prepaidamt");
        balanceFields.add("0 localprepaidamt");
        balanceFields.add("periodamt balance");
        balanceFields.add("localperiodamt localbalance");
        balanceFields.add("'' billno");
        balanceFields.add("'' billstatus");
        balanceFields.add("'' biztype");
        balanceFields.add("null bizdate");
        balanceFields.add("-1 sumlevel");
        balanceFields.add("-1 rowtype");
        balanceFields.add("'periodbalance' type");
        balanceFields.add("0 billid");
        return balanceData.select(String.join(",", balanceFields));
    }

    /**
     * Maps billscope and containsprepaid to one of six balance types; for example ALL with prepaid
     * gives AP_FIN_BUS_PREPAID, and ap_busbill without prepaid gives AP_BUS.
     */
    private BalanceType getBalanceType() {
        String billScope = filterInfo.getString("billscope");
        if ("ap_finapbill".equals(billScope)) {
            return isContainsPrepaid() ? BalanceType.AP_FIN_PREPAID : BalanceType.AP_FIN;
        } else if ("ap_busbill".equals(billScope)) {
            return isContainsPrepaid() ? BalanceType.AP_BUS_PREPAID : BalanceType.AP_BUS;
        } else if ("ALL".equals(billScope)) {
            return isContainsPrepaid() ? BalanceType.AP_FIN_BUS_PREPAID : BalanceType.AP_FIN_BUS;
        } else {
            throw new KDBizException("Unsupported Report Data Source : " + billScope);
        }
    }

    /**
     * Applies the same auxiliary, currency and custom filters as the journal query, but no org or
     * date filter, because queryBalance takes those as arguments.
     */
    private List<QFilter> getBalanceCustomFilters() {
        List<QFilter> filters = new ArrayList<>(10);
        if (!EmptyUtils.isEmpty(param.getAsstactType())) {
            filters.add(new QFilter("asstacttype", "=", param.getAsstactType()));
        } else {
            // 未选择则默认按供应商，客户，员工过滤
            filters.add(new QFilter("asstacttype", "in",
                Arrays.asList("bd_supplier", "bd_customer", "bos_user")));
        }
        if (!EmptyUtils.isEmpty(param.getAsstact())) {
            filters.add(new QFilter("asstact", "in", DynamicObjectHelper.getLongIds(param.getAsstact())));
        }
        if (!EmptyUtils.isEmpty(param.getCurrencys())) {
            filters.add(new QFilter("currency", "in", DynamicObjectHelper.getLongIds(param.getCurrencys())));
        }

        filters.addAll(customSettingParser.getCustomFilters());
        return filters;
    }

    // 补齐期初余额
    private DataSet replenishBalance(DataSet balanceData, DataSet detailData) {
        // 统计流水表所有维度组合
        DataSet dimensionCounts = detailData.groupBy(journalDimensions.toArray(new String[0])).count().finish();

        // Every balance column is renamed to its name plus _alias before the join, so no balance
        // column shares a name with the journal dimension columns of dimensionCounts.
        List<String> selectedFields = DataSetUtils.getSelectedFields(balanceData);
        // 余额字段与别名映射
        Map<String, String> balanceFieldAliasMap = new HashMap<String, String>(selectedFields.size());
        List<String> aliasExchangeExp = new ArrayList<>(selectedFields.size());
        for (String f : selectedFields) {
            String alias = f + "_alias";
            balanceFieldAliasMap.put(f, alias);
            aliasExchangeExp.add(f + " " + alias);
        }
        balanceData = balanceData.select(String.join(",", aliasExchangeExp));
        // 余额表字段与流水表字段使用全连接方式连接
        JoinDataSet join = balanceData.join(dimensionCounts, JoinType.FULL);

        // Balance dimension i joins journal dimension i. The full join keeps combinations found
        // only in balances and combinations found only in journals.
        for (int i = 0; i < balanceDimensions.size(); i++) {
            join.on(balanceFieldAliasMap.get(balanceDimensions.get(i)), journalDimensions.get(i));
        }
        // 补充余额表字段
        balanceData =
            join.select(balanceFieldAliasMap.values().toArray(new String[0]), journalDimensions.toArray(new String[0]))
                .finish();
        // Dimension columns take the journal value when the balance side is null and get their
        // balance names back. remove leaves only non-dimension aliases in the map for the
        // null-to-zero step. Example: supplier B has journals but no balance row, so it gets B
        // from the journal side and periodamt 0. Each journal combination then has an opening row
        // for createResult to reset on.
        List<String> noNullExp = new ArrayList<>(balanceDimensions.size());
        for (int i = 0; i < balanceDimensions.size(); i++) {
            String balanceField = balanceDimensions.get(i);
            String balanceAlias = balanceFieldAliasMap.remove(balanceField);
            String journalField = journalDimensions.get(i);
            noNullExp.add(String.format("case when %s=null then %s else %s end as %s",
                balanceAlias, journalField, balanceAlias, balanceField));
        }
        // 替换null为0
        balanceFieldAliasMap.forEach((balanceField, balanceAlias) -> noNullExp
            .add(String.format("case when %s=null then 0 else %s end as %s", balanceAlias, balanceAlias, balanceField)));

        return balanceData.select(String.join(",", noNullExp));
    }

    // 过滤出有业务的记录
    private DataSet filterNoBizData(DataSet journalBalanceRawData) {
        // Counts rows per journal dimension combination and joins the count onto every row. A
        // group holding only its opening row and its subtotal counts 2 and is removed; any journal
        // row lifts it to 3 or more. The count column stays in the result, which
        // filterNotShowNullAndZero checks through isNotShowNull.
        List<String> selectedFields = DataSetUtils.getSelectedFields(journalBalanceRawData);
        DataSet dimensionCounts = journalBalanceRawData.groupBy(journalDimensions.toArray(new String[0])).count().finish();
        JoinDataSet join = journalBalanceRawData.join(dimensionCounts);
        for (String jd : journalDimensions) {
            join = join.on(jd, jd);
        }
        // 引入count字段，过滤掉只有期初和小计行的数据
        journalBalanceRawData = join.select(selectedFields.toArray(new String[0]), new String[] {"count"}).finish();
        return journalBalanceRawData.filter("count > 2 ");
    }

    // 过滤余额为0的记录
    private DataSet filterZeroBalanceData(DataSet journalBalanceRawData, DataSet sumData) {
        // 过滤期末余额为0的记录
        List<String> selectedFields = DataSetUtils.getSelectedFields(journalBalanceRawData);
        // sumData has one subtotal row per journal dimension combination. The left join brings
        // that subtotal's closing balance onto every row as balance2, so all rows of a group are
        // kept or dropped together. With main currency shown, a group survives if either currency
        // is non-zero. balance2 remains as an extra column.
        JoinDataSet join = journalBalanceRawData.join(sumData, JoinType.LEFT);
        for (String jd : journalDimensions) {
            join = join.on(jd, jd);
        }
        if (param.isShowMainCurrency()) {
            journalBalanceRawData =
                join.select(selectedFields.toArray(new String[0]), new String[] {"balance balance2", "localbalance localbalance2"})
                    .finish();
            return journalBalanceRawData.filter("balance2 <> 0 or localbalance2 <> 0");
        } else {
            journalBalanceRawData =
                join.select(selectedFields.toArray(new String[0]), new String[] {"balance balance2"})
                    .finish();
            return journalBalanceRawData.filter("balance2 <> 0");
        }
    }

    // 不显示无业务数据且余额为 0 的记录
    private DataSet filterNotShowNullAndZero(DataSet journalBalanceRawData, DataSet sumData) {
        // 批量过滤无业务数据且余额为 0 的记录
        List<String> selectedFields = DataSetUtils.getSelectedFields(journalBalanceRawData);
        // Keeps a group when its closing balance is non-zero (balance3, plus localbalance3 with
        // main currency) or when it has journal rows (count over 2). Example: opening 0 with no
        // journals gives balance3 0 and count 2, so the group is dropped; opening 50 with no
        // journals is kept.
        JoinDataSet join = journalBalanceRawData.join(sumData, JoinType.LEFT);
        for (String jd : journalDimensions) {
            join = join.on(jd, jd);
        }
        if (param.isShowMainCurrency()) {
            journalBalanceRawData =
                join.select(selectedFields.toArray(new String[0]), new String[] {"balance balance3", "localbalance localbalance3"})
                    .finish();
            DataSet dimensionCounts = journalBalanceRawData.groupBy(journalDimensions.toArray(new String[0])).count().finish();
            JoinDataSet countJoin = journalBalanceRawData.join(dimensionCounts);
            for (String jd : journalDimensions) {
                countJoin = countJoin.on(jd, jd);
            }
            // count is joined in only when filterNoBizData has not run; otherwise the count column
            // it already added is used by the filter below.
            if (!param.isNotShowNull()) {
                // 引入count字段
                journalBalanceRawData =
                    countJoin.select(
                        DataSetUtils.getSelectedFields(journalBalanceRawData).toArray(new String[0]),
                        new String[] {"count"}).finish();
            }
            return journalBalanceRawData.filter("balance3 <> 0 or localbalance3 <> 0 or count > 2");
        } else {
            journalBalanceRawData =
                join.select(selectedFields.toArray(new String[0]), new String[] {"balance balance3"})
                    .finish();
            DataSet dimensionCounts = journalBalanceRawData.groupBy(journalDimensions.toArray(new String[0])).count().finish();
            JoinDataSet countJoin = journalBalanceRawData.join(dimensionCounts);
            for (String jd : journalDimensions) {
                countJoin = countJoin.on(jd, jd);
            }
            if (!param.isNotShowNull()) {
                // 引入count字段
                journalBalanceRawData =
                    countJoin.select(
                        DataSetUtils.getSelectedFields(journalBalanceRawData).toArray(new String[0]),
                        new String[] {"count"}).finish();
            }
            return journalBalanceRawData.filter("balance3 <> 0 or count > 2");
        }
    }

    // 总合计
    private DataSet totalSum(DataSet rawDataSet) {
        // Only subtotal rows (rowtype 1) are summed, so dropped groups add nothing to the grand
        // total. The select copies the filtered set's own columns, including any balance2,
        // balance3 or count the filters added, so the final union lines up. type becomes
        // 'totalsum' and sumlevel 2, and createResult keeps the row's own balance.
        rawDataSet = rawDataSet.filter("rowtype=1");
        // 汇总小计行
        SumParam totalSumParam = new SumParam(SumParam.SumType.TOTAL);
        totalSumParam.addSummaryField("payableamt", "localpayableamt", "prepaidamt", "localprepaidamt", "settleamt",
            "localsettleamt", "paysettleamt", "localpaysettleamt", "balance", "localbalance");
        DataSet totalSumData = DataSetUtils.sum(rawDataSet, totalSumParam);
        List<String> totalSumDataSetFields = DataSetUtils.getSelectedFields(rawDataSet).stream().map(f -> {
            if ("type".equalsIgnoreCase(f)) {
                return "'totalsum' type";
            } else if ("sumlevel".equalsIgnoreCase(f)) {
                return "2 sumlevel";
            } else {
                return f;
            }
        }).collect(Collectors.toList());
        totalSumData = totalSumData.select(String.join(",", totalSumDataSetFields));
        return totalSumData;
    }

    // 分组小计
    private DataSet sum(DataSet journalBalanceRawData) {
        // 小计数据
        SumParam sumParam = new SumParam(SumParam.SumType.SUM);
        // Journal rows carry balance 0 and opening rows carry zero movement, so the summed balance
        // equals the opening balance and the summed amounts equal the movements. The balance
        // expression below then gives the closing balance: opening 100, payable 50, prepaid 0,
        // settle 30 and paysettle 0 give 100+50-0-30+0 = 120.
        sumParam.setGroupByFields(journalDimensions);
        sumParam.addSummaryField("payableamt", "localpayableamt", "prepaidamt", "localprepaidamt", "settleamt",
            "localsettleamt", "paysettleamt", "localpaysettleamt", "balance", "localbalance");
        DataSet sumData = DataSetUtils.sum(journalBalanceRawData, sumParam);
        // rowtype 1 lets totalSum pick out subtotal rows, and sumlevel 1 sorts them after the
        // group's journal rows.
        List<String> sumDataFields = DataSetUtils.getSelectedFields(sumData).stream().map(f -> {
            if ("type".equalsIgnoreCase(f)) {
                return "'sum' type";
            } else if ("sumlevel".equalsIgnoreCase(f)) {
                return "1 sumlevel";
            } else if ("balance".equalsIgnoreCase(f)) {
                return "balance+payableamt-prepaidamt-settleamt+paysettleamt balance";
            } else if ("localbalance".equalsIgnoreCase(f)) {
                return "localbalance+localpayableamt-localprepaidamt-localsettleamt+localpaysettleamt localbalance";
            } else if ("rowtype".equalsIgnoreCase(f)) {
                return "1 rowtype";
            } else {
                return f;
            }
        }).collect(Collectors.toList());
        sumData = sumData.select(String.join(",", sumDataFields));
        return sumData;
    }

    /**
     * Switches journal filters, journal amount columns and balance type together, so the opening
     * balance and the movements cover the same sources.
     */
    private boolean isContainsPrepaid() {
        return filterInfo.getBoolean("containsprepaid");
    }

    /**
     * Auxiliary objects are read from the filter field whose name is the chosen auxiliary type
     * itself; for example, q_asstacttype bd_supplier reads field bd_supplier. With no type chosen,
     * asstact is not set here and no auxiliary filter follows.
     */
    private ARAPSumParam getSumParam(ReportQueryParam queryParam) {
        FilterInfo filterInfo = queryParam.getFilter();
        ARAPSumParam param = new ARAPSumParam();
        param.setOrgs(filterInfo.getDynamicObjectCollection("orgs"));
        param.setAsstactType(filterInfo.getString("q_asstacttype"));
        if (!EmptyUtils.isEmpty(param.getAsstactType())) {
            DynamicObjectCollection asstacts = filterInfo.getDynamicObjectCollection(param.getAsstactType());
            param.setAsstact(ReportHelper.getBasedatas(asstacts));
        }
        param.setCurrencys(filterInfo.getDynamicObjectCollection("currencys"));
        param.setStartDate(DateUtils.getDataFormat(filterInfo.getDate("startdate"), true));
        param.setStopDate(DateUtils.getDataFormat(filterInfo.getDate("stopdate"), false));
        param.setBillScope(filterInfo.getString("billscope"));
        param.setIncludUnAudit(filterInfo.getBoolean("includunaudit"));
        param.setIsdetail(filterInfo.getBoolean("isdetail"));
        param.setNotShowZero(filterInfo.getBoolean("notshowzero"));
        param.setNotShowNull(filterInfo.getBoolean("notshownull"));
        param.setNotShowNullAndZero(filterInfo.getBoolean("notshownullandzero"));
        param.setShowMainCurrency(filterInfo.getBoolean("showmaincurrency"));
        return param;
    }

    /**
     * Copies each sorted row into a new set with the same row meta, overwriting balance and
     * localbalance with running amounts carried across rows. Both running amounts start at 0 and
     * are reset by each opening row.
     */
    private DataSet createResult(DataSet result) {
        BigDecimal periodAmt = BigDecimal.ZERO, localPeriodAmt = BigDecimal.ZERO;

        RowMeta rowMeta = result.getRowMeta();
        int length = rowMeta.getFields().length;
        int balanceIdx = rowMeta.getFieldIndex("balance");
        int localBalanceIdx = rowMeta.getFieldIndex("localbalance");
        DataSetBuilder dataSetBuilder = Algo.create("ap.detailrpt.calculatebalance").createDataSetBuilder(rowMeta);
        while (result.hasNext()) {
            Object[] rowData = new Object[length];
            Row row = result.next();
            for (int i = 0; i < length; i++) {
                rowData[i] = row.get(i);
            }
            // Trace: opening 100 gives 100, a journal with payable 50 gives 150, a journal with
            // settle 30 gives 120, and the subtotal keeps its own 120. The next group's opening
            // row then resets the amount.
            periodAmt = calculateBalance(periodAmt, row, false);
            rowData[balanceIdx] = periodAmt;
            localPeriodAmt = calculateBalance(localPeriodAmt, row, true);
            rowData[localBalanceIdx] = localPeriodAmt;
            dataSetBuilder.append(rowData);
        }

        return dataSetBuilder.build();
    }

    /**
     * Opening rows (-1), subtotals (1) and the grand total (2) return their own balance. Only
     * journal rows (0) add payable and paysettle to the carried amount and subtract prepaid and
     * settle from it.
     */
    private BigDecimal calculateBalance(BigDecimal periodAmt, Row row, boolean isLocalAmt) {
        BigDecimal payableAmt = row.getBigDecimal(isLocalAmt ? "localpayableamt" : "payableamt");
        BigDecimal settleAmt = row.getBigDecimal(isLocalAmt ? "localsettleamt" : "settleamt");
        BigDecimal paySettleAmt = row.getBigDecimal(isLocalAmt ? "localpaysettleamt" : "paysettleamt");
        BigDecimal prepaidAmt = row.getBigDecimal(isLocalAmt ? "localprepaidamt" : "prepaidamt");
        BigDecimal balanceAmt = row.getBigDecimal(isLocalAmt ? "localbalance" : "balance");

        switch (row.getInteger("sumlevel")) {
            case -1:
                return balanceAmt;
            case 0:
                return periodAmt.add(payableAmt).subtract(prepaidAmt).subtract(settleAmt).add(paySettleAmt);
            default:
                return balanceAmt;
        }
    }

}
