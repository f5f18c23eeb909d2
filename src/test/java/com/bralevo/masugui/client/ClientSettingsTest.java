/*
 * Drives the modded test client through the status command, the settings screen and the theme and
 * boss-bar commands. Each test checks what the client prints, the client config values, the saved
 * client TOML and the server's PlayerTracker record of the vanilla-menus choice. These settings
 * are shared by every test in the JVM, so reset puts the defaults back after each one.
 */
package com.bralevo.masugui.client;

import static com.bralevo.masugui.client.ModdedClient.HOST;
import static com.bralevo.masugui.client.ModdedClient.click;
import static com.bralevo.masugui.client.ModdedClient.clientLines;
import static com.bralevo.masugui.client.ModdedClient.player;
import static com.bralevo.masugui.client.ModdedClient.run;
import static com.bralevo.masugui.client.ModdedClient.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.HostFixture;
import com.bralevo.masugui.MasuGuiClientConfig;
import com.bralevo.masugui.client.hud.BossBarMode;
import com.bralevo.masugui.client.settings.MasuGuiSettingsScreen;
import com.bralevo.masugui.client.settings.MenuMode;
import com.bralevo.masugui.client.theme.ThemeChoice;
import com.bralevo.masugui.fallback.FallbackMenu;
import com.bralevo.masugui.network.PlayerTracker;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The hello, the settings screen and the client-setting commands. */
class ClientSettingsTest {

    /**
     * Runs after each test because every test changes shared client settings, and later tests (and
     * the status output) expect the defaults: theme auto, enhanced boss bars, enhanced menus and
     * no vanilla-menus preference on the server.
     */
    @AfterEach
    void reset() {
        ModdedClient.closeAll();
        MasuGuiClientConfig.THEME.set(ThemeChoice.AUTO);
        MasuGuiClientConfig.BOSS_BARS.set(BossBarMode.ENHANCED);
        MasuGuiClientConfig.MENUS.set(MenuMode.ENHANCED);
        PlayerTracker.setVanillaMenus(player().m_142081_(), false);
    }

    @Test
    void helloMarksThePlayerModdedAndStatusAsksTheClient() {
        // Counts the client lines already printed, so only the lines this command adds are
        // compared; earlier tests leave output behind.
        int before = clientLines().size();
        assertTrue(run("/masugui status").contains("Client mod: INSTALLED"));
        List<String> printed = clientLines().subList(before, clientLines().size());
        // Status prints exactly two client lines, theme then boss bars, and their prefixes match
        // the defaults that reset restores.
        assertEquals(2, printed.size(), printed.toString());
        assertTrue(printed.get(0).startsWith("[MasuGUI] Theme: auto"), printed.get(0));
        assertTrue(printed.get(1).startsWith("[MasuGUI] Boss bars: enhanced"), printed.get(1));
    }

    @Test
    void settingsRowsCycleSaveAndVanillaMenusOpenChests() throws Exception {
        run("/masugui");
        assertInstanceOf(MasuGuiSettingsScreen.class, HOST.screen());
        // Each click moves one row to its next value: Auto becomes Vault Ledger, MasuGUI boss bars
        // become Vanilla and MasuGUI menus become Vanilla; the label text must match the row
        // exactly as currently drawn.
        click("Theme: Auto");
        click("Boss bars: MasuGUI");
        click("Menus: MasuGUI");
        assertTrue(shows("Theme: Vault Ledger") && shows("Boss bars: Vanilla") && shows("Menus: Vanilla"));
        assertEquals(ThemeChoice.LEDGER, MasuGuiClientConfig.THEME.get());
        assertEquals(BossBarMode.VANILLA, MasuGuiClientConfig.BOSS_BARS.get());
        // The choices are also saved to the client config file in the test game dir, with enum
        // names as values.
        String saved = Files.readString(HostFixture.GAME_DIR.resolve("config/masugui-client.toml"));
        assertTrue(saved.contains("menus = \"VANILLA\"") && saved.contains("theme = \"LEDGER\""), saved);
        assertTrue(PlayerTracker.prefersVanillaMenus(player().m_142081_()));
        click("Done");
        assertNull(HOST.screen());

        // With vanilla menus preferred, the test shop opens no client screen; the server gives the
        // player a FallbackMenu instead.
        run("/masugui test shop");
        assertNull(HOST.screen());
        assertInstanceOf(FallbackMenu.class, player().f_36096_);
    }

    @Test
    void themeAndBossBarCommandsChangeAndPrintTheClientSettings() {
        int before = clientLines().size();
        run("/masugui theme ledger");
        run("/masugui bossbar vanilla");
        assertEquals(ThemeChoice.LEDGER, MasuGuiClientConfig.THEME.get());
        assertEquals(BossBarMode.VANILLA, MasuGuiClientConfig.BOSS_BARS.get());
        // The two lines must appear in this order and with this exact wording.
        assertEquals(List.of(
                "[MasuGUI] Theme: Vault Ledger (menus and themed boss bars; /masugui theme [ledger|ledger_night|auto])",
                "[MasuGUI] Boss bars: vanilla (always the vanilla bar); /masugui bossbar [enhanced|vanilla]"),
                clientLines().subList(before, clientLines().size()));
    }
}
