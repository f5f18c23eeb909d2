package com.bralevo.masugui.network.packets;

import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.PlayerTracker;
import com.bralevo.masugui.network.ServerPacketWork;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from a client to the server on login: the client has the mod, at this feature level, and
 * this is its vanilla menus choice.
 */
public record ClientHelloPacket(int featureLevel, boolean vanillaMenus) {

	/**
	 * The hello of this build, which speaks {@link MasuGuiNetwork#FEATURE_LEVEL}.
	 */
	public ClientHelloPacket(final boolean vanillaMenus) {
		this(MasuGuiNetwork.FEATURE_LEVEL, vanillaMenus);
	}

	public static void encode(final ClientHelloPacket packet, final FriendlyByteBuf buf) {
		buf.m_130130_(packet.featureLevel);
		buf.writeBoolean(packet.vanillaMenus);
	}

	public static ClientHelloPacket decode(final FriendlyByteBuf buf) {
		return new ClientHelloPacket(buf.m_130242_(), buf.readBoolean());
	}

	/**
	 * Server side: mark the sender as a modded client, keyed by the sender's UUID.
	 */
	public static void handle(final ClientHelloPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
		ServerPacketWork.run(contextSupplier, "Client hello", sender ->
				PlayerTracker.markAsModded(sender.m_142081_(), packet.featureLevel, packet.vanillaMenus));
	}
}
