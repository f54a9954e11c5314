/*
 * Unwraps a multi-select basedata value by gathering the record under each entry's fbasedataid, in
 * entry order.
 */
package kd.fi.arapcommon.report;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class ReportHelper {

    /**
     * The records of a multi-select basedata value, each entry's fbasedataid.
     */
    public static DynamicObjectCollection getBasedatas(DynamicObjectCollection entries) {
        // A new collection is built, so the entries passed in are left unchanged.
        DynamicObjectCollection basedatas = new DynamicObjectCollection();
        for (DynamicObject entry : entries) {
            basedatas.add(entry.getDynamicObject("fbasedataid"));
        }
        return basedatas;
    }
}
