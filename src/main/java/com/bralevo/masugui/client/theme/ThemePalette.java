/*
 * Holds one theme's fourteen ARGB colour roles and two shadow flags, with one constant per shipped
 * theme; ThemeColors masks several of these roles to 0xFFFFFF to build its RGB substitution
 * tables.
 */
package com.bralevo.masugui.client.theme;

/**
 * The colour roles of one theme, as ARGB values, plus its shadow flags.
 */
public record ThemePalette(
        int ink,
        int label,
        int muted,
        int title,
        int price,
        int bad,
        int good,
        int onWood,
        int onWoodKey,
        int placeholder,
        int buttonInk,
        int rule,
        int shade,
        int iconFade,
        boolean bodyShadow,
        boolean buttonShadow) {

    /**
     * Every LEDGER colour is opaque except rule, shade and iconFade, whose alpha bytes (0x55,
     * 0x14, 0xB4) make them translucent; both shadow flags are off.
     */
    public static final ThemePalette LEDGER = new ThemePalette(
            0xFF3B2716,
            0xFF664A2C,
            0xFF8A6E4A,
            0xFF7A2E16,
            0xFF9A6A00,
            0xFF9E1B1B,
            0xFF3F8F2A,
            0xFFF3E6C4,
            0xFFE0A53A,
            0xFFB59E78,
            0xFF3B2716,
            0x553B2716,
            0x143B2716,
            0xB4E5CA95,
            false,
            false);

    /**
     * LEDGER_NIGHT uses translucent black for rule and shade (alpha 0x66 and 0x24) and turns both
     * shadow flags on.
     */
    public static final ThemePalette LEDGER_NIGHT = new ThemePalette(
            0xFFEADBB8,
            0xFFA88E63,
            0xFF8A7556,
            0xFFE0A53A,
            0xFFE8B33A,
            0xFFE0604E,
            0xFF7FBF5A,
            0xFFF3E6C4,
            0xFFE0A53A,
            0xFF8A7556,
            0xFFEADBB8,
            0x66000000,
            0x24000000,
            0xB4261B12,
            true,
            true);
}
