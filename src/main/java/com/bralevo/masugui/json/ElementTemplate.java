package com.bralevo.masugui.json;

import com.bralevo.masugui.element.ElementType;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields of one JSON element, as plain Java values: String, Number, Boolean,
 * {@code List<Object>} and {@code Map<String, Object>}. Filled once by {@link JsonFieldCopy} while
 * parsing, then only read; templates are cached and shared by every session.
 */
public final class ElementTemplate {
    private final String id;
    private final ElementType elementType;
    private final Map<String, Object> values = new HashMap<>();

    /**
     * @param type the upper-case element type name
     * @throws JsonParseException if {@code type} names no element type
     */
    public ElementTemplate(String type, String id) {
        if (!ElementFields.isType(type)) {
            throw new JsonParseException("Element '" + id + "': unknown type '" + type
                    + "' (one of " + ElementFields.types() + ")");
        }
        this.id = id;
        this.elementType = ElementType.valueOf(type);
    }

    public String id() { return id; }
    public ElementType elementType() { return elementType; }

    /** The element's {@code action} name, or null. */
    public String action() { return getString("action"); }

    /** The raw value, or null when the key is absent. */
    public Object get(String key) { return values.get(key); }

    public boolean has(String key) { return values.containsKey(key); }

    /** The value as text (numbers and booleans as written), or null when absent. */
    public String getString(String key) {
        Object value = values.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value != null ? value : defaultValue;
    }

    /** A literal read: a number, or text holding a whole number; anything else gives the default. */
    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number number) return number.intValue();
        if (value instanceof String text) {
            try {
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** A literal read: a number, or text holding one; anything else gives the default. */
    public float getFloat(String key, float defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number number) return number.floatValue();
        if (value instanceof String text) {
            try {
                return Float.parseFloat(text.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** A literal read: a boolean, or the text "true" / "false" (any case); anything else gives the default. */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        if (value instanceof Boolean bool) return bool;
        if (value instanceof String text) {
            if (text.trim().equalsIgnoreCase("true")) return true;
            if (text.trim().equalsIgnoreCase("false")) return false;
        }
        return defaultValue;
    }

    /** Used by {@link JsonFieldCopy} while parsing. */
    void put(String key, Object value) {
        values.put(key, value);
    }
}
