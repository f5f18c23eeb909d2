/*
 * Ships a GUI definition as a single NBT compound from the server to a client. handle passes the
 * compound unchanged to the client handler's open-GUI call through ClientPacketWork.
 */
package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.ClientPacketWork;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the server to a player's client to open a MasuGui.
 */
public final class OpenGuiPacket {
	private final CompoundTag definitionNbt;

	public OpenGuiPacket(final CompoundTag definitionNbt) {
		this.definitionNbt = definitionNbt;
	}

	public CompoundTag getDefinitionNbt() {
		return this.definitionNbt;
	}

	public static void encode(final OpenGuiPacket packet, final FriendlyByteBuf buf) {
		buf.m_130079_(packet.definitionNbt);
	}

	public static OpenGuiPacket decode(final FriendlyByteBuf buf) {
		// The tag is passed on exactly as decoded. This class substitutes no default and does not
		// inspect the definition's contents.
		return new OpenGuiPacket(buf.m_130260_());
	}

	public static void handle(final OpenGuiPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
		ClientPacketWork.run(contextSupplier, "Open GUI", handler -> handler.handleOpenGui(packet.definitionNbt));
	}
}
