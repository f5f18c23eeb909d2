/*
 * Exercises the /masugui command tree for operators whose clients lack the client mod, checking
 * the exact chat lines and the integer result of each command. The tests cover the status and
 * fallback toggle, refusals and unknown-value errors, the boss bar samples and their styles,
 * per-mod reloading of the template cache, and validating templates on disk from a player and from
 * the console. Each test logs in its own player through HostFixture.vanillaOp, and logout() signs
 * such players out after it.
 */
package com.bralevo.masugui.command;

import static com.bralevo.masugui.HostFixture.chat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.HostFixture;
import com.bralevo.masugui.bossbar.BossBarStyles;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.DataProviderRegistry;
import com.bralevo.masugui.json.JsonGui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.server.IntegratedHost;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** /masugui run by a player without the client mod, through MasuGuiMod on the host. */
class CommandTest {
    private final IntegratedHost host = HostFixture.host();

    @AfterEach
    void logout() {
        HostFixture.logoutVanilla();
    }

    private static void write(String mod, String gui, String file, String json) throws IOException {
        Path dir = HostFixture.GAME_DIR.resolve("config").resolve(mod).resolve("gui").resolve(gui);
        Files.createDirectories(dir);
        Files.writeString(dir.resolve(file), json);
    }

    /** The chat lines a command adds, and its result last. */
    private List<String> run(ServerPlayer player, String line) {
        int seen = player.chat().size();
        int result = host.command(player, line);
        // The new lines are copied because subList is a view, and appending the result to a view
        // would change the backing chat list.
        List<String> added = new java.util.ArrayList<>(chat(player).subList(seen, player.chat().size()));
        added.add("-> " + result);
        return added;
    }

    @Test
    void statusAndFallbackToggle() {
        ServerPlayer player = HostFixture.vanillaOp("Stat");
        // A vanilla client reports NOT INSTALLED; result 1 is success.
        assertEquals(List.of("Client mod: NOT INSTALLED", "-> 1"), run(player, "/masugui status"));
        assertTrue(run(player, "/masugui fallback").get(0).startsWith("Fallback mode ENABLED - GUIs will use the vanilla fallback"));
        // While fallback is forced, status adds a second line about it.
        assertEquals(List.of("Client mod: NOT INSTALLED", "Force fallback: ON (use /masugui fallback to toggle)", "-> 1"),
                run(player, "/masugui status"));
        assertEquals(List.of("Fallback mode DISABLED - GUIs and themed boss bars use enhanced rendering.", "-> 1"),
                run(player, "/masugui fallback"));
        assertEquals(List.of("Client mod: NOT INSTALLED", "-> 1"), run(player, "/masugui status"));
    }

    @Test
    void refusalsForAVanillaClient() {
        ServerPlayer player = HostFixture.vanillaOp("Refused");
        // Result 0 marks each refusal, whether the client lacks the mod, the value is unknown or
        // the subcommand does not apply.
        assertEquals(List.of("MasuGUI settings need the MasuGUI client mod.", "-> 0"), run(player, "/masugui"));
        assertEquals(List.of("This setting needs the MasuGUI client mod.", "-> 0"), run(player, "/masugui theme ledger"));
        assertEquals(List.of("Unknown value 'nope', one of auto, ledger, ledger_night", "-> 0"),
                run(player, "/masugui theme nope"));
        assertEquals(List.of("The editor needs MasuGUI 1.1.0 or newer on your client.", "-> 0"),
                run(player, "/masugui editor hosttest hello"));
        assertEquals(List.of("Unknown showcase screen 'nosuch', one of shop, settings, profile, confirm, merchant, scroll, bossbar",
                "-> 0"), run(player, "/masugui test nosuch"));
        // clear and restyle are accepted only after bossbar, and restyle also needs samples
        // already shown.
        assertEquals(List.of("Only /masugui test bossbar takes clear or restyle.", "-> 0"), run(player, "/masugui test shop clear"));
        assertEquals(List.of("No boss bar samples shown; run /masugui test bossbar first.", "-> 0"),
                run(player, "/masugui test bossbar restyle"));
        // below operator level the subcommands are not there at all
        player.setPermissionLevel(0);
        List<String> denied = run(player, "/masugui status");
        assertEquals("-> 0", denied.get(denied.size() - 1));
        assertTrue(denied.stream().noneMatch(line -> line.startsWith("Client mod")), denied::toString);
    }

