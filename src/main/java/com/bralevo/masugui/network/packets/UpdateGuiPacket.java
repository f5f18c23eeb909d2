/*
 * Sends the id of an open GUI and a list of changed element tags from the server to a client. The
 * list travels inside a compound under the "Elements" key, so encode and decode must agree on that
 * key. handle forwards the id and the list to the client handler's update call.
 */
package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.ClientPacketWork;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the server to a player's client to update an open GUI's elements.
 */
public final class UpdateGuiPacket {
	private final String guiId;
	private final ListTag updatedElements;

	public UpdateGuiPacket(final String guiId, final ListTag updatedElements) {
		this.guiId = guiId;
		this.updatedElements = updatedElements;
	}

	public String getGuiId() {
		return this.guiId;
	}

	public ListTag getUpdatedElements() {
		return this.updatedElements;
	}

	public static void encode(final UpdateGuiPacket packet, final FriendlyByteBuf buf) {
		buf.m_130070_(packet.guiId);
		// Wrap the ListTag in a CompoundTag so it can be encoded as NBT data
		final CompoundTag wrapper = new CompoundTag();
		// decode looks up this same "Elements" key, so renaming it on only one side breaks the
		// round trip.
		wrapper.m_128365_("Elements", packet.updatedElements);
		buf.m_130079_(wrapper);
	}

	public static UpdateGuiPacket decode(final FriendlyByteBuf buf) {
		final String guiId = buf.m_130277_();
		final CompoundTag wrapper = buf.m_130260_();
		// When the buffer yields no compound, the packet carries a fresh empty ListTag instead, so
		// a missing wrapper reaches the handler as an empty list rather than null.
		final ListTag elements = wrapper != null ? wrapper.m_128437_("Elements", 10) : new ListTag();

		return new UpdateGuiPacket(guiId, elements);
	}

	public static void handle(final UpdateGuiPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
		ClientPacketWork.run(contextSupplier, "Update GUI", handler -> handler.handleUpdateGui(packet.guiId, packet.updatedElements));
	}
}
