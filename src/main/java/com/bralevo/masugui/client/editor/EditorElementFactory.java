/*
 * Builds the starting JSON for each element kind the editor can place, keyed by an upper-case type
 * string. PALETTE pairs each type with the label shown for it. createDefault takes one of those
 * types plus an id and a position and returns a JsonObject holding type, id, coordinates and a
 * fixed set of default properties for that kind. The helpers size, strings and objects only fill
 * properties or build arrays for createDefault. Everything is static and the class cannot be
 * instantiated, so no state is kept between calls.
 */
package com.bralevo.masugui.client.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Creates default element JSON for the editor palette. */
@OnlyIn(Dist.CLIENT)
public final class EditorElementFactory {
    /**
     * Ordered, immutable list of type key to display label. Each key here has a matching case in
     * createDefault, so a key taken from this list never reaches its exception branch.
     */
    public static final List<Map.Entry<String, String>> PALETTE = List.of(
            Map.entry("WINDOW", "Window"),
            Map.entry("SECTION", "Section"),
            Map.entry("LIST", "List"),
            Map.entry("SIDEBAR", "Sidebar"),
            Map.entry("CARD_GRID", "Cards"),
            Map.entry("KEY_VALUE", "Key/value"),
            Map.entry("BUTTON", "Button"),
            Map.entry("STEPPER", "Stepper"),
            Map.entry("SWITCH", "Switch"),
            Map.entry("SEGMENTED", "Segmented"),
            Map.entry("TEXT_FIELD", "Text field"),
            Map.entry("DROPDOWN", "Dropdown"),
            Map.entry("BANNER", "Banner"),
            Map.entry("STATUS_BAR", "Status bar"),
            Map.entry("LABEL", "Label"),
            Map.entry("PANEL", "Panel"),
            Map.entry("ITEM_GRID", "Item grid"),
            Map.entry("ITEM_DISPLAY", "Item"),
            Map.entry("PROGRESS_BAR", "Progress"),
            Map.entry("DIVIDER", "Divider"),
            Map.entry("IMAGE", "Image"),
            Map.entry("PLAYER_HEAD", "Head"),
            Map.entry("CHECKBOX", "Checkbox"),
            Map.entry("SLIDER", "Slider"),
            Map.entry("TAB_BAR", "Tabs"),
            Map.entry("SCROLL_PANEL", "Scroll box"));

    private EditorElementFactory() {}

