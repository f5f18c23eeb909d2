package com.bralevo.masugui.client.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Add knobs to MasuGUI's own Settings menu.
 *
 * <pre>
 * MasuGuiSettings.addChoice(SettingsChoice.of(
 *     "mymod:sound_volume", "Sound volume",
 *     List.of(0, 25, 50, 75, 100),
 *     () -> MyConfig.VOLUME.get(),
 *     value -> value + "%",
 *     value -> "How loud your sounds are",
 *     value -> MyConfig.VOLUME.set(value)));
 * </pre>
 *
 * <p>Each choice id may be added only once.
 */
public final class MasuGuiSettings {

    /**
     * Copy-on-write lets readers take a snapshot while choices are being added.
     */
    private static final List<SettingsChoice<?>> ADDED = new CopyOnWriteArrayList<>();

    private MasuGuiSettings() {
    }

    /**
     * Synchronized so the duplicate check and the add happen as one step. Two callers with the
     * same id cannot both pass.
     */
    public static synchronized void addChoice(SettingsChoice<?> choice) {
        if (ADDED.stream().anyMatch(added -> added.id().equals(choice.id()))) {
            throw new IllegalArgumentException(
                    "A settings choice with id " + choice.id() + " was already added");
        }
        ADDED.add(choice);
    }

    public static List<SettingsChoice<?>> addedChoices() {
        return List.copyOf(ADDED);
    }
}
