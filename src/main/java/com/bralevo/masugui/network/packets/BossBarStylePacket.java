package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.ClientPacketWork;
import com.bralevo.masugui.protocol.BossBarStyle;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client to set or clear the {@link BossBarStyle} of a boss bar, keyed by
 * the boss event's UUID. Handled on the client through {@link ClientPacketWork}.
 */
public record BossBarStylePacket(Action action, UUID bossEventId, Optional<BossBarStyle> style) {

	/** The operation a packet requests. */
	public enum Action {
		/** Record the carried style for the event, replacing any previous one. */
		SET,
		/** Drop any style recorded for the event, leaving its id unstyled. */
		CLEAR,
		/** Drop all styles for every event, leaving all ids unstyled. */
		CLEAR_ALL
	}

	/**
	 * The placeholder event id carried by {@link Action#CLEAR_ALL}, which names no
	 * single event but still has to ship a UUID.
	 */
	private static final UUID NO_EVENT = new UUID(0L, 0L);

	public BossBarStylePacket {
		Objects.requireNonNull(action, "action");
		Objects.requireNonNull(bossEventId, "bossEventId");
		Objects.requireNonNull(style, "style");
		// SET must carry a style, and CLEAR and CLEAR_ALL must not. The factories and decode all
		// build through this check, so a packet whose style disagrees with its action never
		// exists.
		if ((action == Action.SET) != style.isPresent()) {
			throw new IllegalArgumentException("A boss bar style packet carries a style exactly when it sets one");
		}
	}

	/**
	 * Applies {@code style} to the boss event {@code bossEventId}.
	 */
	public static BossBarStylePacket set(final UUID bossEventId, final BossBarStyle style) {
		return new BossBarStylePacket(Action.SET, bossEventId, Optional.of(style));
	}

	/**
	 * Removes any style recorded for {@code bossEventId}, leaving its id unstyled.
	 */
	public static BossBarStylePacket clear(final UUID bossEventId) {
		return new BossBarStylePacket(Action.CLEAR, bossEventId, Optional.empty());
	}

	/**
	 * Removes all styles for every event, leaving all ids unstyled.
	 */
	public static BossBarStylePacket clearAll() {
		// CLEAR_ALL names no event. The placeholder only fills the id field, which encode always
		// writes whatever the action.
		return new BossBarStylePacket(Action.CLEAR_ALL, NO_EVENT, Optional.empty());
	}

	public static void encode(final BossBarStylePacket packet, final FriendlyByteBuf buf) {
		buf.m_130068_(packet.action);
		buf.m_130077_(packet.bossEventId);
		// The style is written only for SET. Decode reads it back on the same condition, so the
		// two sides must stay in step or every later byte shifts.
		packet.style.ifPresent(style -> style.write(buf));
	}

	public static BossBarStylePacket decode(final FriendlyByteBuf buf) {
		final Action action = buf.m_130066_(Action.class);
		final UUID bossEventId = buf.m_130259_();
		// Reading a style for any action other than SET would consume bytes that encode never
		// wrote.
		final Optional<BossBarStyle> style = action == Action.SET
				? Optional.of(BossBarStyle.read(buf))
				: Optional.empty();

		return new BossBarStylePacket(action, bossEventId, style);
	}

	public static void handle(final BossBarStylePacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
		ClientPacketWork.run(contextSupplier, "Boss bar style",
				handler -> handler.handleBossBarStyle(packet));
	}
}