    /**
     * Each call returns a fresh object, so the caller may edit it freely. Type and id are written
     * first, then x and y for every type except WINDOW, then the per-type defaults. For example
     * createDefault("BUTTON", "b1", 10, 20) gives type BUTTON, id b1, x 10, y 20, width 60, height
     * 16, label Button and style PRIMARY. Type matching is exact and case-sensitive.
     */
    public static JsonObject createDefault(String type, String id, int x, int y) {
        JsonObject element = new JsonObject();
        element.addProperty("type", type);
        element.addProperty("id", id);
        // A window gets no coordinates, so the x and y arguments are dropped for it.
        if (!type.equals("WINDOW")) {
            element.addProperty("x", x);
            element.addProperty("y", y);
        }
        switch (type) {
            case "WINDOW" -> {
                element.addProperty("title", "Title");
                element.addProperty("accent", "FFAA00");
            }
            case "SECTION" -> {
                element.addProperty("width", 120);
                element.addProperty("label", "Section");
            }
            case "LIST" -> {
                size(element, 160, 90);
                // A string starting with $ is the form ComponentResolver's reference helper
                // requires for list rows and cards; it strips the $ and asks the data provider
                // registry for that name.
                element.addProperty("rows", "$rows");
                // One column, serialized as {"header":"Value","offset":8}; objects keeps the
                // offset numeric.
                element.add("columns", objects(Map.of("header", "Value", "offset", 8)));
            }
            case "SIDEBAR" -> {
                size(element, 80, 60);
                element.add("entries", objects(Map.of("label", "First"), Map.of("label", "Second")));
                element.addProperty("active", 0);
            }
            case "CARD_GRID" -> {
                size(element, 200, 100);
                element.addProperty("cards", "$cards");
                element.addProperty("columns", 3);
            }
            case "KEY_VALUE" -> {
                element.addProperty("width", 120);
                element.add("rows", objects(Map.of("label", "Key", "value", "Value")));
            }
            case "BUTTON" -> {
                size(element, 60, 16);
                element.addProperty("label", "Button");
                element.addProperty("style", "PRIMARY");
            }
            case "STEPPER" -> {
                element.addProperty("width", 70);
                element.addProperty("label", "Amount");
                element.addProperty("value", "1");
            }
            case "SWITCH" -> {
                element.addProperty("width", 160);
                element.addProperty("label", "Option");
                element.addProperty("on", false);
            }
            case "SEGMENTED" -> {
                element.addProperty("width", 120);
                element.add("options", strings("One", "Two", "Three"));
                element.addProperty("selected", 0);
            }
            case "TEXT_FIELD" -> {
                size(element, 100, 14);
                element.addProperty("placeholder", "Search");
                element.addProperty("modern", true);
            }
            case "DROPDOWN" -> {
                size(element, 80, 14);
                element.add("options", strings("Option 1", "Option 2", "Option 3"));
                element.addProperty("selectedIndex", 0);
                element.addProperty("modern", true);
            }
            case "BANNER" -> {
                element.addProperty("width", 160);
                element.addProperty("text", "Message");
                element.addProperty("kind", "info");
            }
            case "STATUS_BAR" -> {
                element.addProperty("width", 160);
                element.add("hints", objects(Map.of("key", "Click", "action", "Select")));
            }
            case "LABEL" -> {
                element.addProperty("text", "Label");
                element.addProperty("color", "FFFFFF");
            }
            case "PANEL" -> {
                size(element, 100, 60);
                element.addProperty("backgroundColor", "CC000000");
                element.addProperty("borderColor", "333333");
            }
            case "ITEM_GRID" -> {
                element.addProperty("columns", 9);
                element.addProperty("rows", 3);
                element.addProperty("items", "$items");
            }
            case "ITEM_DISPLAY" -> {
                element.addProperty("size", 18);
                element.addProperty("item", "minecraft:diamond");
            }
            case "PROGRESS_BAR" -> {
                size(element, 80, 8);
                element.addProperty("progress", 0.5);
                element.addProperty("fillColor", "44AA44");
            }
            case "DIVIDER" -> {
                element.addProperty("width", 80);
                element.addProperty("color", "333333");
            }
            case "IMAGE" -> {
                size(element, 48, 48);
                element.addProperty("texture", "minecraft:textures/block/stone.png");
            }
            case "PLAYER_HEAD" -> element.addProperty("size", 16);
            case "CHECKBOX" -> element.addProperty("label", "Check");
            case "SLIDER" -> {
                size(element, 80, 14);
                element.addProperty("value", 0.5);
                element.addProperty("min", 0);
                element.addProperty("max", 1);
            }
            case "TAB_BAR" -> {
                element.addProperty("width", 120);
                element.add("tabs", strings("Tab 1", "Tab 2", "Tab 3"));
            }
            case "SCROLL_PANEL" -> {
                size(element, 80, 100);
                element.addProperty("contentHeight", 200);
            }
            // Any type string outside the palette fails here rather than producing an element with
            // only type, id and position.
            default -> throw new IllegalArgumentException("Unknown element type " + type);
        }
        return element;
    }

    /**
     * Writes both width and height; cases that call addProperty for width alone leave height out
     * of the element.
     */
    private static void size(JsonObject element, int width, int height) {
        element.addProperty("width", width);
        element.addProperty("height", height);
    }

    /**
     * Builds a JSON array of strings in argument order; no arguments give an empty array.
     */
    private static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * Turns each map into one JSON object in the array. Numbers stay JSON numbers and any other
     * value is written as its String.valueOf text, so Map.of("header", "Value", "offset", 8)
     * becomes {"header":"Value","offset":8}. Map.of has no fixed iteration order, so key order
     * inside each object can vary, while array order follows the arguments.
     */
    @SafeVarargs
    private static JsonArray objects(Map<String, ?>... entries) {
        JsonArray array = new JsonArray();
        for (Map<String, ?> entry : entries) {
            JsonObject object = new JsonObject();
            entry.forEach((key, value) -> {
                if (value instanceof Number number) {
                    object.addProperty(key, number);
                } else {
                    object.addProperty(key, String.valueOf(value));
                }
            });
            array.add(object);
        }
        return array;
    }
}
