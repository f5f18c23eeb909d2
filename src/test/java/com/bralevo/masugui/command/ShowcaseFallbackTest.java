/*
 * Drives the /masugui test showcase through the integrated host for a player without the client
 * mod, and reads each screen back as the text dump from describeMenu. Each test logs in a vanilla
 * operator by name, then runs a command or clicks slots, ticking the host wherever a queued
 * handler has to run. After each test the vanilla player is logged out, so the next test starts
 * without that player. The helpers drop glass-pane filler lines and pull out a single slot's text,
 * so the assertions compare only the menu header and item descriptions.
 */
package com.bralevo.masugui.command;

import static com.bralevo.masugui.HostFixture.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.HostFixture;

import java.util.List;

import net.minecraft.client.server.IntegratedHost;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** /masugui test screens as a player without the client mod sees them: vanilla chest menus. */
class ShowcaseFallbackTest {
    /**
     * Every test here talks to this one host; HostFixture provides it, and the vanilla players the
     * tests create are logged out again in logout().
     */
    private final IntegratedHost host = HostFixture.host();

    @AfterEach
    void logout() {
        // Runs after every test, whether it passed or failed, so each test starts without the
        // previous test's vanilla player.
        HostFixture.logoutVanilla();
    }

    private List<String> menu(ServerPlayer player) {
        // Pane lines are filler, so they are dropped before counting or filtering; the header line
        // stays at index 0, and tests read it with get(0).
        return host.describeMenu(player).stream().filter(line -> !line.contains("glass_pane")).toList();
    }

    private String slot(ServerPlayer player, int slot) {
        // The prefix ends in a colon and a space, so slot 1 cannot match "slot 14"; that prefix is
        // then cut off, and an empty slot gives "" rather than an exception.
        return host.describeMenu(player).stream().filter(line -> line.startsWith("  slot " + slot + ": "))
                .findFirst().orElse("").replaceFirst("  slot \\d+: ", "");
    }

    /** A click is queued; its handler runs on the next server tick. */
    private void click(ServerPlayer player, int slot) {
        host.clickSlot(player, slot, "left");
        host.tick();
    }

    @Test
    void everyScreenOpensAsItsChest() {
        ServerPlayer player = HostFixture.vanillaOp("Viewer");
        // Each pair holds a subcommand and the header its screen should show; the empty subcommand
        // opens the hub.
        String[][] screens = {
                {"", "Menu \"MasuGUI Showcase\" (FallbackMenu, 63 slots)"},
                {"shop", "Menu \"Player Marketplace\" (FallbackMenu, 90 slots)"},
                {"settings", "Menu \"Settings\" (FallbackMenu, 72 slots)"},
                {"profile", "Menu \"Profile\" (FallbackMenu, 63 slots)"},
                {"confirm", "Menu \"Delete all shops?\" (FallbackMenu, 63 slots)"},
                {"merchant", "Menu \"Rare Items Trader\" (FallbackMenu, 63 slots)"},
                {"scroll", "Menu \"Scroll demo\" (FallbackMenu, 90 slots)"}};
        for (String[] screen : screens) {
            // trim turns the hub's "/masugui test " into "/masugui test"; a result of 1 means the
            // command succeeded.
            assertEquals(1, host.command(player, ("/masugui test " + screen[0]).trim()));
            assertEquals(screen[1], menu(player).get(0));
        }
        // After the loop the scroll screen is still open, so slot 49 is its page indicator: 80
        // entries spread over 3 pages.
        assertEquals("minecraft:paper x1 \"Page 1/3\" | 80 entries", slot(player, 49));
    }

