package com.bralevo.masugui.client.theme;

/**
 * Resolves the effective palette for a screen: a concrete config choice wins; AUTO defers
 * to the screen's declared default, then the library default.
 */
public final class ThemeSelection {
    private ThemeSelection() {}

    /** What an AUTO screen gets when its default does not parse. */
    public static final ThemeId LIBRARY_DEFAULT = ThemeId.LEDGER_NIGHT;

    public static ThemeId resolve(ThemeChoice choice, String screenDefault) {
        // The switch is exhaustive over ThemeChoice with no default, so a new choice must be
        // handled here before this compiles.
        return switch (choice) {
            case LEDGER -> ThemeId.LEDGER;
            case LEDGER_NIGHT -> ThemeId.LEDGER_NIGHT;
            case AUTO -> ThemeId.parse(screenDefault).orElse(LIBRARY_DEFAULT);
        };
    }

    /** The concrete choice opposite to the shown theme, so a toggle always changes the palette. */
    public static ThemeChoice toggled(ThemeId shown) {
        // Anything but LEDGER maps to LEDGER. The result is never AUTO, so toggling leaves
        // automatic mode.
        return shown == ThemeId.LEDGER ? ThemeChoice.LEDGER_NIGHT : ThemeChoice.LEDGER;
    }
}
