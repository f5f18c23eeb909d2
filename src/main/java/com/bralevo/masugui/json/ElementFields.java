package com.bralevo.masugui.json;

import com.bralevo.masugui.element.ElementType;

import java.util.Arrays;
import java.util.List;

/** Canonical JSON field names for GUI templates and elements. */
public final class ElementFields {

    private ElementFields() {}

    /** Fields on the root template JSON object. */
    public static final List<String> ROOT = List.of(
            "version", "width", "height", "title",
            "backgroundTexture", "fallbackType", "maxDistance",
            "playerInventoryY", "theme", "elements", "animations");

    /** Fields shared by every element type. */
    public static final List<String> BASE = List.of(
            "type", "id", "x", "y", "width", "height", "visible", "zOrder",
            "opacity", "group", "fallbackSlot", "action", "modeRestriction");

    /** Animation object fields. */
    public static final List<String> ANIMATION = List.of(
            "elementId", "property", "from", "to", "durationMs", "easing", "playMode");

    /**
     * Enum names in alphabetical order, not declaration order.
     */
    public static List<String> types() {
        return Arrays.stream(ElementType.values()).map(Enum::name).sorted().toList();
    }

    /**
     * Exact, case-sensitive match, so "button" is false. Only the parser upper-cases the type. A
     * null type answers false.
     */
    public static boolean isType(String type) {
        return Arrays.stream(ElementType.values()).anyMatch(t -> t.name().equals(type));
    }

    /** Type-specific fields for the given type (empty if the type isn't recognized). */
    public static List<String> forType(String type) {
        // The check comes first because valueOf throws IllegalArgumentException for unknown names.
        if (!isType(type)) return List.of();
        return ElementJsonTypes.forType(ElementType.valueOf(type)).jsonFields();
    }

    /** True if {@code field} is a known key for {@code type} (base or type-specific). */
    public static boolean isKnown(String type, String field) {
        // BASE is tested first, so base fields count as known even for an unrecognised type.
        return BASE.contains(field) || forType(type).contains(field);
    }
}
