package com.bralevo.masugui.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers each GUI's scroll view by its id, so reopening the same GUI lands where
 * the player left it.
 */
final class ScrollMemory {

    private final Map<String, Map<String, Integer>> offsetsByGuiId = new HashMap<>();

    /** Remembers the departing GUI's scroll view under its id. */
    void stash(String guiId, Map<String, Integer> offsets) {
        // A copy, because the caller clears its live map right after stashing. Stashing the same
        // id again replaces the earlier view.
        offsetsByGuiId.put(guiId, new HashMap<>(offsets));
    }

    /** A copy of the remembered view for this GUI, or empty if none was stashed. */
    Map<String, Integer> restore(String guiId) {
        // A copy, so merging it into the live offsets never aliases the remembered view.
        return new HashMap<>(offsetsByGuiId.getOrDefault(guiId, Map.of()));
    }

    /** Forgets every remembered view. */
    void forgetAll() {
        offsetsByGuiId.clear();
    }
}
