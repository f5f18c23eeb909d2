/*
 * Tests ClientHelloPacket.handle directly, with no host. It builds a player named Alex on a bare
 * MinecraftServer and wraps that player in a play-to-server NetworkEvent.Context, which a lambda
 * supplies. A hello built with true must leave PlayerTracker reporting both the client mod and the
 * vanilla-menu preference, while isModded stays false. The id is removed from the tracker at the
 * end.
 */
package com.bralevo.masugui.network.packets;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.network.PlayerTracker;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class ClientHelloPacketTest {

    @Test
    void aHelloChoosingVanillaMenusKeepsTheModdedClientOnChests() {
        // A random UUID keeps this player's tracker entry apart from the entries of other tests.
        ServerPlayer sender = new ServerPlayer(new MinecraftServer(), UUID.randomUUID(), "Alex");
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender);
        // handle takes a supplier of the context, so the lambda hands back the context built
        // above.
        ClientHelloPacket.handle(new ClientHelloPacket(true), () -> context);
        UUID id = sender.m_142081_();
        assertTrue(PlayerTracker.hasClientMod(id));
        assertTrue(PlayerTracker.prefersVanillaMenus(id));
        // vanilla menus chosen: the client has the mod but gets vanilla screens
        assertFalse(PlayerTracker.isModded(id));
        PlayerTracker.remove(id);
    }
}
