/* Stand-in for the host platform's data set row. */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Arrays;

public class Row {

    private final String[] fields;
    private final Object[] values;

    Row(String[] fields, Object[] values) {
        this.fields = fields;
        this.values = values;
    }

    /** The value of a field, or null. */
    public Object get(String field) {
        return values[Arrays.asList(fields).indexOf(field)];
    }

    /** The value as text, or null. */
    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : value.toString();
    }

    /** The value as a flag; null is false. */
    public boolean getBoolean(String field) {
        return Boolean.TRUE.equals(get(field));
    }

    /** The value as a decimal, or null. */
    public BigDecimal getBigDecimal(String field) {
        return (BigDecimal) get(field);
    }

    /** The value as a whole number. */
    public Long getLong(String field) {
        return ((Number) get(field)).longValue();
    }

    /** The values, one per field, as the data set holds them. */
    public Object[] values() {
        return values;
    }
}
