/* Stand-in for the host platform's entity object: an entity name and property values. */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** An empty object of the given entity. */
    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    /** The entity, which names its table. */
    public String getEntityName() {
        return entityName;
    }

    /** The property values, in the order they were first set. */
    public Map<String, Object> getValues() {
        return values;
    }

    /** The value of a property, or null. */
    public Object get(String property) {
        return values.get(property);
    }

    /** Sets the value of a property. */
    public void set(String property, Object value) {
        values.put(property, value);
    }

    /** A referenced object. */
    public DynamicObject getDynamicObject(String property) {
        return (DynamicObject) get(property);
    }

    /** The value as text, or null. */
    public String getString(String property) {
        Object value = get(property);
        return value == null ? null : value.toString();
    }

    /** The value as an int. */
    public int getInt(String property) {
        return ((Number) get(property)).intValue();
    }

    /** The value as a long. */
    public long getLong(String property) {
        return ((Number) get(property)).longValue();
    }

    /** The value as a decimal, or null. */
    public BigDecimal getBigDecimal(String property) {
        return (BigDecimal) get(property);
    }
}
