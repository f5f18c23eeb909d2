package com.bralevo.masugui.client.api;

import com.bralevo.masugui.client.theme.ThemeRegion;

/**
 * Small fixed-size pictures from the theme's art, drawn with
 * {@link ThemePainter#icon}.
 *
 * Use {@link #signal} to pick the signal icon for a number of lit bars.
 */
public enum ThemeIcon {
    CHECKBOX(ThemeRegion.CHECKBOX),
    CHECK(ThemeRegion.CHECK),
    MARKER(ThemeRegion.MARKER),
    SEARCH(ThemeRegion.ICON_SEARCH),
    CLOSE(ThemeRegion.ICON_CLOSE),
    SUN(ThemeRegion.ICON_SUN),
    MOON(ThemeRegion.ICON_MOON),
    BACK(ThemeRegion.ICON_BACK),
    CARET_DOWN(ThemeRegion.CARET_DOWN),
    CARET_RIGHT(ThemeRegion.CARET_RIGHT),
    GEAR(ThemeRegion.ICON_GEAR),
    STAR(ThemeRegion.ICON_STAR),
    HOURGLASS(ThemeRegion.ICON_HOURGLASS),
    COIN(ThemeRegion.ICON_COIN),
    CROWN(ThemeRegion.ICON_CROWN),
    LIVE(ThemeRegion.ICON_LIVE),
    LOCK(ThemeRegion.ICON_LOCK),
    GRIP(ThemeRegion.ICON_GRIP),
    SHOP(ThemeRegion.ICON_SHOP),
    SIGNAL_0(ThemeRegion.SIGNAL_0),
    SIGNAL_1(ThemeRegion.SIGNAL_1),
    SIGNAL_2(ThemeRegion.SIGNAL_2),
    SIGNAL_3(ThemeRegion.SIGNAL_3),
    SIGNAL_4(ThemeRegion.SIGNAL_4),
    SIGNAL_LABEL(ThemeRegion.SIGNAL_LABEL);

    /**
     * Indexed by lit bar count, so the order must stay SIGNAL_0 through SIGNAL_4.
     */
    private static final ThemeIcon[] SIGNAL_BY_LIT_BARS = {
            SIGNAL_0, SIGNAL_1, SIGNAL_2, SIGNAL_3, SIGNAL_4
    };

    private final ThemeRegion region;

    ThemeIcon(ThemeRegion region) {
        this.region = region;
    }

    /**
     * Package-private so only this package reaches the region, as ThemePainter does.
     */
    ThemeRegion region() {
        return region;
    }

    /** Size in gui units. */
    public int width() {
        return region.widthUnits();
    }

    public int height() {
        return region.heightUnits();
    }

    /** The signal icon for this many lit bars, clamped to 0 through 4. */
    public static ThemeIcon signal(int litBars) {
        // Out-of-range counts never throw. For example, -2 gives SIGNAL_0 and 7 gives SIGNAL_4.
        return SIGNAL_BY_LIT_BARS[Math.max(0, Math.min(4, litBars))];
    }
}
