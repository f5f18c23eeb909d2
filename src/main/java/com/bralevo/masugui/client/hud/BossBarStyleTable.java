/*
 * Maps boss event UUIDs to their styles in a plain HashMap. set replaces any earlier style for the
 * same ID, clear and clearAll remove entries, and styleOf returns empty for an unknown ID.
 */
package com.bralevo.masugui.client.hud;

import com.bralevo.masugui.protocol.BossBarStyle;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Per-boss style table keyed by boss event UUID; pure state, no UI. */
public final class BossBarStyleTable {
    private final Map<UUID, BossBarStyle> styles = new HashMap<>();

    public void set(UUID bossEventId, BossBarStyle style) {
        styles.put(bossEventId, style);
    }

    public void clear(UUID bossEventId) {
        styles.remove(bossEventId);
    }

    public void clearAll() {
        styles.clear();
    }

    public Optional<BossBarStyle> styleOf(UUID bossEventId) {
        return Optional.ofNullable(styles.get(bossEventId));
    }

    public int size() {
        return styles.size();
    }
}
