// Stand-in for the platform's parameter of a form to show.
package kd.bos.form;

public class FormShowParameter {

    private final OpenStyle openStyle = new OpenStyle();
    private String formId;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }
}
