package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.ClientPacketWork;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the server to a player's client: the item the open GUI shows on the pointer.
 */
public record CursorItemPacket(ItemStack item) {

	public static void encode(final CursorItemPacket packet, final FriendlyByteBuf buf) {
		buf.m_130055_(packet.item);
	}

	public static CursorItemPacket decode(final FriendlyByteBuf buf) {
		return new CursorItemPacket(buf.m_130267_());
	}

	public static void handle(final CursorItemPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
		ClientPacketWork.run(contextSupplier, "Cursor item", handler -> handler.handleCursorItem(packet.item));
	}
}
