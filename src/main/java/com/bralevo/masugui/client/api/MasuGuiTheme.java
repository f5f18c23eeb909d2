package com.bralevo.masugui.client.api;

import com.bralevo.masugui.MasuGuiClientConfig;
import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.client.theme.ThemeChoiceListeners;
import com.bralevo.masugui.client.theme.ThemeSelection;
import com.bralevo.masugui.client.theme.ThemeToggle;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Read the active MasuGUI theme and listen in on changes. */
@OnlyIn(Dist.CLIENT)
public final class MasuGuiTheme {

    /**
     * Copy-on-write means iteration sees a snapshot. A listener may add or remove listeners while
     * being told of a change.
     */
    private static final List<Consumer<MasuTheme>> LISTENERS = new CopyOnWriteArrayList<>();

    static {
        // Runs when this class is first loaded. Adding a listener loads it, so no listener misses
        // the hookup.
        ThemeChoiceListeners.add(MasuGuiTheme::tellListeners);
    }

    private MasuGuiTheme() {
    }

    /** The theme resolved from the current setting. */
    public static MasuTheme current() {
        return MasuTheme.of(ThemeSelection.resolve(setting().choice(), ""));
    }

    public static ThemeSetting setting() {
        return ThemeSetting.of(MasuGuiClientConfig.THEME.get());
    }

    public static void setSetting(ThemeSetting setting) {
        ThemeToggle.choose(setting.choice());
    }

    /** Runs the callback with the current theme whenever the theme choice changes. */
    public static void addChangeListener(Consumer<MasuTheme> listener) {
        LISTENERS.add(listener);
    }

    public static void removeChangeListener(Consumer<MasuTheme> listener) {
        LISTENERS.remove(listener);
    }

    /** A painter for the current theme, at full surface and text opacity. */
    public static ThemePainter painter(PoseStack pose) {
        return painter(pose, current());
    }

    /** @see #painter(PoseStack) */
    public static ThemePainter painter(PoseStack pose, MasuTheme theme) {
        // Full surface and text opacity. Use withSurfaceOpacity or withTextOpacity for fainter
        // drawing.
        return new ThemePainter(pose, theme, 1f, 1f);
    }

    private static void tellListeners() {
        // Resolved once, so every listener gets the same theme even if one of them changes the
        // setting.
        MasuTheme theme = current();
        for (Consumer<MasuTheme> listener : LISTENERS) {
            try {
                listener.accept(theme);
            } catch (RuntimeException failure) {
                // One failing listener must not stop the others.
                MasuGuiMod.LOGGER.error("A MasuGuiTheme change listener failed", failure);
            }
        }
    }
}
