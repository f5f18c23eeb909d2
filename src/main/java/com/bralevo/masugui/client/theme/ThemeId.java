/*
 * Defines the two shipped themes, each pairing a stable key with a light-surface flag and a
 * palette; parse maps user text onto these constants.
 */
package com.bralevo.masugui.client.theme;

import java.util.Locale;
import java.util.Optional;

/** Shipped MasuGUI theme identities. */
public enum ThemeId {
    LEDGER("ledger", true, ThemePalette.LEDGER),
    LEDGER_NIGHT("ledger_night", false, ThemePalette.LEDGER_NIGHT);

    private final String key;

    /** True when the theme draws on a light surface. */
    private final boolean lightSurface;

    private final ThemePalette palette;

    ThemeId(String key, boolean lightSurface, ThemePalette palette) {
        this.key = key;
        this.lightSurface = lightSurface;
        this.palette = palette;
    }

    public String key() {
        return key;
    }

    public boolean lightSurface() {
        return lightSurface;
    }

    public ThemePalette palette() {
        return palette;
    }

    /**
     * Input is trimmed and lower-cased before matching, so " Dark " becomes "dark" and yields
     * LEDGER_NIGHT; a null name or an unknown word gives an empty Optional rather than throwing.
     */
    public static Optional<ThemeId> parse(String name) {
        return switch ((name == null ? "" : name.trim()).toLowerCase(Locale.ROOT)) {
            // each theme also accepts aliases besides its key
            case "ledger", "light", "vault_ledger" -> Optional.of(LEDGER);
            case "ledger_night", "dark", "night" -> Optional.of(LEDGER_NIGHT);
            default -> Optional.empty();
        };
    }
}
