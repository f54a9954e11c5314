// Stand-in for the platform's form view, implemented by the host stand-in.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

    IDataModel getModel();

    <T> T getControl(String key);

    void showTipNotification(String message);

    void showForm(FormShowParameter parameter);
}
