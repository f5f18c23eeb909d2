// Stand-in for Minecraft 1.18.2's TextColor: an RGB colour, named when it is a ChatFormatting colour.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** fromRgb. */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb, null);
    }

    /** fromLegacyFormat: null for a format that is not a colour. */
    public static TextColor m_131270_(ChatFormatting formatting) {
        return formatting.isColor() ? new TextColor(formatting.getColor(), formatting.getName()) : null;
    }

    /** getValue: the RGB. */
    public int m_131265_() {
        return value;
    }

    /** The JSON form: a colour name or "#RRGGBB". */
    String serialize() {
        return name != null ? name : String.format("#%06X", value);
    }

    /** Reads the JSON form; null when it is neither a colour name nor "#RRGGBB". */
    static TextColor parse(String text) {
        if (text.startsWith("#")) {
            try {
                return m_131266_(Integer.parseInt(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting formatting = ChatFormatting.getByName(text);
        return formatting != null ? m_131270_(formatting) : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextColor color && color.value == value && Objects.equals(color.name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, name);
    }

    @Override
    public String toString() {
        return serialize();
    }
}
