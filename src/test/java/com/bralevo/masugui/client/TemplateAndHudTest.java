/*
 * Writes small JSON templates under the game directory, opens them through JsonGui for the modded
 * client player, and checks what the client draws. The cases are the player inventory panel and
 * its click action, opacity fades, a cursor item sent from the server, and debug outlines around
 * overlapping text. The last test reads the HUD lines of the boss bar samples with and without
 * styles. close() turns layout debugging off and closes the screen after each test.
 */
package com.bralevo.masugui.client;

import static com.bralevo.masugui.client.ModdedClient.HOST;
import static com.bralevo.masugui.client.ModdedClient.at;
import static com.bralevo.masugui.client.ModdedClient.chatSince;
import static com.bralevo.masugui.client.ModdedClient.player;
import static com.bralevo.masugui.client.ModdedClient.run;
import static com.bralevo.masugui.client.ModdedClient.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.HostFixture;
import com.bralevo.masugui.MasuGuiClientConfig;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.DataProviderRegistry;
import com.bralevo.masugui.json.JsonGui;
import com.bralevo.masugui.session.GuiSession;
import com.bralevo.masugui.session.GuiSessionManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.DrawnTextLog;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** JSON templates on the client (player inventory panel, cursor item, fades, layout debugging) and the boss bar plates in the HUD. */
class TemplateAndHudTest {

    @AfterEach
    void close() {
        MasuGuiClientConfig.DEBUG_LAYOUT.set(false);
        ModdedClient.closeAll();
    }

    /**
     * root is spliced into the template before "elements" and must end with ", " when it is not
     * empty; elements is the comma-separated element list.
     */
    private static void open(String gui, String root, String elements, ActionRegistry actions) throws Exception {
        ServerPlayer player = player(); // first: the host wipes its game dir when it starts
        Path dir = HostFixture.GAME_DIR.resolve("config/templatetest/gui/" + gui);
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("Enhanced.json"), "{\"version\": 2, \"width\": 200, \"height\": 180, "
                + root + "\"elements\": [" + elements + "]}");
        JsonGui.open("templatetest", gui, player, key -> null, actions, new DataProviderRegistry());
        // Waits 150 ms after the open before the caller reads the screen.
        settle();
    }

    @Test
    void inventoryPanelShowsThePlayersItemsAndClicksReachItsAction() throws Exception {
        // Puts an item in inventory slot 4; the click below targets its drawn icon.
        player().m_150109_().m_6836_(4, new ItemStack(Items.f_42415_));
        open("inventory", "\"playerInventoryY\": 90, ", "{\"type\": \"LABEL\", \"id\": \"hi\", \"text\": \"Bag\"}",
                new ActionRegistry().onIndexedClick("__player_inv", (p, slot) ->
                        p.m_5661_(new TextComponent("inventory slot " + slot), false)));
        int[] diamond = at("[item.minecraft.diamond]");
        int before = player().chat().size();
        HOST.click(diamond[0] + 4, diamond[1] + 4, 0);
        settle();
        // The registered __player_inv handler received 4, the player's inventory slot index, not a
        // position in the drawn panel.
        assertEquals(List.of("inventory slot 4"), chatSince(before));
    }

    @Test
    void fadeInAnimationRaisesTheDrawnOpacityOverTicks() throws Exception {
        String fade = "\"property\": \"opacity\", \"from\": 0, \"to\": 1, \"durationMs\": 1000, \"easing\": \"linear\"}";
        // The button and the label each get the same linear 0 to 1 opacity fade over 1000 ms.
        open("fade", "\"animations\": [{\"elementId\": \"hi\", " + fade + ", {\"elementId\": \"note\", " + fade + "], ",
                "{\"type\": \"BUTTON\", \"id\": \"hi\", \"width\": 60, \"height\": 16, \"label\": \"Fading\", \"style\": \"PRIMARY\"},"
                + "{\"type\": \"LABEL\", \"id\": \"note\", \"y\": 40, \"text\": \"Note\"}",
                new ActionRegistry());
        // At 400 ms both are partly visible. The lines are captured before the next wait, and by
        // 1300 ms the fade has ended.
        HOST.waitMs(400);
        String half = line("Fading");
        String label = line("Note");
        HOST.waitMs(900);
        assertTrue(half.matches(".* Fading \\(alpha \\d+\\)"), half);
        assertTrue(label.matches(".* Note \\(alpha \\d+\\)"), "a label fades too: " + label);
        assertTrue(line("Fading").endsWith(" Fading"), "fully shown at the end");
        assertTrue(line("Note").endsWith(" Note"), "the label's own opacity is back at the end");
    }

    @Test
    void cursorItemSetOnTheServerIsDrawnAtThePointer() throws Exception {
        open("cursor", "", "{\"type\": \"LABEL\", \"id\": \"hi\", \"text\": \"Hand\"}", new ActionRegistry());
        GuiSession session = GuiSessionManager.getSession(player().m_142081_()).orElseThrow();
        session.setCursorItem(new ItemStack(Items.f_42415_));
        session.syncCursorToClient(player());
        settle();
        // Releasing at 120,90 moves the pointer there; the item must then be drawn with its
        // top-left at 112,82, which is 8 px up and 8 px left.
        HOST.release(120, 90, 0);
        assertTrue(HOST.render().contains("112,82 [item.minecraft.diamond]"), "the diamond centred on the pointer");
    }

    @Test
    void debugLayoutOutlinesOverlappingText() throws Exception {
        open("overlap", "", "{\"type\": \"LABEL\", \"id\": \"a\", \"x\": 10, \"y\": 10, \"text\": \"First label\"},"
                + "{\"type\": \"LABEL\", \"id\": \"b\", \"x\": 14, \"y\": 12, \"text\": \"Second label\"}",
                new ActionRegistry());
        HOST.render();
        assertEquals(0, outlines());
        // With debugging on, the two overlapping labels are outlined in fills of 0xFFFF2020, the
        // colour that outlines() counts.
        MasuGuiClientConfig.DEBUG_LAYOUT.set(true);
        HOST.render();
        assertEquals(8, outlines(), "four strips around each of the two boxes");
    }

    @Test
    void bossBarSamplesShowThemedPlatesAndClearReturnsVanillaBars() {
        // Each run of /masugui test bossbar toggles the samples, so the third run removes them and
        // leaves the HUD empty for later tests. The clear run in between keeps the bars but drops
        // their styles.
        run("/masugui test bossbar");
        List<Integer> styled = rowTops();
        run("/masugui test bossbar clear");
        List<Integer> vanilla = rowTops();
        run("/masugui test bossbar");
        assertEquals(28, styled.get(1) - styled.get(0), "plates step 28 px: " + styled);
        assertEquals(List.of(3, 22, 41), vanilla, "vanilla rows step 19 px");
    }

    private static String line(String text) {
        // Returns "not drawn" rather than throwing, so a missing line fails the assertion with
        // that text shown.
        return HOST.render().stream().filter(line -> line.contains(" " + text)).findFirst().orElse("not drawn");
    }

    private static int outlines() {
        return (int) DrawnTextLog.fills().stream().filter(fill -> fill.color() == 0xFFFF2020).count();
    }

    private static List<Integer> rowTops() {
        // HUD lines read "x,y text"; the y between the comma and the first space is each row's
        // top.
        return HOST.hud().stream().map(line -> Integer.parseInt(line.substring(line.indexOf(',') + 1, line.indexOf(' '))))
                .toList();
    }
}
