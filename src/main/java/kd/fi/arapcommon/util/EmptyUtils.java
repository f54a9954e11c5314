/*
 * Treats null, zero-length text, empty collections and maps, and zero-length arrays as empty; any
 * other object, including zero or a string of spaces, is not empty.
 */
package kd.fi.arapcommon.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyUtils {

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        } else if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        } else if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        } else if (value.getClass().isArray()) {
            // Reflection covers arrays of every component type, primitive ones included.
            return Array.getLength(value) == 0;
        }
        return false;
    }
}
