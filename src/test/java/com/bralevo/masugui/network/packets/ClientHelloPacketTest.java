package com.bralevo.masugui.network.packets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.PlayerTracker;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class ClientHelloPacketTest {

    @Test
    void survivesTheWireAndMarksTheSenderModded() {
        ByteBuf wire = Unpooled.buffer();
        FriendlyByteBuf buf = new FriendlyByteBuf(wire);
        ClientHelloPacket.encode(new ClientHelloPacket(true), buf);
        ClientHelloPacket hello = ClientHelloPacket.decode(buf);
        assertEquals(new ClientHelloPacket(MasuGuiNetwork.FEATURE_LEVEL, true), hello);
        assertEquals(0, wire.readableBytes());

        ServerPlayer sender = new ServerPlayer(new MinecraftServer(), UUID.randomUUID(), "Alex");
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender);
        ClientHelloPacket.handle(hello, () -> context);
        assertTrue(context.getPacketHandled());
        UUID id = sender.m_142081_();
        assertTrue(PlayerTracker.hasClientMod(id));
        assertEquals(MasuGuiNetwork.FEATURE_LEVEL, PlayerTracker.featureLevel(id));
        assertTrue(PlayerTracker.prefersVanillaMenus(id));
        // vanilla menus chosen: the client has the mod but gets vanilla screens
        assertFalse(PlayerTracker.isModded(id));
        PlayerTracker.remove(id);
    }
}
