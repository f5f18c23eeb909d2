package com.bralevo.masugui.client.api;

import com.bralevo.masugui.client.theme.ThemeRegion;

/**
 * One piece of the GUI's decoration: a surface, a socket, or a widget style,
 * each backed by a theme region.
 */
public enum ThemePart {

    // Surfaces
    CARD(ThemeRegion.CARD),
    SELECTION(ThemeRegion.SELECTION),
    HOVER(ThemeRegion.HOVER),
    DIVIDER_DOTTED(ThemeRegion.DIVIDER_DOTTED),
    SCROLL_TRACK(ThemeRegion.SCROLL_TRACK),
    SCROLL_THUMB(ThemeRegion.SCROLL_THUMB),

    // Sockets
    SLOT(ThemeRegion.SLOT),
    WELL(ThemeRegion.WELL),
    CHIP(ThemeRegion.CHIP),

    // Icon buttons
    ICON_BUTTON(ThemeRegion.ICON_BUTTON),
    ICON_BUTTON_HOVER(ThemeRegion.ICON_BUTTON_HOVER),

    // Buttons
    BUTTON_PRIMARY(ThemeRegion.BUTTON_PRIMARY),
    BUTTON_PRIMARY_HOVER(ThemeRegion.BUTTON_PRIMARY_HOVER),
    BUTTON_PRIMARY_DISABLED(ThemeRegion.BUTTON_PRIMARY_DISABLED),
    BUTTON_SECONDARY(ThemeRegion.BUTTON_SECONDARY),
    BUTTON_SECONDARY_HOVER(ThemeRegion.BUTTON_SECONDARY_HOVER),
    BUTTON_SECONDARY_DISABLED(ThemeRegion.BUTTON_SECONDARY_DISABLED),
    BUTTON_DANGER(ThemeRegion.BUTTON_DANGER),
    BUTTON_DANGER_HOVER(ThemeRegion.BUTTON_DANGER_HOVER),
    BUTTON_DANGER_DISABLED(ThemeRegion.BUTTON_DANGER_DISABLED),
    BUTTON_ACCENT(ThemeRegion.BUTTON_ACCENT),
    BUTTON_ACCENT_HOVER(ThemeRegion.BUTTON_ACCENT_HOVER),
    BUTTON_ACCENT_DISABLED(ThemeRegion.BUTTON_ACCENT_DISABLED),

    // Switches
    SWITCH_OFF(ThemeRegion.SWITCH_OFF),
    SWITCH_ON(ThemeRegion.SWITCH_ON),

    // Banners / alerts: neutral info, success (good), warning, error (bad)
    BANNER_INFO(ThemeRegion.BANNER_INFO),
    BANNER_GOOD(ThemeRegion.BANNER_GOOD),
    BANNER_WARN(ThemeRegion.BANNER_WARN),
    BANNER_BAD(ThemeRegion.BANNER_BAD);

    /** The theme region this part draws with. */
    private final ThemeRegion region;

    ThemePart(ThemeRegion region) {
        this.region = region;
    }

    /**
     * Package-private, so only this package can read the backing region.
     */
    ThemeRegion region() {
        return region;
    }

    /** Picks the button part matching a style, hover, and enabled state. */
    public static ThemePart button(ButtonStyle style, boolean hovered, boolean enabled) {
        // Disabled is tested before hover, so a disabled button under the cursor still gets its
        // disabled part. The switch has no default, so a new ButtonStyle constant will not compile
        // until it gets a case here.
        return switch (style) {
            case PRIMARY -> !enabled ? BUTTON_PRIMARY_DISABLED : hovered ? BUTTON_PRIMARY_HOVER : BUTTON_PRIMARY;
            case SECONDARY -> !enabled ? BUTTON_SECONDARY_DISABLED : hovered ? BUTTON_SECONDARY_HOVER : BUTTON_SECONDARY;
            case DANGER -> !enabled ? BUTTON_DANGER_DISABLED : hovered ? BUTTON_DANGER_HOVER : BUTTON_DANGER;
            case ACCENT -> !enabled ? BUTTON_ACCENT_DISABLED : hovered ? BUTTON_ACCENT_HOVER : BUTTON_ACCENT;
        };
    }

    /**
     * Each style needs three parts in ThemePart: plain, hover and disabled.
     */
    public enum ButtonStyle {
        PRIMARY,
        SECONDARY,
        DANGER,
        ACCENT
    }
}
