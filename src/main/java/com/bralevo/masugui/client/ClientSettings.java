/*
 * Applies a setting packet from the server and confirms the outcome in chat. apply dispatches on
 * the setting to the theme or boss-bar handler; each works out the chosen value from the packet's
 * change (SHOW keeps the current one, FLIP toggles, SET parses the packet value), acts on it, and
 * passes a formatted line to tell.
 */
package com.bralevo.masugui.client;

import com.bralevo.masugui.MasuGuiClientConfig;
import com.bralevo.masugui.client.hud.BossBarMode;
import com.bralevo.masugui.client.theme.ThemeChoice;
import com.bralevo.masugui.client.theme.ThemeId;
import com.bralevo.masugui.client.theme.ThemeSelection;
import com.bralevo.masugui.client.theme.ThemeToggle;
import com.bralevo.masugui.network.packets.ClientSettingPacket;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Applies server-sent settings and confirms each one in chat.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientSettings {

    private ClientSettings() {
    }

    /** Applies a setting packet, writing the config and announcing the result. */
    public static void apply(ClientSettingPacket packet) {
        switch (packet.setting()) {
            case THEME -> applyTheme(packet);
            case BOSS_BARS -> applyBossBars(packet);
        }
    }

    /**
     * SHOW still hands the current choice to ThemeToggle.choose, so every theme packet that
     * resolves to a choice ends in that call and an announcement.
     */
    private static void applyTheme(ClientSettingPacket packet) {
        ThemeChoice current = MasuGuiClientConfig.THEME.get();
        ThemeChoice chosen = switch (packet.change()) {
            case SHOW -> current;
          // Flip the effective theme, so switching off `auto` starts from the theme
          // currently in effect.
            case FLIP -> ThemeSelection.toggled(ThemeSelection.resolve(current, ""));
            // The value is upper-cased with Locale.ROOT to match ThemeChoice constants; a value
            // naming none makes valueOf throw IllegalArgumentException, so nothing is chosen or
            // announced.
            case SET -> ThemeChoice.valueOf(packet.value().toUpperCase(Locale.ROOT));
        };
        ThemeToggle.choose(chosen);
        tell(new TextComponent("Theme: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(new TextComponent(themeName(chosen)).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(new TextComponent(" (menus and themed boss bars; /masugui theme [ledger|ledger_night|auto])")
                        .m_130940_(ChatFormatting.GRAY)));
    }

    /** The display name announced for a theme choice. */
    private static String themeName(ThemeChoice choice) {
        return switch (choice) {
            // AUTO names the library default through the ThemeId overload, e.g. "auto, each
            // screen's own (default Vault Ledger)" when that default is LEDGER.
            case AUTO -> "auto, each screen's own (default " + themeName(ThemeSelection.LIBRARY_DEFAULT) + ")";
            case LEDGER -> "Vault Ledger";
            case LEDGER_NIGHT -> "Ledger Night";
        };
    }

    private static String themeName(ThemeId theme) {
        // Every ThemeId other than LEDGER reads as "Ledger Night".
        return theme == ThemeId.LEDGER ? "Vault Ledger" : "Ledger Night";
    }

    private static void applyBossBars(ClientSettingPacket packet) {
        BossBarMode current = MasuGuiClientConfig.BOSS_BARS.get();
        BossBarMode chosen = switch (packet.change()) {
            case SHOW -> current;
            // Any mode other than ENHANCED counts as off here, so FLIP always lands on ENHANCED or
            // VANILLA.
            case FLIP -> current == BossBarMode.ENHANCED ? BossBarMode.VANILLA : BossBarMode.ENHANCED;
            case SET -> BossBarMode.valueOf(packet.value().toUpperCase(Locale.ROOT));
        };
        // The config is set and saved only on a real change, so SHOW or re-setting the current
        // mode leaves it untouched; the chat line is sent either way.
        if (chosen != current) {
            MasuGuiClientConfig.BOSS_BARS.set(chosen);
            MasuGuiClientConfig.BOSS_BARS.save();
        }
        String meaning = chosen == BossBarMode.ENHANCED
                ? " (themed where a server styles them)" : " (always the vanilla bar)";
        tell(new TextComponent("Boss bars: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(new TextComponent(chosen.name().toLowerCase(Locale.ROOT))
                        .m_130940_(chosen == BossBarMode.ENHANCED ? ChatFormatting.GREEN : ChatFormatting.YELLOW))
                .m_7220_(new TextComponent(meaning + "; /masugui bossbar [enhanced|vanilla]")
                        .m_130940_(ChatFormatting.GRAY)));
    }

    private static void tell(MutableComponent line) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With f_91074_ null the confirmation is dropped; the setting itself has already been
        // applied by then.
        if (minecraft.f_91074_ == null) {
            return;
        }
        minecraft.f_91074_.m_5661_(
                new TextComponent("[MasuGUI] ").m_130940_(ChatFormatting.GOLD).m_7220_(line), false);
    }
}
