// Stand-in for the platform's basedata field control: fires its before-F7 listeners when its picker opens.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit {

    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public ListShowParameter openF7() {
        ListShowParameter showParameter = new ListShowParameter();
        listeners.forEach(listener -> listener.beforeF7Select(new BeforeF7SelectEvent(this, showParameter)));
        return showParameter;
    }
}
