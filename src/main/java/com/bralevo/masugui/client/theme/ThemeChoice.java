package com.bralevo.masugui.client.theme;

/**
 * How the client picks a theme.
 */
public enum ThemeChoice {
    /**
     * AUTO names no theme. LEDGER and LEDGER_NIGHT share their names with the ThemeId constants.
     */
    AUTO,
    LEDGER,
    LEDGER_NIGHT
}
