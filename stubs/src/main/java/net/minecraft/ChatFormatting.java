// Stand-in for Minecraft 1.18.2's ChatFormatting: the constants this mod names, with their colours.
package net.minecraft;

import java.util.Locale;
import java.util.regex.Pattern;

public enum ChatFormatting {
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    BOLD('l', null);

    private static final Pattern CODE = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    /** stripFormatting: the text without its section-sign codes; null stays null. */
    public static String m_126649_(String text) {
        return text == null ? null : CODE.matcher(text).replaceAll("");
    }

    /** The lower-case name used in component JSON ("gold"). */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The RGB colour of a colour code; null for a format code such as BOLD. */
    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }

    /** The constant with this JSON name, or null. */
    public static ChatFormatting getByName(String name) {
        for (ChatFormatting formatting : values()) {
            if (formatting.getName().equals(name)) {
                return formatting;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
