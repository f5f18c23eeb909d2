/*
 * Asks players whose client mod reports a feature level below the boss bar level to update.
 * onClientHello, which PlayerTracker.markAsModded calls, schedules a notice 4 seconds out in a
 * DueNotices. sendDueNotices then delivers each due notice to players still online, and forget
 * drops a pending notice on disconnect. The message includes this side's MasuGUI version and ends
 * with a configured clickable link.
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
import net.minecraftforge.fml.ModList;

/**
 * 機能レベルの古いMOD入りクライアントが接続してきたら、対応版へ上げるよう案内する
 * チャットメッセージを少し待って一度だけ送る。
 */
public final class OutdatedClientNotice {

    /** チャットを送るまでの猶予 */
    private static final long DELAY_MILLIS = 4000;

    private static final DueNotices dueNotices = new DueNotices();

    private OutdatedClientNotice() {}

    /**
     * ClientHelloが来たときに呼ぶ。対応済みのクライアントや通知を切ってあるサーバーでは
     * 何もしない。
     */
    static void onClientHello(UUID playerId, int clientFeatureLevel) {
        // Level 3 is the cutoff: a client reporting 2 is scheduled, while 3 or 4 is not. The
        // config switch is read only here, at hello time.
        if (clientFeatureLevel >= MasuGuiNetwork.BOSS_BAR_FEATURE_LEVEL || !MasuGuiConfig.OUTDATED_CLIENT_NOTICE.get()) {
            return;
        }
        dueNotices.schedule(playerId, System.currentTimeMillis(), DELAY_MILLIS);
    }

    /** 期限の来たメッセージを送り届ける。 */
    public static void sendDueNotices(MinecraftServer server) {
        for (UUID playerId : dueNotices.takeDue(System.currentTimeMillis())) {
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player != null) {
                player.m_5661_(buildMessage(), false);
            }
        }
    }

    /** プレイヤーが切断したときに呼ぶ。 */
    static void forget(UUID playerId) {
        dueNotices.forget(playerId);
    }

    private static MutableComponent buildMessage() {
        // The version comes from the masugui entry in the loaded mod list, and a missing entry
        // throws rather than producing a message without it.
        String version = ModList.get()
                .getModContainerById("masugui")
                .orElseThrow(() -> new IllegalStateException("MasuGUI is not in the mod list"))
                .getModInfo()
                .getVersion()
                .toString();
        String url = MasuGuiConfig.OUTDATED_CLIENT_URL.get();
        MutableComponent link = new TextComponent(MasuGuiConfig.OUTDATED_CLIENT_LINK_TEXT.get())
                .m_130938_(style -> style.m_131140_(ChatFormatting.AQUA).m_131162_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, url))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, new TextComponent(url))));
        // Each {version} in the configured text is replaced with that version before the gray body
        // and the link are appended.
        return new TextComponent("[MasuGUI] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(new TextComponent(MasuGuiConfig.OUTDATED_CLIENT_MESSAGE.get().replace("{version}", version) + " ")
                        .m_130940_(ChatFormatting.GRAY))
                .m_7220_(link);
    }
}
