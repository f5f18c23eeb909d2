/*
 * Carries one GUI id from the server to the client. encode writes only that id and decode reads it
 * back. handle queues the client handler's close call for the id through ClientPacketWork,
 * labelled "Close GUI".
 */
package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.ClientPacketWork;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the server to a player's client to close an open GUI.
 */
public final class CloseGuiPacket {
	private final String guiId;

	public CloseGuiPacket(final String guiId) {
		this.guiId = guiId;
	}

	public String getGuiId() {
		return this.guiId;
	}

	public static void encode(final CloseGuiPacket packet, final FriendlyByteBuf buf) {
		buf.m_130070_(packet.guiId);
	}

	public static CloseGuiPacket decode(final FriendlyByteBuf buf) {
		return new CloseGuiPacket(buf.m_130277_());
	}

	public static void handle(final CloseGuiPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
		// The id reaches the handler exactly as decoded: nothing here checks that it is non-empty
		// or names a GUI that is currently open.
		ClientPacketWork.run(contextSupplier, "Close GUI", handler -> handler.handleCloseGui(packet.guiId));
	}
}
