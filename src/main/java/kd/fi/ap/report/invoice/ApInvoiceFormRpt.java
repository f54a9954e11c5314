/*
 * Drives the filter and interaction side of an accounts-payable invoice report. On registration it
 * attaches itself as the hyperlink listener of the report list and limits the organization picker
 * to the ids from getOrgIds, which also supplies the default organization when the filter opens
 * empty. Empty date ranges get defaults, and verifyQuery blocks any query lacking an organization
 * or any of the four range dates. While rows are rendered, summary rows get a total label, and
 * clicking a linked column opens the matching bill read-only in a new tab.
 */
package kd.fi.ap.report.invoice;

import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.fi.ap.helper.OrgHelper;
import kd.fi.arapcommon.util.DateUtils;
import kd.fi.arapcommon.util.EmptyUtils;

public class ApInvoiceFormRpt extends AbstractReportFormPlugin implements HyperLinkClickListener {

	@Override
	public void registerListener(EventObject event) {
		super.registerListener(event);
		// Registering this plugin on the list control is what routes link clicks to hyperLinkClick
		// below.
		ReportList list = getControl("reportlistap");
		list.addHyperClickListener(this);
		// 设置组织权限
		BasedataEdit orgCtrl = getControl("orgs");
		// The lambda calls getOrgIds each time the picker opens, so the selectable organizations
		// reflect authorization at that moment rather than at registration.
		orgCtrl.addBeforeF7SelectListener(beforeF7SelectEvent -> {
			ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
			showParameter.getListFilterParameter().setFilter(new QFilter("id", "in", getOrgIds()));
		});
	}

	@Override
	public void initDefaultQueryParam(ReportQueryParam queryParam) {
		super.initDefaultQueryParam(queryParam);
		// 组织默认当前组织，无权限时取第一个有权限的
		if (EmptyUtils.isEmpty(this.getModel().getValue("orgs"))) {
			List<Long> orgIds = getOrgIds();
			// With no authorized organization the field stays empty and verifyQuery later rejects
			// the query with its tip.
			if (!ObjectUtils.isEmpty(orgIds)) {
				long orgId = RequestContext.get().getOrgId();// 取当前操作组织
				// Example: authorized ids [101, 205] and current org 300 give 101; current org 205
				// keeps 205.
				if (!orgIds.contains(orgId)) { // 默认带出第一个
					orgId = orgIds.get(0);
				}
				// The organization field receives a one-element array holding the chosen id.
				this.getModel().setValue("orgs", new Object[] { orgId });
			}
		}

		// 设置开始结束日期
		if (EmptyUtils.isEmpty(getModel().getValue("invoicestartdate"))) {
			Date newDate = new Date();
			getModel().setValue("invoicestartdate", DateUtils.getMinMonthDate(newDate));
			getModel().setValue("invoicestopdate", newDate);
		}

		// Same defaulting rule, applied independently to the business date range.
		if (EmptyUtils.isEmpty(getModel().getValue("bizstartdate"))) {
			Date newDate = new Date();
			getModel().setValue("bizstartdate", DateUtils.getMinMonthDate(newDate));
			getModel().setValue("bizstopdate", newDate);
		}
	}

	/**
	 * Ids come back in the order OrgHelper returns them, and initDefaultQueryParam relies on that
	 * order when it picks the first one.
	 */
	private List<Long> getOrgIds() {
		List<DynamicObject> orgs = OrgHelper.getAuthorizedInitializedOrgs("ap_invoicerpt", "47150e89000000ac");
		return OrgHelper.getIdList(orgs);
	}

	@Override
	public boolean verifyQuery(ReportQueryParam queryParam) {
		FilterInfo filterInfo = queryParam.getFilter();
		// A missing filter rejects the query silently, without a tip.
		if(filterInfo == null) {
			return false;
		}
		DynamicObjectCollection orgs = (DynamicObjectCollection) filterInfo.getValue("orgs");
		// Checks run in a fixed order and the first failure shows its own tip and returns, so the
		// user sees one message per attempt.
		if (ObjectUtils.isEmpty(orgs)) {
			this.getView().showTipNotification(ResManager.loadKDString("组织不能为空！", "ApInvoiceFormRpt_0", "fi-ap-report"));
			return false;
		}

		Date invoiceStartDate = filterInfo.getDate("invoicestartdate");
		if (invoiceStartDate == null) {
			this.getView().showTipNotification(
					ResManager.loadKDString("开票日期范围开始日期不能为空！", "ApInvoiceFormRpt_1", "fi-ap-report"));
			return false;
		}

		Date invoiceStopDate = filterInfo.getDate("invoicestopdate");
		if (invoiceStopDate == null) {
			this.getView().showTipNotification(
					ResManager.loadKDString("开票日期范围结束日期不能为空！", "ApInvoiceFormRpt_2", "fi-ap-report"));
			return false;
		}

		Date bizStartDate = filterInfo.getDate("bizstartdate");
		if (bizStartDate == null) {
			this.getView().showTipNotification(
					ResManager.loadKDString("单据日期范围开始日期不能为空！", "ApInvoiceFormRpt_3", "fi-ap-report"));
			return false;
		}

		Date bizStopDate = filterInfo.getDate("bizstopdate");
		if (bizStopDate == null) {
			this.getView().showTipNotification(
					ResManager.loadKDString("单据日期范围结束日期不能为空！", "ApInvoiceFormRpt_4", "fi-ap-report"));
			return false;
		}
		// Only when all five values are present is the decision passed to the base implementation.
		return super.verifyQuery(queryParam);
	}

	@Override
	public void packageData(PackageDataEvent packageDataEvent) {
		super.packageData(packageDataEvent);
		DynamicObject rowData = packageDataEvent.getRowData();
		ReportColumn col = (ReportColumn) packageDataEvent.getSource();
		String fieldKey = col.getFieldKey();
		// Called per cell: only the asstacttype cell of rows whose sumlevel is 2 is relabelled as
		// the total; every other cell keeps the base formatting.
		if (2 == rowData.getInt("sumlevel") && "asstacttype".equals(fieldKey)) {
			packageDataEvent.setFormatValue(ResManager.loadKDString("合计", "total", "fi-ap-report"));
		}

	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent event) {
		ReportList reportList = (ReportList) event.getSource();
		IReportListModel reportModel = reportList.getReportModel();
		DynamicObject rowData = reportModel.getRowData(event.getRowIndex());
		// 根据表显字段 打开 对应的单据
		BillShowParameter parameter = new BillShowParameter();
		String fieldName = event.getFieldName();
		// Each linked column maps to a target form and an id column of the clicked row: billno
		// uses finbillid, invoicebillno uses invid, voucherno uses voucherid; any other column
		// does nothing.
		switch (fieldName) {
		case "billno":
			parameter.setFormId("ap_finapbill");
			parameter.setPkId(rowData.getLong("finbillid"));
			// Bills open in view status, so the link cannot be used to edit them.
			parameter.setStatus(OperationStatus.VIEW);
			parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			this.getView().showForm(parameter);
			break;
		case "invoicebillno":
			parameter.setFormId("ap_invoice");
			parameter.setPkId(rowData.getLong("invid"));
			parameter.setStatus(OperationStatus.VIEW);
			parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			this.getView().showForm(parameter);
			break;
		case "voucherno":
			parameter.setFormId("gl_voucher");
			parameter.setPkId(rowData.getLong("voucherid"));
			parameter.setStatus(OperationStatus.VIEW);
			parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			this.getView().showForm(parameter);
			break;
		default:
			break;
		}

	}
}
