package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.PlayerTracker;
import com.bralevo.masugui.network.ServerPacketWork;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries a single flag from a client to the server: the player's vanilla
 * menus choice.
 */
public record VanillaMenusPacket(boolean vanillaMenus) {

	public static void encode(final VanillaMenusPacket packet, final FriendlyByteBuf buf) {
		buf.writeBoolean(packet.vanillaMenus);
	}

	public static VanillaMenusPacket decode(final FriendlyByteBuf buf) {
		return new VanillaMenusPacket(buf.readBoolean());
	}

	/**
	 * Server side: record the sender's choice in {@link PlayerTracker}, keyed by
	 * the sender's UUID.
	 */
	public static void handle(final VanillaMenusPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
		// The packet carries no player id. The entry is keyed from the sender the context
		// supplies, so a client can set only its own choice.
		ServerPacketWork.run(contextSupplier, "Vanilla menus choice", sender ->
				PlayerTracker.setVanillaMenus(sender.m_142081_(), packet.vanillaMenus));
	}
}
