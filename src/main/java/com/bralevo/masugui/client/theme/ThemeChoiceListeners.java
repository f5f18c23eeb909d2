package com.bralevo.masugui.client.theme;

import com.bralevo.masugui.MasuGuiMod;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Runs client-side callbacks when the theme changes.
 *
 * <p>A screen that samples the theme once can register here and rebuild itself
 * instead of remaining stale until it is reopened. The callback list does not
 * store a theme value.
 */
@OnlyIn(Dist.CLIENT)
public final class ThemeChoiceListeners {
    /**
     * Copy-on-write lets a listener add or remove listeners while changed() runs. The running loop
     * keeps the list it started with.
     */
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();

    private ThemeChoiceListeners() {
    }

    public static void add(Runnable listener) {
        LISTENERS.add(listener);
    }

    public static void remove(Runnable listener) {
        LISTENERS.remove(listener);
    }

    /** Runs every listener; a failing listener is logged and the rest still run. */
    static void changed() {
        for (Runnable listener : LISTENERS) {
            try {
                listener.run();
            } catch (RuntimeException failure) {
                MasuGuiMod.LOGGER.error("A theme change listener failed", failure);
            }
        }
    }
}
