// Stand-in for the platform's report form plug-in base: the host binds it to a view and calls
// its events.
package kd.bos.report.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.IFormView;

public abstract class AbstractReportFormPlugin {

    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public <T> T getControl(String key) {
        return view.getControl(key);
    }

    public void registerListener(EventObject event) {
    }

    public void initDefaultQueryParam(ReportQueryParam queryParam) {
    }

    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    public void packageData(PackageDataEvent packageDataEvent) {
    }
}
