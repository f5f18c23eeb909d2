package com.bralevo.masugui.bossbar;

import com.bralevo.masugui.network.packets.BossBarStylePacket;
import com.bralevo.masugui.protocol.BossBarStyle;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server-side memory of the boss-bar styles defined for each player.
 *
 * <p>Styles are recorded per player and boss event, sent immediately to a player who
 * can receive them, and can be replayed later with {@link #resend}. {@link #forget}
 * drops everything recorded for a player.
 *
 * <p>Delivery is injected as a {@link Delivery} so the rules can be exercised
 * without a running server.
 */
public final class BossBarStyleRegistry {

    /** The server-side facts the registry needs, supplied by the networking layer. */
    public interface Delivery {
        /** Protocol level the player's mod announced. */
        int featureLevel(UUID player);

        /** Whether the player is forced onto the fallback (unstyled) bars. */
        boolean forcedFallback(UUID player);

        /** Sends a packet to one player. */
        void send(UUID player, BossBarStylePacket packet);
    }

    /**
     * Outer key is the player, inner key the boss event. Both levels are concurrent maps, so
     * concurrent calls need no outside lock to keep the maps consistent.
     */
    private final Map<UUID, Map<UUID, BossBarStyle>> stylesByPlayer = new ConcurrentHashMap<>();
    private final Delivery delivery;

    public BossBarStyleRegistry(Delivery delivery) {
        this.delivery = Objects.requireNonNull(delivery, "delivery");
    }

    /**
     * Records a style and sends it to the player if they can receive styles right now.
     */
    public void set(UUID player, UUID bossEvent, BossBarStyle style) {
        Objects.requireNonNull(style, "style");
        // The style is recorded even when the player cannot receive it now, so a later resend
        // still has it. A null player or boss event throws, because ConcurrentHashMap rejects null
        // keys.
        stylesByPlayer.computeIfAbsent(player, ignored -> new ConcurrentHashMap<>()).put(bossEvent, style);
        if (receivesStyles(player)) {
            delivery.send(player, BossBarStylePacket.set(bossEvent, style));
        }
    }

    /**
     * Forgets a style and removes it on the client. A removal for a style that was
     * never recorded produces no packet.
     */
    public void clear(UUID player, UUID bossEvent) {
        Map<UUID, BossBarStyle> styles = stylesByPlayer.get(player);
        // The record is removed before the capability check. A player who cannot receive styles
        // still loses it, and a later resend will not bring it back.
        if (styles == null || styles.remove(bossEvent) == null) {
            return; // nothing recorded — produce no packet
        }
        if (receivesStyles(player)) {
            delivery.send(player, BossBarStylePacket.clear(bossEvent));
        }
    }

    /**
     * Replays a player's recorded styles. Does nothing if they cannot receive styles.
     */
    public void resend(UUID player) {
        if (!receivesStyles(player)) {
            return;
        }
        // One set packet per recorded style, in map iteration order. A player with no records
        // sends nothing.
        stylesByPlayer.getOrDefault(player, Map.of()).forEach(
                (bossEvent, style) -> delivery.send(player, BossBarStylePacket.set(bossEvent, style)));
    }

    /**
     * Tells a player's client to drop all its styled bars. Only sent to clients at
     * feature level 3 or above, and only when styles were recorded for the player;
     * the recorded styles themselves are kept.
     */
    public void hideAll(UUID player) {
        // Only the feature level is checked here, not forcedFallback, so a forced-fallback client
        // at level 3 still gets the clear-all packet.
        if (delivery.featureLevel(player) < 3) {
            return;
        }
        if (stylesByPlayer.getOrDefault(player, Map.of()).isEmpty()) {
            return; // nothing recorded — nothing to clear
        }
        delivery.send(player, BossBarStylePacket.clearAll());
    }

    /** Drops every style recorded for the player. */
    public void forget(UUID player) {
        // After this, resend sends nothing and hideAll stays silent until set records a style
        // again.
        stylesByPlayer.remove(player);
    }

    public Map<UUID, BossBarStyle> stylesOf(UUID player) {
        // An immutable snapshot: callers cannot change the registry through it, and later changes
        // do not show in it.
        return Map.copyOf(stylesByPlayer.getOrDefault(player, Map.of()));
    }

    /**
     * A player receives styles when their client announced feature level 3 or above
     * and is not forced onto the fallback.
     */
    public boolean receivesStyles(UUID player) {
        // The level is checked first; forcedFallback is asked only at level 3 or above.
        return delivery.featureLevel(player) >= 3
                && !delivery.forcedFallback(player);
    }
}
