package com.bralevo.masugui.client.theme;

/**
 * Flat surfaces drawn from their own textures rather than the widget atlas.
 */
public enum ThemeSurface {
    WOOD,
    BODY;

    /** Texture name: wood is shared, the body ground is per theme. */
    String textureName(ThemeId theme) {
        // WOOD ignores the theme, and BODY appends _body to the theme key.
        return this == WOOD ? "wood" : theme.key() + "_body";
    }
}
