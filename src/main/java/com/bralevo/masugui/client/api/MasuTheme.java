package com.bralevo.masugui.client.api;

import com.bralevo.masugui.client.theme.ThemeId;

/** MasuGUI's built-in themes: the ledger skin and its dark one. */
public enum MasuTheme {
    LEDGER(ThemeId.LEDGER),
    LEDGER_NIGHT(ThemeId.LEDGER_NIGHT);

    private final ThemeId id;

    MasuTheme(ThemeId id) {
        this.id = id;
    }

    /** Whether screen bodies are a light surface rather than a dark one. */
    public boolean lightBody() {
        return id.lightSurface();
    }

    public ThemeTextColors colors() {
        return ThemeTextColors.of(id);
    }

    ThemeId id() {
        return id;
    }

    static MasuTheme of(ThemeId id) {
        // Every id other than LEDGER maps to LEDGER_NIGHT.
        return id == ThemeId.LEDGER ? LEDGER : LEDGER_NIGHT;
    }
}
