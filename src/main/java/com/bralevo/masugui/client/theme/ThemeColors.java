package com.bralevo.masugui.client.theme;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Theme-adaptive colours for widgets that take HARDCODED RGB values rather
 * than drawing parchment assets.
 *
 * <p>Colours authored for the dark walnut surface are mapped to readable ones
 * on the light parchment surface, and common text colours get fixed
 * substitutes on walnut. Colours without a substitute are blended until they
 * reach a readable contrast ratio against the surface.
 */
public final class ThemeColors {
    public static final int LEDGER_PARCHMENT = 0xE9D8AE;
    /**
     * Masking off alpha makes these 24-bit values match the 24-bit keys that adaptRgb looks up.
     */
    public static final int LEDGER_INK = ThemePalette.LEDGER.ink() & 0xffffff;
    public static final int LEDGER_LABEL = ThemePalette.LEDGER.label() & 0xffffff;
    public static final int LEDGER_MUTED = ThemePalette.LEDGER.muted() & 0xffffff;
    public static final int LEDGER_GOOD = 0x2E6B1F;
    public static final int LEDGER_BAD = ThemePalette.LEDGER.bad() & 0xffffff;
    public static final int LEDGER_GOLD = ThemePalette.LEDGER.price() & 0xffffff;
    public static final int NIGHT_TEXT = ThemePalette.LEDGER_NIGHT.ink() & 0xffffff;
    public static final int NIGHT_LABEL = ThemePalette.LEDGER_NIGHT.label() & 0xffffff;
    public static final int NIGHT_MUTED = ThemePalette.LEDGER_NIGHT.muted() & 0xffffff;
    public static final int NIGHT_GOOD = ThemePalette.LEDGER_NIGHT.good() & 0xffffff;
    public static final int NIGHT_BAD = ThemePalette.LEDGER_NIGHT.bad() & 0xffffff;
    public static final int NIGHT_GOLD = ThemePalette.LEDGER_NIGHT.price() & 0xffffff;
    /** Minimum contrast ratio a text colour is pushed to. */
    private static final double READABLE_CONTRAST = 4.5;
    /** Substitutions for common text colours drawn on parchment. */
    private static final Map<Integer, Integer> ON_PARCHMENT = Map.ofEntries(
            // near-white text
            Map.entry(0xFFFFFF, LEDGER_INK),
            Map.entry(0xEEEEEE, LEDGER_INK),
            Map.entry(0xDDDDDD, LEDGER_INK),
            Map.entry(0xE0E0E0, LEDGER_INK),
            // light greys
            Map.entry(0xCCCCCC, LEDGER_LABEL),
            Map.entry(0xBBBBBB, LEDGER_LABEL),
            Map.entry(0xAAAAAA, LEDGER_LABEL),
            // mid and dark greys
            Map.entry(0x999999, LEDGER_MUTED),
            Map.entry(0x888888, LEDGER_MUTED),
            Map.entry(0x777777, LEDGER_MUTED),
            Map.entry(0x555555, LEDGER_MUTED),
            // green
            Map.entry(0x55FF55, LEDGER_GOOD),
            Map.entry(0x00AA00, LEDGER_GOOD),
            // red
            Map.entry(0xFF5555, LEDGER_BAD),
            Map.entry(0xAA0000, LEDGER_BAD),
            // gold
            Map.entry(0xFFFF55, LEDGER_GOLD),
            Map.entry(0xFFAA00, LEDGER_GOLD),
            Map.entry(0xFFD700, LEDGER_GOLD),
            // cyan
            Map.entry(0x55FFFF, 0x1F5E6E),
            Map.entry(0x00AAAA, 0x1F5E6E),
            // blue
            Map.entry(0x5555FF, 0x2A4A8A),
            Map.entry(0x0000AA, 0x2A4A8A),
            // magenta
            Map.entry(0xFF55FF, 0x7A2A7A),
            Map.entry(0xAA00AA, 0x7A2A7A));
    /** Substitutions for common text colours drawn on walnut. */
    private static final Map<Integer, Integer> ON_WALNUT = Map.ofEntries(
            Map.entry(0xFFFFFF, NIGHT_TEXT),
            Map.entry(0xEEEEEE, NIGHT_TEXT),
            Map.entry(0xDDDDDD, NIGHT_TEXT),
            Map.entry(0xE0E0E0, NIGHT_TEXT),
            Map.entry(0xAAAAAA, NIGHT_LABEL),
            Map.entry(0xBBBBBB, NIGHT_LABEL),
            Map.entry(0xCCCCCC, NIGHT_LABEL),
            Map.entry(0x888888, NIGHT_MUTED),
            Map.entry(0x777777, NIGHT_MUTED),
            Map.entry(0x999999, NIGHT_MUTED),
            Map.entry(0x555555, NIGHT_MUTED),
            Map.entry(0x55FF55, NIGHT_GOOD),
            Map.entry(0x00AA00, NIGHT_GOOD),
            Map.entry(0xFF5555, NIGHT_BAD),
            Map.entry(0xAA0000, NIGHT_BAD),
            Map.entry(0xFFFF55, NIGHT_GOLD),
            Map.entry(0xFFAA00, NIGHT_GOLD),
            Map.entry(0xFFD700, NIGHT_GOLD));

    /** Dark walnut surface. */
    public static final int NIGHT_BODY = 0x251A11;

    /** Light parchment surface for styled colours. */
    public static final int LEDGER_BODY = 0xE5C994;

