package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.ClientPacketWork;
import com.bralevo.masugui.protocol.ClientSetting;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the client to show, flip or set one of its {@link ClientSetting}s.
 *
 * <p>The setting travels as an enum and the value as a short string. A
 * {@link ClientSetting.Change#SET} must carry one of the setting's canonical
 * values; every other change carries an empty value.
 */
public record ClientSettingPacket(ClientSetting setting, ClientSetting.Change change, String value) {

	/**
	 * The longest a shipped value may be.
	 */
	private static final int MAX_VALUE_LENGTH = 32;

	public ClientSettingPacket {
		Objects.requireNonNull(setting, "setting");
		Objects.requireNonNull(change, "change");
		Objects.requireNonNull(value, "value");
		if (change == ClientSetting.Change.SET) {
			// The value must equal its own canonical form exactly. Input that canonical() maps to
			// a different string is refused, and so is input it does not recognise.
			if (setting.canonical(value).filter(value::equals).isEmpty()) {
				throw new IllegalArgumentException(
						"'" + value + "' is not a canonical " + setting + " value " + setting.choices());
			}
		} else if (!value.isEmpty()) {
			// Every change other than SET must ship an empty value, which is what show and flip
			// pass.
			throw new IllegalArgumentException(change + " carries no value");
		}
	}

	/**
	 * Asks the client to show {@code setting}.
	 */
	public static ClientSettingPacket show(final ClientSetting setting) {
		return new ClientSettingPacket(setting, ClientSetting.Change.SHOW, "");
	}

	/**
	 * Asks the client to flip {@code setting}.
	 */
	public static ClientSettingPacket flip(final ClientSetting setting) {
		return new ClientSettingPacket(setting, ClientSetting.Change.FLIP, "");
	}

	/**
	 * Sets {@code setting} to {@code canonicalValue}, which must be one of the
	 * setting's canonical values.
	 */
	public static ClientSettingPacket set(final ClientSetting setting, final String canonicalValue) {
		return new ClientSettingPacket(setting, ClientSetting.Change.SET, canonicalValue);
	}

	public static void encode(final ClientSettingPacket packet, final FriendlyByteBuf buf) {
		buf.m_130068_(packet.setting);
		buf.m_130068_(packet.change);
		// Encode and decode share MAX_VALUE_LENGTH as the string cap, so every canonical value has
		// to fit within 32.
		buf.m_130072_(packet.value, MAX_VALUE_LENGTH);
	}

	public static ClientSettingPacket decode(final FriendlyByteBuf buf) {
		// Decoding goes through the constructor, so a received packet that breaks the SET or
		// empty-value rule throws instead of reaching the handler.
		return new ClientSettingPacket(
				buf.m_130066_(ClientSetting.class),
				buf.m_130066_(ClientSetting.Change.class),
				buf.m_130136_(MAX_VALUE_LENGTH));
	}

	public static void handle(final ClientSettingPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
		ClientPacketWork.run(contextSupplier, "Client setting",
				handler -> handler.handleClientSetting(packet));
	}
}
