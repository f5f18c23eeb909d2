package com.bralevo.masugui.client.api;

import com.bralevo.masugui.client.theme.ThemeColors;
import com.bralevo.masugui.client.theme.ThemeId;
import com.bralevo.masugui.client.theme.ThemePalette;

/**
 * Semantic text colors of a theme, plus helpers that adapt arbitrary colors
 * to stay legible on the theme's body.
 */
public final class ThemeTextColors {

    private final ThemePalette palette;
    /**
     * Taken from the theme when the object is built and never changed, so it does not follow later
     * theme switches.
     */
    private final boolean lightBody;

    private ThemeTextColors(ThemePalette palette, boolean lightBody) {
        this.palette = palette;
        this.lightBody = lightBody;
    }

    /** The colors for the theme with this identifier. */
    static ThemeTextColors of(ThemeId theme) {
        // Both palette and surface lightness come from the same theme, so the adapting helpers
        // always match the palette's inks.
        return new ThemeTextColors(theme.palette(), theme.lightSurface());
    }

    /** The ink for body text. */
    public int ink() {
        return palette.ink();
    }

    /** The ink for field labels. */
    public int label() {
        return palette.label();
    }

    /** The dimmed ink for secondary text. */
    public int muted() {
        return palette.muted();
    }

    /** The ink for titles. */
    public int title() {
        return palette.title();
    }

    /** The ink for prices. */
    public int price() {
        return palette.price();
    }

    /** The ink for failure and destructive actions. */
    public int bad() {
        return palette.bad();
    }

    /** The ink for success. */
    public int good() {
        return palette.good();
    }

    /** The ink for labels on the wood background. */
    public int onWood() {
        return palette.onWood();
    }

    /** The ink for keys on the wood background. */
    public int onWoodKey() {
        return palette.onWoodKey();
    }

    /** The ink for a text box's placeholder. */
    public int placeholder() {
        return palette.placeholder();
    }

    /** The ink on a button. */
    public int buttonInk() {
        return palette.buttonInk();
    }

    /** The color of rule lines. */
    public int rule() {
        return palette.rule();
    }

    /** The shade color. */
    public int shade() {
        return palette.shade();
    }

    /** Whether body labels want a drop shadow. */
    public boolean bodyShadow() {
        return palette.bodyShadow();
    }

    /** Whether button labels want a drop shadow. */
    public boolean buttonShadow() {
        return palette.buttonShadow();
    }

    /** Whether the theme's body surface is light. */
    public boolean lightBody() {
        return lightBody;
    }

    /** A color (0xRRGGBB) adapted to stay legible on the body, opaque ARGB. */
    public int onBody(int rgb) {
        // The input's alpha is masked off and replaced with 0xFF, so the result is always opaque.
        // For example, 0x80FF0000 is adapted as 0xFF0000 and comes back as 0xFF......
        return 0xFF000000 | ThemeColors.adaptRgb(rgb & 0xFFFFFF, lightBody);
    }

    /** A styled text color (0xRRGGBB) adapted to stay legible on the body, opaque ARGB. */
    public int styledOnBody(int rgb) {
        // Same masking and opaque alpha as onBody, but uses the styled-text adaptation.
        return 0xFF000000 | ThemeColors.adaptStyledRgb(rgb & 0xFFFFFF, lightBody);
    }

    /** A styled text color (0xRRGGBB) adapted as for a dark surface, opaque ARGB. */
    public int onWood(int rgb) {
        // Always adapts as if the surface were dark, whatever lightBody is. The no-argument
        // onWood() returns a palette ink instead.
        return 0xFF000000 | ThemeColors.adaptStyledRgb(rgb & 0xFFFFFF, false);
    }
}
