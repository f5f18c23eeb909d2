package com.bralevo.masugui.json;

import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Parses a single JSON element object into an {@link ElementTemplate}.
 */
public final class JsonElementParser {

    /**
     * Parses a JSON object (from the {@code elements} array) into an {@link ElementTemplate}.
     * Delegates to the element's registered {@link ElementJsonType}.
     *
     * @param json the raw JSON object
     * @return the parsed template
     * @throws JsonParseException if {@code type} or {@code id} is missing
     */
    public static ElementTemplate parse(JsonObject json) {
        // Both fields are checked before reading, so a missing one raises JsonParseException
        // rather than a null dereference.
        if (!json.has("type") || !json.has("id")) {
            throw new JsonParseException("Element missing required 'type' or 'id' field");
        }

        // Upper-cased with Locale.ROOT so "slider" becomes "SLIDER" and matches the enum names
        // under any default locale.
        String type = json.get("type").getAsString().toUpperCase(Locale.ROOT);
        ElementTemplate el = new ElementTemplate(type, json.get("id").getAsString());

        // Base fields must come first; the ElementJsonType contract says parseFields runs after
        // them.
        parseBaseFields(json, el);
        ElementJsonTypes.forType(el.elementType()).parseFields(json, el);

        return el;
    }

    private static void parseBaseFields(JsonObject json, ElementTemplate el) {
        JsonFieldCopy.integer(json, "x", el);
        JsonFieldCopy.integer(json, "y", el);
        JsonFieldCopy.integer(json, "width", el);
        JsonFieldCopy.integer(json, "height", el);
        JsonFieldCopy.any(json, "visible", el);
        JsonFieldCopy.integer(json, "zOrder", el);
        JsonFieldCopy.decimal(json, "opacity", el);
        JsonFieldCopy.string(json, "group", el);
        JsonFieldCopy.integer(json, "fallbackSlot", el);
        JsonFieldCopy.string(json, "action", el);
        JsonFieldCopy.string(json, "modeRestriction", el);
    }
}
