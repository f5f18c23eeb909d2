/*
 * Stores one value per player for each GUI and element pair, in a nested map keyed first by player
 * UUID; forgetPlayer drops a player's whole map.
 */
package com.bralevo.masugui.fallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Values remembered per player, keyed by GUI id and element id.
 */
final class PerGuiValues<V> {
    private final Map<UUID, Map<String, V>> valuesByPlayer = new HashMap<>();
    private final V defaultValue;

    PerGuiValues(V defaultValue) {
        this.defaultValue = defaultValue;
    }

    V get(UUID playerId, String guiId, String elementId) {
        // Lookups never create entries; unknown players or keys get the default given at
        // construction.
        return valuesByPlayer.getOrDefault(playerId, Map.of())
                .getOrDefault(key(guiId, elementId), defaultValue);
    }

    void set(UUID playerId, String guiId, String elementId, V value) {
        valuesByPlayer.computeIfAbsent(playerId, id -> new HashMap<>())
                .put(key(guiId, elementId), value);
    }

    void forgetPlayer(UUID playerId) {
        valuesByPlayer.remove(playerId);
    }

    private static String key(String guiId, String elementId) {
        // Keys join both ids with "#": GUI "shop" and element "page" give "shop#page".
        return guiId + "#" + elementId;
    }
}
