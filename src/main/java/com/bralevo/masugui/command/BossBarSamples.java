package com.bralevo.masugui.command;

import com.bralevo.masugui.api.MasuGui;
import com.bralevo.masugui.protocol.BossBarStyle;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

/**
 * Debug aid behind /masugui test bossbar: shows sample server-side boss bars per player,
 * two of them styled through MasuGUI and one left unstyled, plus style switching for testing.
 */
final class BossBarSamples {
    private BossBarSamples() {}

    // Themed samples: one with its own fill color and one named explicitly by a theme id.
    private static final int SAMPLE_FILL = 0x8A2BE2;

    /** A player's shown bars: two styled samples plus one left unstyled on purpose. */
    private record Samples(List<ServerBossEvent> styled, ServerBossEvent vanilla) {
        /** Every shown bar, in the order they display. */
        List<ServerBossEvent> all() {
            // The styled bars come first and the unstyled one last. This needs styled to hold at
            // least two bars, as toggle() builds it.
            return List.of(styled.get(0), styled.get(1), vanilla);
        }
    }

    /**
     * One entry per player UUID. A missing entry means no samples are shown for that player.
     */
    private static final Map<UUID, Samples> samplesByPlayer = new ConcurrentHashMap<>();

    /**
     * Shows the samples for a player, or removes them if still shown.
     * @return true when the bars are now shown
     */
    static boolean toggle(ServerPlayer player) {
        // Removing first lets one map call both check and claim the entry. A second run finds the
        // bars and takes them down, which is what makes this a toggle.
        Samples shown = samplesByPlayer.remove(player.m_142081_());
        if (shown != null) {
            shown.all().forEach(ServerBossEvent::m_7706_);
            return false;
        }
        ServerBossEvent night = new ServerBossEvent(sampleName("Ledger Night", "notched, style fill"),
                BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
        night.m_142711_(0.713F);
        ServerBossEvent ledger = new ServerBossEvent(sampleName("Vault Ledger", "plain, mapped fill"),
                BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);
        ledger.m_142711_(0.42F);
        // Never styled: keeps the vanilla look.
        ServerBossEvent vanilla = new ServerBossEvent(new TextComponent(
                "MasuGUI sample: unstyled, always vanilla"), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_6);
        vanilla.m_142711_(0.5F);
        Samples samples = new Samples(List.of(night, ledger), vanilla);
        samples.all().forEach(bar -> bar.m_6543_(player));
        // This must stay before restyle(), which looks the samples up in this map. Otherwise
        // restyle() would return false and leave both bars unstyled.
        samplesByPlayer.put(player.m_142081_(), samples);
        restyle(player); // applies both sample styles (fill color and theme id)
        return true;
    }

    /**
     * Removes the two styles from the player's shown samples. Re-add with {@link #restyle}.
     * @return true if samples were shown
     */
    static boolean clearStyles(ServerPlayer player) {
        Samples samples = samplesByPlayer.get(player.m_142081_());
        if (samples == null) {
            return false;
        }
        // Only the two styled bars are cleared, because the unstyled one never gets a style.
        samples.styled().forEach(bar -> MasuGui.clearBossBarStyle(player, bar.m_18860_()));
        return true;
    }

    /**
     * (Re-)applies the themed styles to the player's shown samples: a fill color override on
     * the first and the 'ledger' theme id on the second.
     * @return true if samples were shown
     */
    static boolean restyle(ServerPlayer player) {
        Samples samples = samplesByPlayer.get(player.m_142081_());
        if (samples == null) {
            return false;
        }
        // Index 0 (the notched 'Ledger Night' bar) gets the fill color and index 1 gets the theme
        // id. This relies on the order from toggle().
        MasuGui.styleBossBar(player, samples.styled().get(0).m_18860_(),
                BossBarStyle.plate().withFillColor(SAMPLE_FILL));
        MasuGui.styleBossBar(player, samples.styled().get(1).m_18860_(),
                BossBarStyle.plate().withTheme("ledger"));
        return true;
    }

    /** Removes any shown samples for a player (logout cleanup). */
    static void forget(UUID playerId) {
        // Removing before hiding makes a repeated call, or a call for a player who never ran the
        // command, do nothing.
        Samples samples = samplesByPlayer.remove(playerId);
        if (samples != null) {
            samples.all().forEach(ServerBossEvent::m_7706_);
        }
    }

    /** Sample title rendered as 'MasuGUI | theme: detail | sample', brand bold. */
    private static MutableComponent sampleName(String theme, String detail) {
        return new TextComponent("")
                .m_7220_(new TextComponent("MasuGUI").m_130944_(new ChatFormatting[]{ChatFormatting.GOLD, ChatFormatting.BOLD}))
                .m_7220_(new TextComponent(" | ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(new TextComponent(theme).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(new TextComponent(": ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(new TextComponent(detail).m_130940_(ChatFormatting.AQUA))
                .m_7220_(new TextComponent(" | ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(new TextComponent("sample").m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
