// Stand-in for the platform's report list control: holds the rows' model and fires hyperlink clicks.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.report.IReportListModel;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class ReportList {

    private final List<HyperLinkClickListener> listeners = new ArrayList<>();
    private IReportListModel reportModel;

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public IReportListModel getReportModel() {
        return reportModel;
    }

    public void setReportModel(IReportListModel reportModel) {
        this.reportModel = reportModel;
    }

    public void click(int rowIndex, String fieldName) {
        listeners.forEach(listener -> listener.hyperLinkClick(new HyperLinkClickEvent(this, rowIndex, fieldName)));
    }
}
