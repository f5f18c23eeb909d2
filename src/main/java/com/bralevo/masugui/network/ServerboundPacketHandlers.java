/*
 * Carries the two server-side callbacks that MasuGuiNetwork.register wires into the Interaction
 * and EditorPreviewRequest registrations. The compact constructor rejects null for either one, so
 * a missing handler fails at construction instead of when a packet arrives.
 */
package com.bralevo.masugui.network;

import com.bralevo.masugui.network.packets.EditorPreviewRequestPacket;
import com.bralevo.masugui.network.packets.InteractionPacket;

import java.util.Objects;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

/** サーバー側で受け取るC2Sパケットのハンドラ */
public record ServerboundPacketHandlers(
        BiConsumer<ServerPlayer, InteractionPacket> interaction,
        BiConsumer<ServerPlayer, EditorPreviewRequestPacket> editorRequest
) {

    public ServerboundPacketHandlers {
        Objects.requireNonNull(interaction, "interaction");
        Objects.requireNonNull(editorRequest, "editorRequest");
    }
}
