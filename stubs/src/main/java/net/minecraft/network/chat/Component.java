// Stand-in for Minecraft 1.18.2's Component: text with a style and sibling components; JSON through Serializer.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    /** getStyle. */
    Style m_7383_();

    /** This component's own text, without its siblings. */
    String getContents();

    /** The components appended after this one's own text. */
    List<Component> getSiblings();

    /** copy: a mutable copy with style and (copied) siblings. */
    MutableComponent m_6881_();

    @Override
    default <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parentStyle) {
        Style style = m_7383_().applyTo(parentStyle);
        Optional<T> result = consumer.accept(style, getContents());
        for (Component sibling : getSiblings()) {
            if (result.isPresent()) {
                return result;
            }
            result = sibling.m_7451_(consumer, style);
        }
        return result;
    }

    /** getVisualOrderText: the characters with their effective styles. */
    default FormattedCharSequence m_7532_() {
        // Characters are emitted in logical order; the game routes this through
        // Language.getVisualOrder, which can reorder bidirectional text.
        return sink -> {
            int[] index = {0};
            return m_7451_((style, piece) -> {
                for (int i = 0; i < piece.length(); ) {
                    int codePoint = piece.codePointAt(i);
                    if (!sink.m_6411_(index[0]++, style, codePoint)) {
                        return Optional.of(Boolean.FALSE);
                    }
                    i += Character.charCount(codePoint);
                }
                return Optional.empty();
            }, Style.f_131099_).isEmpty();
        };
    }

    /** nullToEmpty. */
    static Component m_130674_(String text) {
        return text != null ? new TextComponent(text) : TextComponent.f_131282_;
    }

    /**
     * JSON form: {"text":..., "color":"gold" or "#RRGGBB", "bold", "italic", "underlined",
     * "clickEvent":{"action","value"}, "hoverEvent":{"action","contents"}, "extra":[siblings]}.
     */
    class Serializer {
        private Serializer() {
        }

        /** toJson. */
        public static String m_130703_(Component component) {
            return toJsonTree(component).toString();
        }

        /** fromJson: null for blank or unreadable text; a JSON string gives a plain component. */
        public static MutableComponent m_130701_(String json) {
            if (json == null || json.isBlank()) {
                return null;
            }
            try {
                return fromJsonTree(JsonParser.parseString(json));
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
                // Unreadable JSON gives null here, where the game's fromJson throws.
                return null;
            }
        }

        private static JsonObject toJsonTree(Component component) {
            JsonObject json = new JsonObject();
            json.addProperty("text", component.getContents());
            Style style = component.m_7383_();
            if (style.color() != null) {
                json.addProperty("color", style.color().serialize());
            }
            if (style.bold() != null) {
                json.addProperty("bold", style.bold());
            }
            if (style.italic() != null) {
                json.addProperty("italic", style.italic());
            }
            if (style.underlined() != null) {
                json.addProperty("underlined", style.underlined());
            }
            if (style.clickEvent() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", style.clickEvent().action().getName());
                click.addProperty("value", style.clickEvent().value());
                json.add("clickEvent", click);
            }
            // Show_item and show_entity hovers, which the game writes, are left out.
            if (style.hoverEvent() != null && style.hoverEvent().value() instanceof Component text) {
                JsonObject hover = new JsonObject();
                hover.addProperty("action", style.hoverEvent().action().getName());
                hover.add("contents", toJsonTree(text));
                json.add("hoverEvent", hover);
            }
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.getSiblings()) {
                    extra.add(toJsonTree(sibling));
                }
                json.add("extra", extra);
            }
            return json;
        }

        private static MutableComponent fromJsonTree(JsonElement json) {
            if (json.isJsonPrimitive()) {
                return new TextComponent(json.getAsString());
            }
            if (json.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement element : json.getAsJsonArray()) {
                    MutableComponent part = fromJsonTree(element);
                    if (first == null) {
                        first = part;
                    } else {
                        first.m_7220_(part);
                    }
                }
                if (first == null) {
                    throw new JsonParseException("Empty component array");
                }
                return first;
            }
            if (!json.isJsonObject()) {
                throw new JsonParseException("Not a component: " + json);
            }
            JsonObject object = json.getAsJsonObject();
            // An object without text becomes empty text here; the game also reads translate,
            // keybind, score, selector and nbt components and rejects an object with none of
            // these.
            MutableComponent component = new TextComponent(object.has("text") ? object.get("text").getAsString() : "");
            TextColor color = object.has("color") ? TextColor.parse(object.get("color").getAsString()) : null;
            ClickEvent click = null;
            if (object.has("clickEvent")) {
                JsonObject clickJson = object.getAsJsonObject("clickEvent");
                ClickEvent.Action action = ClickEvent.Action.getByName(clickJson.get("action").getAsString());
                if (action != null) {
                    click = new ClickEvent(action, clickJson.get("value").getAsString());
                }
            }
            HoverEvent hover = null;
            if (object.has("hoverEvent")) {
                JsonObject hoverJson = object.getAsJsonObject("hoverEvent");
                if (HoverEvent.Action.f_130831_.getName().equals(hoverJson.get("action").getAsString())) {
                    hover = new HoverEvent(HoverEvent.Action.f_130831_, fromJsonTree(hoverJson.get("contents")));
                }
            }
            component.m_130948_(new Style(color, bool(object, "bold"), bool(object, "italic"),
                    bool(object, "underlined"), click, hover));
            // An empty extra array is accepted here; the game rejects it.
            if (object.has("extra")) {
                List<MutableComponent> extra = new ArrayList<>();
                for (JsonElement element : object.getAsJsonArray("extra")) {
                    extra.add(fromJsonTree(element));
                }
                extra.forEach(component::m_7220_);
            }
            return component;
        }

        private static Boolean bool(JsonObject object, String key) {
            return object.has(key) ? object.get(key).getAsBoolean() : null;
        }
    }
}