    /** Blend step per iteration when pushing a styled colour toward readable contrast. */
    private static final double STYLED_STEP = 0.08;
    /** Counterpart to {@link #ON_PARCHMENT} for authored styled colours. */
    private static final Map<Integer, Integer> STYLED_ON_PARCHMENT = Map.ofEntries(
            Map.entry(0x000000, 0x1A1A1A),
            Map.entry(0x0000AA, 0x1F2A8A),
            Map.entry(0x00AA00, 0x1E5E12),
            Map.entry(0x00AAAA, 0x0B5A5E),
            Map.entry(0xAA0000, 0x8A1010),
            Map.entry(0xAA00AA, 0x74177A),
            Map.entry(0xFFAA00, 0x884400),
            Map.entry(0xAAAAAA, 0x57524D),
            Map.entry(0x555555, 0x3F3F3F),
            Map.entry(0x5555FF, 0x3546C0),
            Map.entry(0x55FF55, 0x266418),
            Map.entry(0x55FFFF, 0x0A5E6C),
            Map.entry(0xFF5555, 0xA42A2A),
            Map.entry(0xFF55FF, 0x9A2A8E),
            Map.entry(0xFFFF55, 0x665600),
            Map.entry(0xFFFFFF, LEDGER_INK));
    private static final Map<Integer, Integer> STYLED_CACHE = new ConcurrentHashMap<>();

    private ThemeColors() {
    }

    /** Adapts a styled RGB colour so it stays readable on the given surface; results are cached. */
    public static int adaptStyledRgb(int rgb, boolean lightSurface) {
        // Bit 24 holds the surface flag above the 24-bit colour, and input alpha is dropped. For
        // example, 0xFFFFFF is 0x1FFFFFF on parchment and 0x0FFFFFF on walnut.
        int key = (rgb & 0xFFFFFF) | (lightSurface ? 0x1000000 : 0);
        // The cache has no bound; it gains one entry per distinct colour and surface pair.
        return STYLED_CACHE.computeIfAbsent(key, ignored -> computeStyledRgb(rgb, lightSurface));
    }

    private static int computeStyledRgb(int rgb, boolean lightSurface) {
        int color = rgb & 0xFFFFFF;
        // Designed substitutes exist only for parchment, and they are returned without a contrast
        // check. Walnut always blends.
        if (lightSurface) {
            Integer designed = STYLED_ON_PARCHMENT.get(color);
            if (designed != null) {
                return designed;
            }
        }
        int surface = lightSurface ? LEDGER_BODY : NIGHT_BODY;
        int target = lightSurface ? 0x000000 : 0xFFFFFF;
        // Black gives about 13:1 against LEDGER_BODY and white about 17:1 against NIGHT_BODY. Each
        // 8% step gets close enough to either to pass 4.5, so the loop ends.
        while (contrastRatio(color, surface) < READABLE_CONTRAST) {
            color = mix(color, target, STYLED_STEP);
        }
        return color;
    }

    /**
     * Adapts a text colour to the given surface: known colours are substituted,
     * and other colours on parchment are darkened until readable.
     */
    public static int adaptRgb(int rgb, boolean lightSurface) {
        int color = rgb & 0xFFFFFF;
        if (!lightSurface) {
            // On walnut, colours without a substitute come back unchanged, with no contrast push.
            return ON_WALNUT.getOrDefault(color, color);
        }
        Integer mapped = ON_PARCHMENT.get(color);
        if (mapped != null) {
            return mapped;
        }
        int darkened = color;
        // Unmapped colours blend toward the ledger ink until readable on parchment.
        while (contrastRatio(darkened, LEDGER_PARCHMENT) < READABLE_CONTRAST) {
            darkened = mix(darkened, LEDGER_INK, 0.20);
        }
        return darkened;
    }

    // Do not lose the alpha byte that carries fades and selection mixes.
    public static int adaptArgb(int argb, boolean lightSurface) {
        // adaptRgb masks its input, so the alpha comes only from argb. For example, 0x80FFFFFF on
        // parchment gives 0x80 alpha with LEDGER_INK.
        return (argb & 0xFF000000) | adaptRgb(argb, lightSurface);
    }

    /**
     * This is the WCAG contrast ratio, ranging from 1 to 21. Argument order does not matter.
     */
    public static double contrastRatio(int rgbA, int rgbB) {
        double lighter = Math.max(luminance(rgbA), luminance(rgbB));
        double darker = Math.min(luminance(rgbA), luminance(rgbB));
        return (lighter + 0.05) / (darker + 0.05);
    }

    /**
     * Relative luminance from 0 to 1; 0xFFFFFF gives 1.0 and 0x000000 gives 0.
     */
    public static double luminance(int rgb) {
        return 0.2126 * linear((rgb >> 16) & 0xFF)
                + 0.7152 * linear((rgb >> 8) & 0xFF)
                + 0.0722 * linear(rgb & 0xFF);
    }

    private static double linear(int channel) {
        double value = channel / 255.0;
        // sRGB channel linearisation with the WCAG 2.x threshold of 0.03928.
        return value <= 0.03928 ? value / 12.92 : Math.pow((value + 0.055) / 1.055, 2.4);
    }

    /**
     * towardB 0 returns A and 1 returns B, with each channel rounded. For example, mix(0xFFFFFF,
     * 0, 0.08) is 0xEBEBEB, since 255*0.92 = 234.6 rounds to 235.
     */
    private static int mix(int rgbA, int rgbB, double towardB) {
        int red = (int) Math.round(((rgbA >> 16) & 0xFF) * (1.0 - towardB) + ((rgbB >> 16) & 0xFF) * towardB);
        int green = (int) Math.round(((rgbA >> 8) & 0xFF) * (1.0 - towardB) + ((rgbB >> 8) & 0xFF) * towardB);
        int blue = (int) Math.round((rgbA & 0xFF) * (1.0 - towardB) + (rgbB & 0xFF) * towardB);
        return (red << 16) | (green << 8) | blue;
    }
}
