// Stand-in for the platform's object helpers.
package kd.bos.dataentity.utils;

import java.util.Collection;

public class ObjectUtils {

    public static boolean isEmpty(Object value) {
        return value == null || value instanceof Collection && ((Collection<?>) value).isEmpty();
    }
}
