package com.bralevo.masugui.bossbar;

import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.PlayerTracker;
import com.bralevo.masugui.network.packets.BossBarStylePacket;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Entry point for styling boss bars: obtain the registry with {@link #registry},
 * then bind a style to a bar with
 * {@link BossBarStyleRegistry#set(java.util.UUID, java.util.UUID, com.bralevo.masugui.protocol.BossBarStyle)}
 * and remove it with
 * {@link BossBarStyleRegistry#clear(java.util.UUID, java.util.UUID)}.
 */
public final class BossBarStyles {

    /**
     * Built when the class loads: one registry, and its records, for the whole process until
     * forget drops them.
     */
    private static final BossBarStyleRegistry REGISTRY =
            new BossBarStyleRegistry(new ChannelDelivery());

    private BossBarStyles() {
    }

    /** The process-wide registry. */
    public static BossBarStyleRegistry registry() {
        return REGISTRY;
    }

    /**
     * Answers the registry's questions from {@link PlayerTracker} and sends over
     * {@link MasuGuiNetwork#CHANNEL} to the online player, if any.
     */
    private static final class ChannelDelivery implements BossBarStyleRegistry.Delivery {

        @Override
        public int featureLevel(UUID player) {
            return PlayerTracker.featureLevel(player);
        }

        @Override
        public boolean forcedFallback(UUID player) {
            return PlayerTracker.isForcedFallback(player);
        }

        @Override
        public void send(UUID player, BossBarStylePacket packet) {
            // With no running server there is nowhere to send, so the packet is dropped.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            ServerPlayer target = server == null ? null : server.m_6846_().m_11259_(player);
            // An offline player is skipped silently. The style stays recorded in the registry for
            // a later resend.
            if (target == null) {
                return;
            }
            // target is effectively final, so the supplier handed to PLAYER can capture it.
            MasuGuiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), packet);
        }
    }
}
