/*
 * Small static helpers that build the Gson values the editor defaults in ClientElementDescriptors
 * put into element bodies.
 */
package com.bralevo.masugui.client.descriptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Tiny JSON builders for the editor's default element bodies. */
@OnlyIn(Dist.CLIENT)
final class EditorJson {

    private EditorJson() {
    }

    static void size(JsonObject element, int width, int height) {
        element.addProperty("width", width);
        element.addProperty("height", height);
    }

    static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * Safe to mark because the method only reads the varargs array and never stores it or passes
     * it on.
     */
    @SafeVarargs
    static JsonArray objects(Map<String, ?>... entries) {
        JsonArray array = new JsonArray();
        for (Map<String, ?> entry : entries) {
            JsonObject object = new JsonObject();
            entry.forEach((key, value) -> {
                // Numbers stay JSON numbers. Every other value, including a null, becomes the
                // string that String.valueOf gives, so {"offset":8} stays numeric while a Boolean
                // would turn into "true".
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
