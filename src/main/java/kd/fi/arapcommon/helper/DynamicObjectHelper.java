/*
 * Maps each object to its long "id" value, keeping list order and duplicates.
 */
package kd.fi.arapcommon.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicObjectHelper {

    public static List<Long> getLongIds(List<DynamicObject> objects) {
        return objects.stream().map(o -> o.getLong("id")).collect(Collectors.toList());
    }
}
