package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.ClientPacketWork;
import com.bralevo.masugui.network.ClientboundPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client to open its settings screen. The packet carries no fields.
 */
public record OpenSettingsPacket() {

	public static void encode(final OpenSettingsPacket packet, final FriendlyByteBuf buf) {
		// Nothing to write: the packet has no fields.
	}

	/**
	 * Encode writes no bytes, so decode reads none and returns a new empty record.
	 */
	public static OpenSettingsPacket decode(final FriendlyByteBuf buf) {
		return new OpenSettingsPacket();
	}

	public static void handle(final OpenSettingsPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
		// The handler needs nothing from the packet, so handleOpenSettings is passed as a method
		// reference.
		ClientPacketWork.run(contextSupplier, "Open settings", ClientboundPacketHandler::handleOpenSettings);
	}
}
