/*
 * Client settings, each with a fixed list of allowed lower-case choices; canonical maps raw input
 * onto one of them, and Change names three kinds of setting change.
 */
package com.bralevo.masugui.protocol;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public enum ClientSetting {

    THEME(List.of("auto", "ledger", "ledger_night")),
    BOSS_BARS(List.of("enhanced", "vanilla"));

    private final List<String> choices;

    ClientSetting(List<String> choices) {
        this.choices = choices;
    }

    public List<String> choices() {
        return choices;
    }

    /**
     * Trims and lower-cases with the root locale before matching, so " Ledger " yields "ledger";
     * null or unlisted input yields empty.
     */
    public Optional<String> canonical(String value) {
        String normalized = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        return choices.contains(normalized) ? Optional.of(normalized) : Optional.empty();
    }

    public enum Change {
        SHOW,
        FLIP,
        SET
    }
}