    @Test
    void bossBarSamplesToggleAndRestyle() {
        ServerPlayer player = HostFixture.vanillaOp("Bars");
        assertEquals("Boss bar samples shown (run again to remove; 'clear' / 'restyle' switch their styles).",
                run(player, "/masugui test bossbar").get(0));
        // The three sample bars, each joined as its name plus the values of three getters. Only
        // the first two names claim a style; the third is the unstyled one.
        List<ServerBossEvent> bars = player.bossEvents();
        assertEquals(List.of("MasuGUI | Ledger Night: notched, style fill | sample PURPLE NOTCHED_10 0.713",
                        "MasuGUI | Vault Ledger: plain, mapped fill | sample BLUE PROGRESS 0.42",
                        "MasuGUI sample: unstyled, always vanilla GREEN NOTCHED_6 0.5"),
                bars.stream().map(bar -> bar.m_18861_().getString() + " " + bar.m_18862_() + " " + bar.m_18863_()
                        + " " + bar.m_142717_()).toList());
        // the styles are kept for the player (a vanilla client is sent none)
        var styles = BossBarStyles.registry().stylesOf(player.m_142081_());
        // Styles are keyed by each bar's m_18860_ value; only the first two bars have one, so the
        // map holds 2 entries.
        assertEquals(0x8A2BE2, styles.get(bars.get(0).m_18860_()).fillColor().getAsInt());
        assertEquals("ledger", styles.get(bars.get(1).m_18860_()).theme());
        assertEquals(2, styles.size());

        // clear drops the styles but keeps the bars; restyle brings both entries back.
        assertEquals(List.of("Sample styles cleared (vanilla bars).", "-> 1"), run(player, "/masugui test bossbar clear"));
        assertTrue(BossBarStyles.registry().stylesOf(player.m_142081_()).isEmpty());
        assertEquals(List.of("Sample styles set again.", "-> 1"), run(player, "/masugui test bossbar restyle"));
        assertEquals(2, BossBarStyles.registry().stylesOf(player.m_142081_()).size());
        assertEquals(List.of("Unknown change 'wobble', clear or restyle", "-> 0"), run(player, "/masugui test bossbar wobble"));

        // Running bossbar again while samples are shown removes them and takes every player off
        // the old bars.
        assertEquals(List.of("Boss bar samples removed.", "-> 1"), run(player, "/masugui test bossbar"));
        assertTrue(player.bossEvents().isEmpty());
        assertTrue(bars.stream().allMatch(bar -> bar.getPlayers().isEmpty()));

        // logging out forgets shown samples: back again, the command shows fresh ones
        run(player, "/masugui test bossbar");
        // Logs out while samples are shown; the same name coming back must get the "shown" message
        // with three new bars, not the removal message.
        host.logout(player);
        ServerPlayer again = HostFixture.vanillaOp("Bars");
        assertTrue(run(again, "/masugui test bossbar").get(0).startsWith("Boss bar samples shown"));
        assertEquals(3, again.bossEvents().size());
    }

    @Test
    void reloadCountsCachedDocuments() throws IOException {
        ServerPlayer player = HostFixture.vanillaOp("Reloader");
        String doc = "{\"title\": \"R\", \"elements\": [{\"type\": \"label\", \"id\": \"l\", \"text\": \"hi\"}]}";
        write("reloadtest", "both", "Enhanced.json", doc);
        write("reloadtest", "both", "Fallback.json", doc);
        // A first full reload empties the cache, so the counts below start from zero.
        host.command(player, "/masugui reload");
        // Opening reads and caches both files, which are the 2 entries cleared below.
        JsonGui.open("reloadtest", "both", player, key -> null, new ActionRegistry(), new DataProviderRegistry());
        assertEquals("Reloaded GUI templates for othermod (0 cleared from cache).",
                run(player, "/masugui reload othermod").get(0));
        // Only the named mod's cache entries are dropped: 0 for a mod with none, 2 for this one.
        assertEquals("Reloaded GUI templates for reloadtest (2 cleared from cache).",
                run(player, "/masugui reload reloadtest").get(0));
        // Reopened so that the full reload has the same 2 entries to clear.
        JsonGui.open("reloadtest", "both", player, key -> null, new ActionRegistry(), new DataProviderRegistry());
        assertEquals(List.of("Reloaded all GUI templates (2 cleared from cache).", "-> 1"), run(player, "/masugui reload"));
        // mod ids are suggested from the config folders that hold a gui/ folder
        assertTrue(host.server.getCommands().getDispatcher()
                .complete("masugui reload ", new CommandSourceStack(player)).contains("reloadtest"));
    }

    @Test
    void validateReportsErrorsWarningsAndLeftovers() throws IOException {
        ServerPlayer player = HostFixture.vanillaOp("Validator");
        // A good GUI with a .new-default leftover, and a broken one with an unknown element type
        // (the error) and an unknown key (the warning).
        write("validtest", "good", "Enhanced.json", "{\"elements\": [{\"type\": \"label\", \"id\": \"l\", \"text\": \"hi\"}]}");
        write("validtest", "good", "Enhanced.json.new-default", "{}");
        write("validtest", "broken", "Enhanced.json", """
                {"elements": [{"type": "card_grid", "id": "grid"},
                  {"type": "label", "id": "l", "text": "hi", "wobble": 1}]}""");
        // The report is a summary line, then each GUI's path with its findings indented; any error
        // makes the result 0.
        List<String> report = run(player, "/masugui validate validtest");
        assertEquals(List.of("MasuGUI validate: 2 GUIs in 1 mods, 1 errors, 1 warnings, 1 leftover files",
                "validtest/broken"), report.subList(0, 2));
        assertTrue(report.get(2).startsWith("  ERROR ENHANCED 'grid': "), report::toString);
        assertEquals(List.of("  WARN ENHANCED 'l': Unknown key 'wobble' for LABEL", "validtest/good",
                "  file validtest/gui/good/Enhanced.json.new-default (new mod default next to an edited file)", "-> 0"),
                report.subList(3, report.size()));

        // from the console (no viewing player) a clean mod passes; a folder whose name is no GUI name is passed over
        write("validtest", "broken", "Enhanced.json", "{\"elements\": []}");
        write("validtest", "Old Copy", "Enhanced.json", "{}");
        CommandSourceStack console = new CommandSourceStack(host.server);
        // From the console the clean run returns 1 and sends its lines as successes, three in all
        // here with the summary first; the leftover file is still counted.
        assertEquals(1, host.server.getCommands().performCommand(console, "masugui validate validtest"));
        assertEquals("MasuGUI validate: 2 GUIs in 1 mods, 0 errors, 0 warnings, 1 leftover files",
                console.successes().get(0).getString());
        assertEquals(3, console.successes().size());
    }
}