    @Test
    void hubCardOpensAScreenAndCloseEndsTheShowcase() {
        ServerPlayer player = HostFixture.vanillaOp("Hubber");
        host.command(player, "/masugui test");
        assertEquals("minecraft:nether_star x1 \"MasuGUI Showcase\" | Mode: Fallback", slot(player, 4));
        // The click is only queued, so the hub header must still show until the tick on the
        // following lines runs the card's handler.
        host.clickSlot(player, 14, "left");
        assertEquals("Menu \"MasuGUI Showcase\" (FallbackMenu, 63 slots)", menu(player).get(0));
        host.tick();
        assertEquals("Menu \"Rare Items Trader\" (FallbackMenu, 63 slots)", menu(player).get(0));
        click(player, 18); // Back
        assertEquals("Menu \"MasuGUI Showcase\" (FallbackMenu, 63 slots)", menu(player).get(0));
        click(player, 26); // Close
        // Close leaves the player with no open menu, so describeMenu has no lines at all.
        assertTrue(host.describeMenu(player).isEmpty());
        assertEquals("Showcase closed", lastChat(player));
    }

    @Test
    void pagesAndAClickHandledOnTheNextTick() {
        ServerPlayer player = HostFixture.vanillaOp("Pager");
        host.command(player, "/masugui test merchant");
        // The merchant opens on page 1, and its next arrow at slot 23 names the page it leads to.
        assertEquals("minecraft:arrow x1 \"Next page\" | Page 2/2", slot(player, 23));
        click(player, 23);
        assertEquals("minecraft:paper x1 \"Page 2/2\" | 18 entries", slot(player, 22));
        assertTrue(slot(player, 9).startsWith("minecraft:arrow x1 \"Arrow\" | Price: 10 bronze"), slot(player, 9));
        // The chat size is taken before the click; because it is unchanged until host.tick(), the
        // purchase handler must have been deferred rather than run inline.
        int seen = player.chat().size();
        host.clickSlot(player, 9, "left");
        assertEquals(seen, player.chat().size());
        host.tick();
        assertEquals("Demo: purchase of Arrow handled by the server", lastChat(player));
    }

    @Test
    void searchAnvilFiltersTheShop() {
        ServerPlayer player = HostFixture.vanillaOp("Searcher");
        host.command(player, "/masugui test shop");
        // Slot 9 of the shop is the search entry; clicking it replaces the chest with an anvil
        // menu.
        click(player, 9);
        assertEquals("Menu \"Search\" (AnvilInputMenu, 39 slots)", menu(player).get(0));
        host.anvil(player, "ingot");
        host.tick();
        // After the typed text is handled, the header counts 18 shops with 2 shown, and the search
        // slot now displays the query.
        assertEquals("minecraft:emerald x1 \"Player Marketplace\" | Shops: 18 | Showing: 2", slot(player, 4));
        assertEquals("minecraft:name_tag x1 \"ingot\" | Click to type", slot(player, 9));
        // the two matches, centred in the list row
        List<String> offers = menu(player).stream().filter(line -> line.contains("| Price: ")).toList();
        assertEquals(2, offers.size(), offers::toString);
        assertTrue(offers.get(0).startsWith("  slot 21: minecraft:iron_ingot x1 \"Iron Ingot\""), offers::toString);
        assertTrue(offers.get(1).startsWith("  slot 22: minecraft:gold_ingot x1 \"Gold Ingot\""), offers::toString);
    }

    @Test
    void confirmTakesTwoClicks() {
        ServerPlayer player = HostFixture.vanillaOp("Deleter");
        host.command(player, "/masugui test confirm");
        // The first click only arms the button; the "Click again" text and the lack of a "Demo"
        // message show that nothing ran yet.
        click(player, 11);
        assertTrue(slot(player, 11).endsWith("| Click again to confirm"), slot(player, 11));
        assertFalse(lastChat(player).startsWith("Demo"));
        click(player, 11);
        // The second click runs the action, posts its message, and returns to the hub.
        assertEquals("Demo: nothing was deleted", lastChat(player));
        assertEquals("Menu \"MasuGUI Showcase\" (FallbackMenu, 63 slots)", menu(player).get(0));
    }
}
