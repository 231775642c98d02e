/* Stand-in for the treasury base module's emptiness checks. */
package kd.tmc.fbp.common.util;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

public class EmptyUtil {

    /** Null, a blank string, an empty collection or map, and a zero decimal are empty. */
    public static boolean isEmpty(Object value) {
        if (value instanceof String) {
            return ((String) value).trim().isEmpty();
        } else if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        } else if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).signum() == 0;
        }
        return value == null;
    }

    /** The opposite of isEmpty. */
    public static boolean isNoEmpty(Object value) {
        return !isEmpty(value);
    }
}
