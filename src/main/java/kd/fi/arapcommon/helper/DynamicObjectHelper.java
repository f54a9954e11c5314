package kd.fi.arapcommon.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DynamicObjectHelper {

    public static List<Long> getLongIds(DynamicObjectCollection objects) {
        return objects.stream().map(o -> o.getLong("id")).collect(Collectors.toList());
    }
}
