package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.ClientPacketWork;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-bound packet telling an open MasuGui to play an effect (a cell animation,
 * a sound, a reward reveal).
 */
public final class GuiEffectPacket {
	/**
	 * The kind of client-side GUI effect a server-side GUI asks a player's screen to play.
	 * The wire form is the enum's {@code ordinal()}; decoding validates it against
	 * {@link #values()} and rejects an out-of-range ordinal.
	 */
	public enum EffectType {
		/**
		 * Play an animation on a grid cell.
		 */
		CELL_ANIMATION,
		/**
		 * Play a GUI sound.
		 */
		SOUND,
		/**
		 * Reveal a reward.
		 */
		REWARD_REVEAL
	}

	private final String guiId;
	private final EffectType effectType;
	private final CompoundTag data;

	/**
	 * Builds a packet addressed to the open GUI {@code guiId}, asking its client screen to
	 * play one {@code effectType} effect parameterized by {@code data}.
	 *
	 * @param guiId      the target open GUI's unique id
	 * @param effectType which effect family to play
	 * @param data       the per-effect parameters
	 */
	public GuiEffectPacket(final String guiId, final EffectType effectType, final CompoundTag data) {
		// Fields are stored as given; nothing here checks any of them for null.
		this.guiId = guiId;
		this.effectType = effectType;
		this.data = data;
	}

	/**
	 * Encodes {@code msg} as the {@code guiId} string, the effect type's {@code ordinal()}
	 * as a raw int, then the {@code data} NBT — the inverse of {@link #decode}'s order.
	 *
	 * @param msg the packet to encode
	 * @param buf the buffer to write into
	 */
	public static void encode(final GuiEffectPacket msg, final FriendlyByteBuf buf) {
		buf.m_130070_(msg.guiId);
		// The wire form is the ordinal, so client and server must declare EffectType in the same
		// order. A constant added anywhere but the end shifts every later value.
		buf.writeInt(msg.effectType.ordinal());
		buf.m_130079_(msg.data);
	}

	/**
	 * Decodes a packet from {@code buf}, reading the {@code guiId}, then the effect-type
	 * ordinal, then the NBT. The ordinal is bounds-checked before indexing
	 * {@link EffectType#values()}.
	 *
	 * @param buf the buffer to read from
	 * @return the decoded packet
	 * @throws IllegalArgumentException if the ordinal is out of range for {@link EffectType}
	 */
	public static GuiEffectPacket decode(final FriendlyByteBuf buf) {
		final String guiId = buf.m_130277_();
		final int ordinal = buf.readInt();
		// An out-of-range ordinal is a malformed or malicious payload: fail the packet
		// outright rather than silently playing some default effect.
		if (ordinal < 0 || ordinal >= EffectType.values().length) {
			throw new IllegalArgumentException("Unknown GUI effect type " + ordinal);
		}
		final EffectType effectType = EffectType.values()[ordinal];
		// The NBT is read only after the ordinal check passes, so a bad ordinal fails before the
		// tag is touched.
		final CompoundTag data = buf.m_130260_();

		return new GuiEffectPacket(guiId, effectType, data);
	}

	/**
	 * Hands the effect to the client-side handler, passing the guiId, effect type, and
	 * data through unchanged.
	 *
	 * @param msg            the decoded packet
	 * @param contextSupplier enqueue-work context (client)
	 */
	public static void handle(final GuiEffectPacket msg, final Supplier<NetworkEvent.Context> contextSupplier) {
		// effectType is always a declared constant here, since decode rejects any other ordinal.
		ClientPacketWork.run(contextSupplier, "GUI effect",
				handler -> handler.handleGuiEffect(msg.guiId, msg.effectType, msg.data));
	}
}
