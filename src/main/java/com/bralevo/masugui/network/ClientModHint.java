/*
 * Sends a one-time chat hint that points players to the client mod. Login records a due time in a
 * DueNotices, and a server-side caller polls sendDueHints. Each due player who is still online and
 * has not completed the client handshake by then gets a gold-prefixed message with a clickable
 * link. On disconnect, PlayerTracker.remove calls forget, which drops the pending entry.
 */
package com.bralevo.masugui.network;

import com.bralevo.masugui.MasuGuiConfig;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * プレイヤーがログインしたら、少し待ってクライアントMODを案内するチャットメッセージを送る。
 *
 * その間にクライアントMODを持っていると分かったプレイヤーには送らない。
 */
public final class ClientModHint {

    private static final DueNotices dueHints = new DueNotices();

    private ClientModHint() {}

    /** プレイヤーがログインしたときに呼ぶ。 */
    public static void onLogin(UUID playerId) {
        // The config switch is checked only here at login, so turning it off later does not cancel
        // hints that are already scheduled.
        if (!MasuGuiConfig.CLIENT_MOD_HINT.get()) {
            return;
        }
        // The delay is configured in seconds, and multiplying by 1000L does the math in long. For
        // example, 10 seconds becomes a due time 10000 ms after now.
        dueHints.schedule(playerId, System.currentTimeMillis(), MasuGuiConfig.CLIENT_MOD_HINT_DELAY_SECONDS.get() * 1000L);
    }

    /** 期限の来たヒントを送り届ける。 */
    public static void sendDueHints(MinecraftServer server) {
        // takeDue removes entries as it returns them, so each hint is tried at most once. A player
        // who has left by then gets nothing and is not retried.
        for (UUID playerId : dueHints.takeDue(System.currentTimeMillis())) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            // 届く前にクライアントが名乗っていたら送らない
            if (player != null && !PlayerTracker.hasClientMod(playerId)) {
                player.m_5661_(buildMessage(), false);
            }
        }
    }

    /** プレイヤーが切断したときに呼ぶ。 */
    static void forget(UUID playerId) {
        dueHints.forget(playerId);
    }

    private static MutableComponent buildMessage() {
        String url = MasuGuiConfig.CLIENT_MOD_HINT_URL.get();
        MutableComponent link = new TextComponent(MasuGuiConfig.CLIENT_MOD_HINT_LINK_TEXT.get())
                .m_130938_(style -> style.m_131140_(ChatFormatting.AQUA).m_131162_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, url))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, new TextComponent(url))));
        return new TextComponent("[MasuGUI] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(new TextComponent(MasuGuiConfig.CLIENT_MOD_HINT_MESSAGE.get() + " ")
                        .m_130940_(ChatFormatting.GRAY))
                .m_7220_(link);
    }
}
