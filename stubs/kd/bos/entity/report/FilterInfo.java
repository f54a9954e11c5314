// Stand-in for the platform's report filter: the filter form's values by field name.
package kd.bos.entity.report;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class FilterInfo {

    private final Map<String, Object> values;

    public FilterInfo(Map<String, Object> values) {
        this.values = values;
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(values.get(name));
    }

    public Date getDate(String name) {
        return (Date) values.get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name);
    }
}
