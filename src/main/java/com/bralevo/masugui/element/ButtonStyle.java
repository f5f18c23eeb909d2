package com.bralevo.masugui.element;

/**
 * Visual style of a {@link Button}. {@code LEGACY} is the default: it paints the button's own
 * colour, gradient and flat settings; the other styles use the theme's faces.
 */
public enum ButtonStyle {
    /**
     * Constant names are stored in NBT via name(), so renaming one changes the stored value and
     * older tags then parse back as LEGACY.
     */
    LEGACY, PRIMARY, SECONDARY, GHOST, DANGER, ACCENT;

    /**
     * Matching ignores case; a null, empty or unknown name returns LEGACY.
     */
    public static ButtonStyle parse(final String name) {
        for (final ButtonStyle style : values()) {
            if (style.name().equalsIgnoreCase(name)) {
                return style;
            }
        }
        return LEGACY;
    }
}
