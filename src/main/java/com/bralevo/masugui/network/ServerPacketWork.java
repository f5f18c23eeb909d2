/*
 * Runs a serverbound packet's work on the queued work of its network context, passing the sending
 * player, and marks the packet handled right away. Any non-fatal failure becomes a logged error
 * naming the packet and the sender instead of propagating.
 */
package com.bralevo.masugui.network;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.util.HandlerFailures;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * ServerMessageで繰り返されるenqueueWork+setPacketHandledを一箇所にまとめたもの。
 *
 * 処理の時点で送信者が居なければ何もせず、処理の失敗は致命的なもの以外ログに残す。
 */
public final class ServerPacketWork {

    private ServerPacketWork() {}

    /**
     * @param packetName ログに出すパケット名
     */
    public static void run(Supplier<NetworkEvent.Context> contextSupplier, String packetName,
                           Consumer<ServerPlayer> work) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The sender is read inside the queued work, and when there is none the work is
            // skipped without logging.
            ServerPlayer sender = context.getSender();
            if (sender == null) {
                return;
            }
            try {
                work.accept(sender);
            } catch (Throwable failure) {
                // Failures that HandlerFailures judges fatal are rethrown before logging, so they
                // propagate out of the queued work.
                HandlerFailures.rethrowIfFatal(failure);
                MasuGuiMod.LOGGER.error("{} from {} failed", packetName, sender.m_7755_().getString(), failure);
            }
        });
        context.setPacketHandled(true);
    }
}
