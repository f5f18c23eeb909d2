/*
 * Carries an editor document pair from the client to the server to be previewed or saved, tagged
 * with a requestId that the EditorPreviewPacket reply pairs with. encode and decode share one
 * field order. handle runs the caller-supplied handler with the sending player through
 * ServerPacketWork.
 */
package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.ServerPacketWork;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the client to the server with an editor document to preview or, with
 * {@link #save} set, to save. The documents are capped at
 * {@link EditorOpenPacket#MAX_DOCUMENT_LENGTH}.
 */
public record EditorPreviewRequestPacket(int requestId, String modId, String guiName,
										 String enhancedJson, String fallbackJson,
										 boolean save, boolean force) {

	public static void encode(final EditorPreviewRequestPacket packet, final FriendlyByteBuf buffer) {
		buffer.m_130130_(packet.requestId);
		buffer.m_130070_(packet.modId);
		buffer.m_130070_(packet.guiName);
		// Uses the same limit as EditorOpenPacket, so any document the server can send to the
		// editor also fits within the request's limit.
		buffer.m_130072_(packet.enhancedJson, EditorOpenPacket.MAX_DOCUMENT_LENGTH);
		buffer.m_130072_(packet.fallbackJson, EditorOpenPacket.MAX_DOCUMENT_LENGTH);
		buffer.writeBoolean(packet.save);
		buffer.writeBoolean(packet.force);
	}

	public static EditorPreviewRequestPacket decode(final FriendlyByteBuf buffer) {
		// Arguments are read left to right, so save is read before force. Swapping the two boolean
		// writes in encode would silently swap the flags.
		return new EditorPreviewRequestPacket(buffer.m_130242_(), buffer.m_130277_(),
				buffer.m_130277_(), buffer.m_130136_(EditorOpenPacket.MAX_DOCUMENT_LENGTH),
				buffer.m_130136_(EditorOpenPacket.MAX_DOCUMENT_LENGTH),
				buffer.readBoolean(), buffer.readBoolean());
	}

	public static void handle(final EditorPreviewRequestPacket packet,
							  final Supplier<NetworkEvent.Context> contextSupplier,
							  final BiConsumer<ServerPlayer, EditorPreviewRequestPacket> handler) {
		// The work label includes modId and guiName, which identifies the document a failing
		// request was about.
		ServerPacketWork.run(contextSupplier,
				"Editor request for " + packet.modId + "/" + packet.guiName,
				sender -> handler.accept(sender, packet));
	}
}
