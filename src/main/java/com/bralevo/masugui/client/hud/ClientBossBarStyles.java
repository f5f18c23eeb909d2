/*
 * Holds the client's single style table and updates it from incoming packets by action: SET stores
 * the packet's style, CLEAR drops one boss and CLEAR_ALL empties the table.
 */
package com.bralevo.masugui.client.hud;

import com.bralevo.masugui.network.packets.BossBarStylePacket;
import com.bralevo.masugui.protocol.BossBarStyle;

import java.util.Optional;
import java.util.UUID;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Client-side style table updated from {@code BossBarStylePacket}s. */
@OnlyIn(Dist.CLIENT)
public final class ClientBossBarStyles {
    private static final BossBarStyleTable TABLE = new BossBarStyleTable();

    private ClientBossBarStyles() {
    }

    public static void apply(BossBarStylePacket packet) {
        switch (packet.action()) {
            // A SET packet without a style throws NoSuchElementException from orElseThrow, leaving
            // the table unchanged.
            case SET -> TABLE.set(packet.bossEventId(), packet.style().orElseThrow());
            case CLEAR -> TABLE.clear(packet.bossEventId());
            case CLEAR_ALL -> TABLE.clearAll();
        }
    }

    public static Optional<BossBarStyle> styleOf(UUID bossEventId) {
        return TABLE.styleOf(bossEventId);
    }

    public static void clearAll() {
        TABLE.clearAll();
    }
}
