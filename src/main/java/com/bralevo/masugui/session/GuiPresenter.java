/*
 * Opens and closes a session's GUI, choosing between the client-mod screen and the server-side
 * fallback menu. present records the open dimension, then sends the definition in an OpenGuiPacket
 * when PlayerTracker says the player can render it, and opens the fallback otherwise. The chosen
 * path is stored with setEnhanced, which close later uses to pick the matching way to shut it.
 * Both closing methods end the session through GuiSessionManager.endSilently before sending any
 * close packet or calling m_6915_.
 */
package com.bralevo.masugui.session;

import com.bralevo.masugui.fallback.FallbackGuiMapper;
import com.bralevo.masugui.fallback.MasuGuiMenu;
import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.PlayerTracker;
import com.bralevo.masugui.network.packets.CloseGuiPacket;
import com.bralevo.masugui.network.packets.OpenGuiPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class GuiPresenter {

    public static void present(ServerPlayer player, GuiSession session) {
        session.recordOpenDimension(player);
        if (PlayerTracker.canRenderEnhanced(player, session.definition())) {
            session.setEnhanced(true);
            // When f_36096_ differs from f_36095_, m_6915_ runs first, and the session is marked
            // suspended only while that call runs.
            if (player.f_36096_ != player.f_36095_) {
                session.setSuspended(true);
                player.m_6915_();
                session.setSuspended(false);
            }
            MasuGuiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new OpenGuiPacket(session.definition().toNbt()));
        } else {
            session.setEnhanced(false);
            FallbackGuiMapper.openFallback(player, session);
        }
    }

    /**
     * Closes whatever may be open, even without a session: ends any session, sends a
     * CloseGuiPacket with an empty id when the player has the client mod, and calls m_6915_ only
     * when f_36096_ is a MasuGuiMenu.
     */
    public static void closeAnything(ServerPlayer player) {
        GuiSessionManager.getSession(player.m_142081_())
                .ifPresent(session -> GuiSessionManager.endSilently(player.m_142081_(), session));
        if (PlayerTracker.hasClientMod(player.m_142081_())) {
            MasuGuiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new CloseGuiPacket(""));
        }
        if (player.f_36096_ instanceof MasuGuiMenu) {
            player.m_6915_();
        }
    }

    /**
     * Does nothing without a session; an enhanced session gets a CloseGuiPacket naming its guiId,
     * and any other session gets m_6915_.
     */
    public static void close(ServerPlayer player) {
        GuiSession session = GuiSessionManager.getSession(player.m_142081_()).orElse(null);
        if (session == null) {
            return;
        }
        GuiSessionManager.endSilently(player.m_142081_(), session);
        if (session.isEnhanced()) {
            MasuGuiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new CloseGuiPacket(session.guiId()));
        } else {
            player.m_6915_();
        }
    }
}
