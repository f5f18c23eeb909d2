package com.bralevo.masugui.client.theme;

import com.bralevo.masugui.MasuGuiClientConfig;
import com.bralevo.masugui.client.ClientGuiState;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The runtime side of the theme choice: applies a choice to the live GUI state and persists
 * changes.
 */
@OnlyIn(Dist.CLIENT)
public final class ThemeToggle {
    private ThemeToggle() {}

    /** Update the current screen context, then the effective palette (AUTO resolves against
     *  the screen's own default). */
    public static void applyFor(String screenTheme) {
        // This is stored first because choose later re-applies with the stored screen theme.
        ClientGuiState.setScreenTheme(screenTheme);
        ClientGuiState.setTheme(
                ThemeSelection.resolve(MasuGuiClientConfig.THEME.get(), screenTheme));
    }

    /** Flips between the concrete palettes, persisted, effective immediately. */
    public static void toggle() {
        // The toggle is based on the shown theme, so under AUTO it picks the concrete opposite and
        // leaves AUTO.
        choose(ThemeSelection.toggled(ClientGuiState.theme()));
    }

    /** Apply and persist a choice; does nothing if it is already the configured one. */
    public static void choose(ThemeChoice choice) {
        // A repeated choice skips the save, the re-apply and the listeners.
        if (choice == MasuGuiClientConfig.THEME.get()) {
            return;
        }
        // The choice is set before applyFor, which reads the config to resolve the theme.
        // Listeners are told last so they see the new palette.
        MasuGuiClientConfig.THEME.set(choice);
        MasuGuiClientConfig.THEME.save();
        applyFor(ClientGuiState.screenTheme());
        ThemeChoiceListeners.changed();
    }
}
