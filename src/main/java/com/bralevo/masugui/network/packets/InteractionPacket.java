package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.network.ServerPacketWork;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the client to the server to report a player interaction with one
 * MasuGui element. Every value comes from the client and is untrusted.
 */
public final class InteractionPacket {
	private final String guiId;
	private final String elementId;
	private final InteractionType interactionType;
	private final CompoundTag data;

	/**
	 * @param guiId           the target open GUI's unique id
	 * @param elementId       the target element's id within that GUI
	 * @param interactionType what the player did
	 * @param data            the interaction payload
	 */
	public InteractionPacket(final String guiId, final String elementId, final InteractionType interactionType, final CompoundTag data) {
		// Fields are stored as given; only decode swaps a missing data tag for an empty compound.
		this.guiId = guiId;
		this.elementId = elementId;
		this.interactionType = interactionType;
		this.data = data;
	}

	/**
	 * Writes the wire fields in the order {@link #decode} reads them: the target
	 * {@code guiId} string, the target {@code elementId} string, the interaction-type
	 * enum, then the {@code data} compound tag.
	 */
	public static void encode(final InteractionPacket packet, final FriendlyByteBuf buf) {
		// The order must match decode: gui id, element id, interaction type, then data.
		buf.m_130070_(packet.guiId);
		buf.m_130070_(packet.elementId);
		buf.m_130068_(packet.interactionType);
		buf.m_130079_(packet.data);
	}

	/**
	 * Decodes all four fields. A missing {@code data} tag becomes an empty compound.
	 */
	public static InteractionPacket decode(final FriendlyByteBuf buf) {
		final String guiId = buf.m_130277_();
		final String elementId = buf.m_130277_();
		final InteractionType interactionType = buf.m_130066_(InteractionType.class);
		final CompoundTag data = buf.m_130260_();

		// Substituting an empty compound means a decoded packet never hands the server handler
		// null data.
		return new InteractionPacket(guiId, elementId, interactionType, data != null ? data : new CompoundTag());
	}

	/**
	 * @return the target open GUI's unique id
	 */
	public String guiId() {
		return guiId;
	}

	/**
	 * @return the target element's id within that GUI
	 */
	public String elementId() {
		return elementId;
	}

	/**
	 * @return the interaction type
	 */
	public InteractionType interactionType() {
		return interactionType;
	}

	/**
	 * @return the interaction payload
	 */
	public CompoundTag data() {
		return data;
	}

	/**
	 * Runs the server-side {@code handler} for the sending player, labelled with the
	 * interaction and target element.
	 *
	 * @param packet          the decoded packet
	 * @param contextSupplier enqueue-work context (server)
	 * @param handler         the receiving side's interaction handler
	 */
	public static void handle(final InteractionPacket packet, final Supplier<NetworkEvent.Context> contextSupplier,
			final BiConsumer<ServerPlayer, InteractionPacket> handler) {
		// The label is built from the client-sent type and element id before the work runs; the
		// handler gets the sender along with the packet.
		ServerPacketWork.run(contextSupplier,
				"Interaction " + packet.interactionType + " on '" + packet.elementId + "'",
				sender -> handler.accept(sender, packet));
	}
}
