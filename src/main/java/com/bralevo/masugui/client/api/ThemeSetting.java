/*
 * Offers the three theme choices as a setting, each constant wrapping one ThemeChoice; choice()
 * converts outward and of() converts back.
 */
package com.bralevo.masugui.client.api;

import com.bralevo.masugui.client.theme.ThemeChoice;

/**
 * A selectable theme setting, mirroring the internal theme choice.
 */
public enum ThemeSetting {
    AUTO(ThemeChoice.AUTO),
    LEDGER(ThemeChoice.LEDGER),
    LEDGER_NIGHT(ThemeChoice.LEDGER_NIGHT);

    private final ThemeChoice choice;

    ThemeSetting(ThemeChoice choice) {
        this.choice = choice;
    }

    ThemeChoice choice() {
        return choice;
    }

    /**
     * The switch has no default branch, so each ThemeChoice constant needs its own case here.
     */
    static ThemeSetting of(ThemeChoice choice) {
        return switch (choice) {
            case AUTO -> AUTO;
            case LEDGER -> LEDGER;
            case LEDGER_NIGHT -> LEDGER_NIGHT;
        };
    }
}
