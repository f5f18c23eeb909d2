package com.bralevo.masugui.client;

import com.bralevo.masugui.MasuGuiClientConfig;
import com.bralevo.masugui.client.hud.BossBarHud;
import com.bralevo.masugui.client.settings.MenuMode;
import com.bralevo.masugui.network.ClientPacketWork;
import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.packets.ClientHelloPacket;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client-side setup: wires the client packet handler and the client-only event
 * subscribers.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientSetup {

    /** Installs the client handler and registers client event subscribers. */
    public static void registerClientEvents() {
        // Install the client handler for clientbound packets.
        ClientPacketWork.install(new ClientPacketHandler());

        // Login and logout handling.
        MinecraftForge.EVENT_BUS.register(new ClientSetup());

        // The boss-bar HUD overlay.
        MinecraftForge.EVENT_BUS.register(new BossBarHud());
    }

    /**
     * An instance method, so it is subscribed by register(new ClientSetup()); a static handler
     * would need the class registered instead.
     */
    @SubscribeEvent
    public void onClientLogout(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        // Remembered scroll views belong to the session that is ending.
        ClientGuiState.forgetRemembered();
    }

    /**
     * Sent on every login. The vanilla-menus flag is read from the config at send time, so a
     * changed setting takes effect from the next login.
     */
    @SubscribeEvent
    public void onClientLogin(ClientPlayerNetworkEvent.LoggedInEvent event) {
        // Tell the server this client has the mod, and whether it wants vanilla menus.
        MasuGuiNetwork.CHANNEL.send(
                PacketDistributor.SERVER.noArg(),
                new ClientHelloPacket(MasuGuiClientConfig.MENUS.get() == MenuMode.VANILLA));
    }
}
