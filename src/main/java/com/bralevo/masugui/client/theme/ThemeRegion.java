package com.bralevo.masugui.client.theme;

/**
 * Every piece of the widget atlas, in atlas texels: {@code u}/{@code v} is the top-left
 * corner, {@code width}/{@code height} the size, and {@code slice} the corner size of its
 * nine-slice. {@code tiled} regions repeat their source rectangle instead of stretching it.
 *
 * <p>{@link #widthUnits()}/{@link #heightUnits()}/{@link #sliceUnits()} give the same sizes in
 * logical GUI units ({@link #TEXELS_PER_UNIT} texels per unit).
 */
public enum ThemeRegion {
    /**
     * Rectangles must lie inside the ATLAS_WIDTH x ATLAS_HEIGHT atlas. Sizes and slices should be
     * multiples of TEXELS_PER_UNIT because the unit getters truncate: a 6-texel slice would give 1
     * unit and draw only 4 texels of corner.
     */
    WINDOW_EDGE(254, 414, 32, 32, 12, false),
    BODY_INSET(274, 234, 64, 64, 20, false),
    DROP_SHADOW(262, 2, 128, 128, 48, false),
    VIGNETTE(2, 2, 256, 144, 0, false),
    CARD(342, 234, 64, 64, 16, false),
    SELECTION(450, 234, 32, 64, 4, false),
    HOVER(754, 358, 32, 32, 4, false),
    /**
     * This is the only tiled region. Its 16x4-texel source repeats as 4x1-unit tiles.
     */
    DIVIDER_DOTTED(442, 414, 16, 4, 0, true),
    SCROLL_TRACK(430, 234, 16, 64, 4, false),
    SCROLL_THUMB(410, 234, 16, 64, 4, false),
    SLOT(486, 234, 64, 64, 8, false),
    WELL(814, 234, 192, 56, 12, false),
    CHIP(682, 234, 128, 56, 12, false),
    ICON_BUTTON(554, 234, 60, 60, 8, false),
    ICON_BUTTON_HOVER(618, 234, 60, 60, 8, false),
    BUTTON_PRIMARY(246, 150, 240, 80, 16, false),
    BUTTON_PRIMARY_HOVER(734, 150, 240, 80, 16, false),
    BUTTON_PRIMARY_DISABLED(490, 150, 240, 80, 16, false),
    BUTTON_SECONDARY(782, 302, 176, 52, 12, false),
    BUTTON_SECONDARY_HOVER(182, 358, 176, 52, 12, false),
    BUTTON_SECONDARY_DISABLED(2, 358, 176, 52, 12, false),
    BUTTON_DANGER(394, 2, 240, 80, 16, false),
    BUTTON_DANGER_HOVER(2, 150, 240, 80, 16, false),
    BUTTON_DANGER_DISABLED(638, 2, 240, 80, 16, false),
    BUTTON_ACCENT(242, 302, 176, 52, 12, false),
    BUTTON_ACCENT_HOVER(602, 302, 176, 52, 12, false),
    BUTTON_ACCENT_DISABLED(422, 302, 176, 52, 12, false),
    SWITCH_OFF(362, 358, 80, 48, 0, false),
    SWITCH_ON(446, 358, 80, 48, 0, false),
    CHECKBOX(530, 358, 36, 36, 0, false),
    CHECK(314, 414, 28, 28, 0, false),
    BANNER_INFO(138, 234, 64, 64, 12, false),
    BANNER_GOOD(70, 234, 64, 64, 12, false),
    BANNER_WARN(206, 234, 64, 64, 12, false),
    BANNER_BAD(2, 234, 64, 64, 12, false),
    MARKER(38, 414, 20, 32, 0, false),
    ICON_SEARCH(634, 358, 36, 36, 0, false),
    ICON_CLOSE(826, 358, 32, 32, 0, false),
    ICON_SUN(2, 414, 32, 32, 0, false),
    ICON_MOON(958, 358, 32, 32, 0, false),
    ICON_BACK(790, 358, 32, 32, 0, false),
    CARET_DOWN(386, 414, 28, 20, 0, false),
    CARET_RIGHT(290, 414, 20, 28, 0, false),
    ICON_GEAR(898, 358, 32, 32, 0, false),
    ICON_STAR(714, 358, 36, 36, 0, false),
    ICON_HOURGLASS(570, 358, 28, 36, 0, false),
    ICON_COIN(862, 358, 32, 32, 0, false),
    ICON_CROWN(346, 414, 36, 28, 0, false),
    ICON_LIVE(418, 414, 20, 20, 0, false),
    ICON_LOCK(602, 358, 28, 36, 0, false),
    ICON_GRIP(934, 358, 20, 32, 0, false),
    ICON_SHOP(674, 358, 36, 36, 0, false),
    SIGNAL_0(62, 414, 28, 32, 0, false),
    SIGNAL_1(94, 414, 28, 32, 0, false),
    SIGNAL_2(126, 414, 28, 32, 0, false),
    SIGNAL_3(158, 414, 28, 32, 0, false),
    SIGNAL_4(190, 414, 28, 32, 0, false),
    SIGNAL_LABEL(222, 414, 28, 32, 0, false),
    BRACKET_TOP_LEFT(122, 302, 56, 52, 0, false),
    BRACKET_TOP_RIGHT(182, 302, 56, 52, 0, false),
    BRACKET_BOTTOM_LEFT(2, 302, 56, 52, 0, false),
    BRACKET_BOTTOM_RIGHT(62, 302, 56, 52, 0, false);

    /** Widget atlas texture size in texels. */
    public static final int ATLAS_WIDTH = 1024;
    public static final int ATLAS_HEIGHT = 512;
    /** Widget-atlas texels per logical GUI unit (2 on flat surfaces). */
    public static final int TEXELS_PER_UNIT = 4;
    /**
     * ThemeSkin draws with these two values as its UNIT and SURFACE_UNIT. At 2 texels per unit,
     * the 1024x576 surface wraps every 512x288 units.
     */
    public static final int SURFACE_TEXELS_PER_UNIT = 2;
    /** Flat-surface texture size in texels. */
    public static final int SURFACE_WIDTH = 1024;
    public static final int SURFACE_HEIGHT = 576;

    private final int u;
    private final int v;
    private final int width;
    private final int height;
    /**
     * This is the corner size in texels, and 0 draws the region as one stretched piece. Each
     * dimension needs at least twice the slice, or the middle span in ThemeSkin goes negative and
     * is skipped.
     */
    private final int slice;
    private final boolean tiled;

    /** Tiled regions repeat their source rect instead of stretching it. */
    ThemeRegion(int u, int v, int width, int height, int slice, boolean tiled) {
        this.u = u;
        this.v = v;
        this.width = width;
        this.height = height;
        this.slice = slice;
        this.tiled = tiled;
    }

    public int u() {
        return u;
    }

    public int v() {
        return v;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int slice() {
        return slice;
    }

    /** Whether this region repeats its rect rather than stretching it. */
    public boolean tiled() {
        return tiled;
    }

    /** The region's size in logical GUI units. */
    public int widthUnits() {
        // This is truncating division: a 60-texel ICON_BUTTON gives 15 units, and a 62-texel one
        // would also give 15.
        return width / TEXELS_PER_UNIT;
    }

    public int heightUnits() {
        return height / TEXELS_PER_UNIT;
    }

    public int sliceUnits() {
        return slice / TEXELS_PER_UNIT;
    }
}
