/*
 * Moves the handling of every clientbound packet onto the queued work of its network context and
 * passes a single installed handler to that work. Packets call run, and install must happen first,
 * or the work is logged as an error and dropped.
 */
package com.bralevo.masugui.network;

import com.bralevo.masugui.MasuGuiMod;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraftforge.network.NetworkEvent;

/**
 * ClientMessageで繰り返されるenqueueWork+setPacketHandledを一箇所にまとめ、
 * 処理を登録済みのクライアント側handlerへ渡す。
 */
public final class ClientPacketWork {

    /**
     * Volatile so that a handler installed on one thread is seen by work queued on another. The
     * work reads it once per packet into a local.
     */
    private static volatile ClientboundPacketHandler installedHandler;

    private ClientPacketWork() {}

    /**
     * クライアント側のhandlerを登録する。
     */
    public static void install(ClientboundPacketHandler handler) {
        installedHandler = Objects.requireNonNull(handler, "handler");
    }

    /**
     * enqueueWorkでworkを登録済みのhandlerに対して走らせ、setPacketHandledも
     * ここで済ませる。handlerが未登録ならエラーを記録して何もしない。
     *
     * @param packetName ログに出すパケット名
     * @param work       handlerに対して行う処理
     */
    public static void run(Supplier<NetworkEvent.Context> contextSupplier, String packetName,
                           Consumer<ClientboundPacketHandler> work) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ClientboundPacketHandler handler = installedHandler;
            if (handler == null) {
                MasuGuiMod.LOGGER.error("{} arrived but no client packet handler is installed", packetName);
                return;
            }
            work.accept(handler);
        });
        context.setPacketHandled(true);
    }
}
