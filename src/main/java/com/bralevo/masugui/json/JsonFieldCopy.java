package com.bralevo.masugui.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies fields of a raw element object into its {@link ElementTemplate}. A missing key or a JSON
 * null copies nothing, so {@link ElementTemplate#has} stays false. Text such as {@code "{var}"} or
 * {@code "$provider"} is always kept as text, for the resolvers to read later.
 */
public final class JsonFieldCopy {

    private JsonFieldCopy() {}

    /**
     * Copies any value: primitives become Boolean, Number or String, arrays unmodifiable lists and
     * objects unmodifiable maps (in key order), converted all the way down.
     */
    public static void any(JsonObject json, String key, ElementTemplate t) {
        JsonElement value = json.get(key);
        if (value != null && !value.isJsonNull()) t.put(key, toJava(value));
    }

    /** A number as an Integer (fractions truncated); other primitives as text; arrays and objects are ignored. */
    public static void integer(JsonObject json, String key, ElementTemplate t) {
        JsonPrimitive value = primitive(json, key);
        if (value != null) t.put(key, value.isNumber() ? value.getAsInt() : value.getAsString());
    }

    /** A number as a Float; other primitives as text; arrays and objects are ignored. */
    public static void decimal(JsonObject json, String key, ElementTemplate t) {
        JsonPrimitive value = primitive(json, key);
        if (value != null) t.put(key, value.isNumber() ? value.getAsFloat() : value.getAsString());
    }

    /** A boolean as a Boolean; other primitives as text; arrays and objects are ignored. */
    public static void bool(JsonObject json, String key, ElementTemplate t) {
        JsonPrimitive value = primitive(json, key);
        if (value != null) t.put(key, value.isBoolean() ? value.getAsBoolean() : value.getAsString());
    }

    /** Any primitive as text; arrays and objects are ignored. */
    public static void string(JsonObject json, String key, ElementTemplate t) {
        JsonPrimitive value = primitive(json, key);
        if (value != null) t.put(key, value.getAsString());
    }

    /**
     * Copies an array as a list of strings (non-primitive entries as their JSON text).
     *
     * @return true if the value was an array and was copied
     */
    public static boolean stringList(JsonObject json, String key, ElementTemplate t) {
        JsonElement value = json.get(key);
        if (value == null || !value.isJsonArray()) return false;
        List<String> strings = new ArrayList<>();
        for (JsonElement entry : value.getAsJsonArray()) {
            strings.add(entry.isJsonPrimitive() ? entry.getAsString() : entry.toString());
        }
        t.put(key, Collections.unmodifiableList(strings));
        return true;
    }

    /** Reads {@code "uv": [u0, v0, u1, v1]} into the keys u0, v0, u1 and v1 as floats. */
    public static void uvArray(JsonObject json, ElementTemplate t) {
        JsonElement value = json.get("uv");
        if (value == null || !value.isJsonArray()) return;
        JsonArray uv = value.getAsJsonArray();
        String[] keys = {"u0", "v0", "u1", "v1"};
        for (int i = 0; i < keys.length && i < uv.size(); i++) {
            JsonElement entry = uv.get(i);
            if (entry.isJsonPrimitive() && entry.getAsJsonPrimitive().isNumber()) t.put(keys[i], entry.getAsFloat());
        }
    }

    /** Copies, with {@link #any}, every type-specific field of the template's element type. */
    public static void allTypeFields(JsonObject json, ElementTemplate t) {
        for (String key : ElementJsonTypes.forType(t.elementType()).jsonFields()) {
            any(json, key, t);
        }
    }

    private static JsonPrimitive primitive(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsJsonPrimitive() : null;
    }

    private static Object toJava(JsonElement value) {
        if (value.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement entry : value.getAsJsonArray()) list.add(toJava(entry));
            return Collections.unmodifiableList(list);
        }
        if (value.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return Collections.unmodifiableMap(map);
        }
        if (value.isJsonNull()) return null;
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isNumber()) return number(primitive.getAsBigDecimal());
        return primitive.getAsString();
    }

    /**
     * A number written without a fraction (5, 1e3) stays whole, as an Integer or else a Long, so 5
     * reads back as "5"; any other number becomes a Double.
     */
    private static Number number(BigDecimal value) {
        if (value.scale() <= 0) {
            try {
                return value.intValueExact();
            } catch (ArithmeticException notInt) {
                try {
                    return value.longValueExact();
                } catch (ArithmeticException notLong) {
                    return value.doubleValue();
                }
            }
        }
        return value.doubleValue();
    }
}
