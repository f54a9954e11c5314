// Stand-in for the platform's hyperlink click on a report cell.
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickEvent extends EventObject {

    private final int rowIndex;
    private final String fieldName;

    public HyperLinkClickEvent(Object source, int rowIndex, String fieldName) {
        super(source);
        this.rowIndex = rowIndex;
        this.fieldName = fieldName;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public String getFieldName() {
        return fieldName;
    }
}
