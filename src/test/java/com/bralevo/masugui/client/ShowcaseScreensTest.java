/*
 * Runs the /masugui test showcase screens on the in-process client and works them as a player
 * would: clicking drawn text, typing, pressing keys and scrolling. It then reads the drawn lines,
 * the client's element state or the chat the server sent back. Each test starts from its own
 * /masugui test command. close() afterwards turns off any forced fallback a test left on, then
 * closes the screen.
 */
package com.bralevo.masugui.client;

import static com.bralevo.masugui.client.ModdedClient.HOST;
import static com.bralevo.masugui.client.ModdedClient.at;
import static com.bralevo.masugui.client.ModdedClient.chatSince;
import static com.bralevo.masugui.client.ModdedClient.click;
import static com.bralevo.masugui.client.ModdedClient.element;
import static com.bralevo.masugui.client.ModdedClient.key;
import static com.bralevo.masugui.client.ModdedClient.player;
import static com.bralevo.masugui.client.ModdedClient.run;
import static com.bralevo.masugui.client.ModdedClient.settle;
import static com.bralevo.masugui.client.ModdedClient.shows;
import static com.bralevo.masugui.client.ModdedClient.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.client.screen.DataDrivenScreen;
import com.bralevo.masugui.element.Dropdown;
import com.bralevo.masugui.element.ItemGrid;
import com.bralevo.masugui.element.Segmented;
import com.bralevo.masugui.element.ToggleSwitch;
import com.bralevo.masugui.fallback.FallbackMenu;
import com.bralevo.masugui.network.PlayerTracker;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The showcase screens used on the client: shop, settings, confirm, scroll, Esc and the hub's mode switch. */
class ShowcaseScreensTest {

    @AfterEach
    void close() {
        // The hub test switches the player to fallback; switching back here keeps later tests on
        // enhanced screens.
        if (PlayerTracker.isForcedFallback(player().m_142081_())) {
            PlayerTracker.toggleForceFallback(player().m_142081_());
        }
        ModdedClient.closeAll();
    }

    @Test
    void shopListsSearchesSortsSelectsAndBuys() {
        run("/masugui test shop");
        assertTrue(shows("Iron Ingot") && shows("Diamond") && shows("18 offers"));
        click("Search");
        HOST.type("ingot");
        key("ENTER");
        // Searching "ingot" leaves 2 of the 18 offers, with the 2g price first.
        assertTrue(shows("2 offers") && !shows("Diamond") && shows("Buy 1 for 2g"), "filtered, Iron Ingot first");
        click("Price: high");
        assertTrue(shows("Buy 1 for 5g"), "Gold Ingot sorted first");
        click("Iron Ingot");
        // Counted before the purchase so that only the server's reply to it is compared.
        int before = player().chat().size();
        click("Buy 1 for 2g");
        assertEquals(List.of("Demo: bought 1 Iron Ingot"), chatSince(before));
    }

    @Test
    void settingsSwitchStepperSegmentedDropdownFieldAndSave() {
        run("/masugui test settings");
        boolean on = ModdedClient.<ToggleSwitch>element("toggle_0").isOn();
        click("Notifications");
        assertNotEquals(on, ModdedClient.<ToggleSwitch>element("toggle_0").isOn());

        click("Display");
        assertTrue(shows("60%"));
        click("+", true);
        assertTrue(shows("70%"), "shift steps by 10");
        click("Large");
        assertEquals(2, ModdedClient.<Segmented>element("scale").selectedIndex());

        click("Advanced");
        click("Dark");
        click("Blue");
        assertEquals(2, ModdedClient.<Dropdown>element("theme").selectedIndex());
        click("Type a nickname");
        HOST.type("Steve");
        settle();
        // Leaving Advanced and coming back redraws the tab, so "Steve" must come from the state
        // the server holds.
        click("General");
        click("Advanced");
        assertTrue(shows("Steve"), "the server kept the typed nickname");

        int before = player().chat().size();
        click("Save");
        assertEquals(List.of("Demo settings saved"), chatSince(before));
    }

    @Test
    void confirmDialogCancelsThenConfirms() {
        run("/masugui test confirm");
        int before = player().chat().size();
        // The dialog's button label is drawn cut short, so the click matches the truncated text.
        click("Delete 12 sh..");
        assertTrue(shows("Really delete all 12 shops?"));
        click("Cancel");
        assertFalse(shows("Really delete all 12 shops?"));
        assertEquals(List.of(), chatSince(before));

        click("Delete 12 sh..");
        // Enter confirms the dialog; the single chat line across the whole test shows that Cancel
        // sent nothing.
        key("ENTER");
        assertEquals(List.of("Demo: nothing was deleted"), chatSince(before));
        assertTrue(shows("MasuGUI Showcase"), "back on the hub");
    }

    @Test
    void scrolledGridKeepsItsPlaceAfterTheServerRebuildsIt() {
        run("/masugui test scroll");
        List<String> top = texts();
        int[] grid = at("[item.minecraft.ice]");
        // Scrolls one step at a point 8 px inside the ice cell, then keeps the scrolled frame for
        // comparison.
        HOST.scroll(grid[0] + 8, grid[1] + 8, -1);
        List<String> scrolled = HOST.render();
        assertNotEquals(top, texts(), "the grid scrolled");
        // Clicking the same point selects the cell there. The server answers by rebuilding the
        // grid, and the assertion finds a stack whose m_41613_ is 64 in the client's copy.
        HOST.click(grid[0] + 8, grid[1] + 8, 0);
        settle();
        assertTrue(ModdedClient.<ItemGrid>element("blocks").items().stream().anyMatch(stack -> stack.m_41613_() == 64),
                "the server rebuilt the grid with the selection");
        // Only lines containing "[" are item icons; equal positions before and after mean the
        // scroll offset survived the rebuild.
        assertEquals(scrolled.stream().filter(line -> line.contains("[")).toList(),
                HOST.render().stream().filter(line -> line.contains("[")).toList(), "same cells after the rebuild");
    }

    @Test
    void hubModeSwitchReopensTheHubAsAChest() {
        run("/masugui test");
        click("Switch to fallback");
        assertNull(HOST.screen());
        assertInstanceOf(FallbackMenu.class, player().f_36096_);
        String menu = String.join("\n", HOST.describeMenu(player()));
        assertTrue(menu.contains("Switch to enhanced"), menu);
        // (?s) lets .* cross line breaks, so the whole menu text collapses to the slot number on
        // the line naming "Switch to enhanced".
        int slot = Integer.parseInt(menu.replaceAll("(?s).*slot (\\d+): [^\n]*Switch to enhanced.*", "$1"));
        HOST.clickSlot(player(), slot, "left");
        settle();
        assertTrue(shows("Switch to fallback"), "enhanced again");
    }

    @Test
    void escapeClosesTheScreenAndRunsTheServersOnClose() {
        run("/masugui test profile");
        assertInstanceOf(DataDrivenScreen.class, HOST.screen());
        int before = player().chat().size();
        // Escape closes the screen, and the server's close handler posts one chat line.
        key("ESCAPE");
        assertNull(HOST.screen());
        assertEquals(List.of("Showcase closed"), chatSince(before));
    }
}
