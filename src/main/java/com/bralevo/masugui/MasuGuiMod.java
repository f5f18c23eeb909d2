/*
 * Forge entry point for mod id "masugui". The constructor registers both configs and the element
 * descriptors, and wires the network so serverbound interactions reach GuiSessionManager and
 * editor requests reach EditorServer. It then subscribes this instance to the Forge event bus. At
 * each server tick's end it advances sessions, the interaction gate and the due notices and hints.
 * On logout it drops the player's state in each per-player store by UUID.
 */
package com.bralevo.masugui;

import com.bralevo.masugui.client.ClientSetup;
import com.bralevo.masugui.command.MasuGuiCommand;
import com.bralevo.masugui.descriptor.ServerElementDescriptors;
import com.bralevo.masugui.editor.EditorServer;
import com.bralevo.masugui.json.JsonGui;
import com.bralevo.masugui.network.ClientModHint;
import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.OutdatedClientNotice;
import com.bralevo.masugui.network.PlayerTracker;
import com.bralevo.masugui.network.ServerboundPacketHandlers;
import com.bralevo.masugui.session.GuiSessionManager;
import com.bralevo.masugui.session.InteractionGate;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mod's start: registers the configs, the element types, the network and the server hooks.
 */
@Mod("masugui")
public final class MasuGuiMod {
    public static final Logger LOGGER = LogManager.getLogger("MasuGUI");

    public MasuGuiMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, MasuGuiConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, MasuGuiClientConfig.SPEC);
        // Both sides decode GUIs, so the element tables are installed in common code.
        ServerElementDescriptors.install();
        MasuGuiNetwork.register(new ServerboundPacketHandlers(
                (player, packet) -> GuiSessionManager.handleInteraction(player, packet.guiId(),
                        packet.elementId(), packet.interactionType(), packet.data()),
                EditorServer::handleRequest));
        // When GuiSessionManager retires a session, JsonGui forgets it too, keeping the two in
        // step.
        GuiSessionManager.addRetiredSessionListener(JsonGui::forgetSession);
        // Registering this instance is what makes its @SubscribeEvent methods receive events.
        MinecraftForge.EVENT_BUS.register(this);
        // Client-only event handlers are registered only on the client dist.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSetup.registerClientEvents();
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        MasuGuiCommand.register(event.getDispatcher());
    }

    /**
     * One phase only: the click queue drains once per tick.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Skips the START phase and the case with no running server.
        if (event.phase != TickEvent.Phase.END || server == null) {
            return;
        }
        GuiSessionManager.tickSessions(server);
        InteractionGate.tick(server);
        OutdatedClientNotice.sendDueNotices(server);
        ClientModHint.sendDueHints(server);
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only records the login; the hint itself goes out later from sendDueHints on a server
        // tick.
        ClientModHint.onLogin(event.getPlayer().m_142081_());
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Every store is cleared by the same UUID, so a player who logs in again starts without
        // old sessions, gate or tracker state.
        UUID id = event.getPlayer().m_142081_();
        GuiSessionManager.removeSession(id);
        JsonGui.removeSession(id);
        InteractionGate.forget(id);
        MasuGuiCommand.forget(id);
        PlayerTracker.remove(id);
    }
}
