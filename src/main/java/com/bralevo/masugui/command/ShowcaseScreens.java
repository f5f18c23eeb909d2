/*
 * Builds the demo screens for /masugui test: a hub of cards opens six sample screens, each
 * assembled from MasuGui elements and shown with openFor. Interactions change a per-player State
 * kept in a static map and then call the same open method again, so a click rebuilds the whole
 * screen from that state. Command code reaches screens by name through open and SCREEN_NAMES,
 * starts at openHub, and clears a player's state with forget. The shop and merchant screens read
 * one fixed Offer catalogue; the shop filters and sorts it per player, while the merchant shows it
 * in catalogue order.
 */
package com.bralevo.masugui.command;

import com.bralevo.masugui.api.MasuGui;
import com.bralevo.masugui.element.Button;
import com.bralevo.masugui.element.ButtonStyle;
import com.bralevo.masugui.element.CardGrid;
import com.bralevo.masugui.element.Dropdown;
import com.bralevo.masugui.element.ItemDisplay;
import com.bralevo.masugui.element.ItemGrid;
import com.bralevo.masugui.element.KeyValueList;
import com.bralevo.masugui.element.Label;
import com.bralevo.masugui.element.ListView;
import com.bralevo.masugui.element.PlayerHead;
import com.bralevo.masugui.element.ProgressBar;
import com.bralevo.masugui.element.Section;
import com.bralevo.masugui.element.Segmented;
import com.bralevo.masugui.element.Sidebar;
import com.bralevo.masugui.element.StatusBar;
import com.bralevo.masugui.element.Stepper;
import com.bralevo.masugui.element.TextField;
import com.bralevo.masugui.element.ToggleSwitch;
import com.bralevo.masugui.element.Window;
import com.bralevo.masugui.element.data.Card;
import com.bralevo.masugui.element.data.Cell;
import com.bralevo.masugui.element.data.Chip;
import com.bralevo.masugui.element.data.KeyHint;
import com.bralevo.masugui.element.data.KeyValueRow;
import com.bralevo.masugui.element.data.ListColumn;
import com.bralevo.masugui.element.data.ListRow;
import com.bralevo.masugui.element.data.SidebarEntry;
import com.bralevo.masugui.fallback.FallbackType;
import com.bralevo.masugui.network.PlayerTracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The demo screens behind {@code /masugui test}.
 *
 * <p>All screens are built from the framework's own elements: the {@link MasuGui} builder,
 * {@link MasuGui#openFor openFor()} calls and callbacks answered with another open.
 *
 * <p>Demo interactions are visibly demo: actions only inform the player that nothing happened
 * ("Demo: …"); nothing is ever really changed. Selection, sort and scroll state live in the
 * per-player state map.
 */
final class ShowcaseScreens {

    /**
     * One accent colour, with full alpha in the top byte, shared by every window built through
     * window() and by the scroll grid's hover highlight.
     */
    private static final int ACCENT = 0xFFFFAA00;

    /** The fake marketplace catalogue backing the shop and merchant demos. */
    private record Offer(Item item, String name, int price, int stock, String seller) {}

    /**
     * Immutable catalogue whose order matters in two places. The merchant screen maps a clicked
     * row index straight into this list. The shop's sort is stable, so offers that compare equal
     * keep this order: under the default stock sort, the three zero-stock entries (Emerald, Book,
     * Coal) end up last in that order.
     */
    private static final List<Offer> OFFERS = List.of(
            new Offer(Items.f_42415_, "Diamond", 45, 128, "Orrin"),
            new Offer(Items.f_42616_, "Emerald", 12, 0, "Juniper"),
            new Offer(Items.f_42436_, "Golden Apple", 30, 14, "Orrin"),
            new Offer(Items.f_42416_, "Iron Ingot", 2, 1024, "Steve"),
            new Offer(Items.f_42584_, "Ender Pearl", 6, 48, "Alex"),
            new Offer(Items.f_42612_, "Bottle o' Enchanting", 9, 3, "Orrin"),
            new Offer(Items.f_42451_, "Redstone Dust", 1, 2048, "Juniper"),
            new Offer(Items.f_42517_, "Book", 4, 0, "Steve"),
            new Offer(Items.f_42417_, "Gold Ingot", 5, 256, "Alex"),
            new Offer(Items.f_42412_, "Arrow", 1, 640, "Orrin"),
            new Offer(Items.f_42406_, "Bread", 1, 96, "Steve"),
            new Offer(Items.f_42413_, "Coal", 1, 0, "Juniper"),
            new Offer(Items.f_42534_, "Lapis Lazuli", 2, 300, "Alex"),
            new Offer(Items.f_42585_, "Blaze Rod", 8, 22, "Orrin"),
            new Offer(Items.f_42518_, "Slimeball", 3, 64, "Steve"),
            new Offer(Items.f_42586_, "Ghast Tear", 20, 6, "Juniper"),
            new Offer(Items.f_42686_, "Nether Star", 900, 1, "Orrin"),
            new Offer(Items.f_42656_, "Name Tag", 15, 9, "Alex"));

    /** Per-player demo state. */
    private static final class State {
        /**
         * Index into the four sort presets handled by visibleOffers; 0 and any unknown value fall
         * through to the stock sort.
         */
        int sort;                 //< shop sort preset index
        /**
         * Empty means no filter; any other text is matched as a case-insensitive substring of the
         * offer name.
         */
        String search = "";       //< shop search filter
        /**
         * Position in the filtered, sorted list, not in OFFERS; openShop clamps it to the last
         * visible row each time it builds the screen.
         */
        int selected = 3;         //< selected shop offer
        /**
         * One flag per toggle row on the General settings page; the length must match the four
         * labels built in openSettings, which index this array by row.
         */
        final boolean[] toggles = {true, true, false, false};
        /**
         * Index into the three settings pages; it also indexes the page-name array, so it must
         * stay between 0 and 2.
         */
        int settingsPage;
        /**
         * Percentage kept within 0 to 100 by the stepper callback.
         */
        int brightness = 60;
        int guiScale = 1;
        int theme;
        String nickname = "";
        /**
         * Index of the selected slot in the scroll grid; -1 means nothing is selected and the chip
         * shows "none".
         */
        int scrollSelection = -1;
    }

    /** Demo state by player; an entry is dropped through {@link #forget}. */
    private static final Map<UUID, State> states = new HashMap<>();

    /**
     * Holder for static screen builders only; never instantiated.
     */
    private ShowcaseScreens() {}

    /**
     * Dropping the entry makes the next state() call create fresh defaults, so a returning player
     * sees the demos reset.
     */
    static void forget(UUID playerId) {
        states.remove(playerId);
    }

    /**
     * Creates the player's State on first use, so every callback can read or change state without
     * a null check; entries live until forget removes them.
     */
    private static State state(ServerPlayer player) {
        return states.computeIfAbsent(player.m_142081_(), uuid -> new State());
    }

    /** A showcase screen skeleton: closing one tells the player the showcase was closed. */
    private static MasuGui showcase(String name) {
        // Each showcase screen id gets the same prefix, and every screen built here sends the same
        // gray "Showcase closed" chat line when it closes.
        return MasuGui.create("masugui:showcase_" + name).onClose(p ->
                p.m_5661_(new TextComponent("Showcase closed").m_130940_(ChatFormatting.GRAY), false));
    }

    /**
     * Every showcase window uses the fixed id "window" and the shared accent; callers add back
     * actions, chips and fallback icons.
     */
    private static Window window(int width, int height, String title) {
        return new Window("window", width, height).title(new TextComponent(title)).accent(ACCENT);
    }

    // ------------------------------------------------------------------------------------------
    // Hub (showcase index)
    // ------------------------------------------------------------------------------------------

    /** The closed list of screens addressable via {@code /masugui test <name>}. */
    static final List<String> SCREEN_NAMES =
            List.of("shop", "settings", "profile", "confirm", "merchant", "scroll");

    /**
     * Returns false only for names outside the switch, leaving the caller to report an unknown
     * screen; any listed name opens its screen and returns true. The cases must stay in step with
     * SCREEN_NAMES.
     */
    static boolean open(ServerPlayer player, String name) {
        switch (name) {
            case "shop" -> openShop(player);
            case "settings" -> openSettings(player);
            case "profile" -> openProfile(player);
            case "confirm" -> openConfirm(player);
            case "merchant" -> openMerchant(player);
            case "scroll" -> openScroll(player);
            default -> {
                return false;
            }
        }
        return true;
    }

    static void openHub(ServerPlayer player) {
        // Modern client module present → enhanced mode in play.
        boolean modernClient = PlayerTracker.featureLevel(player.m_142081_()) >= 2;
        // Enhanced mode needs both checks: a modded player whose feature level is below 2 is still
        // reported as Fallback in the chip.
        boolean enhanced = PlayerTracker.isModded(player) && modernClient;

        // Card order is significant: the CardGrid click handler maps index 0 to 5 onto these cards
        // in this order.
        List<Card> demos = List.of(
                Card.of(new ItemStack(Items.f_42616_), "Shop", "List + detail + search"),
                Card.of(new ItemStack(Items.f_42351_), "Settings", "Sidebar, switches, stepper"),
                Card.of(new ItemStack(Items.f_42680_), "Profile", "Stats card"),
                Card.of(new ItemStack(Items.f_41996_), "Confirm", "Danger dialog"),
                Card.of(new ItemStack(Items.f_42417_), "Merchant", "Priced offers"),
                Card.of(new ItemStack(Items.f_42009_), "Scroll", "Scroll kept on refresh"));

        MasuGui gui = showcase("hub").size(300, 186).fallbackType(FallbackType.AUTO);
        gui.add(window(300, 186, "MasuGUI Showcase")
                .chip(Chip.of("Mode", enhanced ? "Enhanced" : "Fallback",
                        enhanced ? 0x55FF55 : 0xFFFF55))
                .fallbackIcon(new ItemStack(Items.f_42686_)));

        // Two columns of 30-pixel cards place the six demos in three rows.
        gui.add(new CardGrid("demos", 8, 29, 284, 104).columns(2).cardHeight(30).cards(demos)
                .onClick((p, idx, button) -> {
                    switch (idx) {
                        case 0 -> openShop(p);
                        case 1 -> openSettings(p);
                        case 2 -> openProfile(p);
                        case 3 -> openConfirm(p);
                        case 4 -> openMerchant(p);
                        // The default branch catches index 5 as well as any other index, so an
                        // unexpected index opens the scroll demo instead of doing nothing.
                        default -> openScroll(p);
                    }
                }));

        // The mode switch is offered to modern clients that don't prefer vanilla menus.
        if (modernClient && !PlayerTracker.prefersVanillaMenus(player.m_142081_())) {
            // The button label names the mode the click switches to, so it reads the current
            // forced state before the toggle.
            boolean forced = PlayerTracker.isForcedFallback(player.m_142081_());
            gui.add(new Button("mode", 8, 152, 120, 15).style(ButtonStyle.SECONDARY)
                    .label(new TextComponent(forced ? "Switch to enhanced" : "Switch to fallback"))
                    .onClick(p -> {
                        // Toggle first, then reopen the hub, so the rebuilt chip and button label
                        // reflect the new mode.
                        PlayerTracker.toggleForceFallback(p.m_142081_());
                        openHub(p);
                    }));
        }

        // The status bar spans the window width minus a one-pixel margin on each side.
        gui.add(new StatusBar("status", 1, 173, 298)
                .hints(List.of(new KeyHint("Click", "a demo to open it")))
                .right(new TextComponent("/masugui test")));

        gui.openFor(player);
    }

    // ------------------------------------------------------------------------------------------
    // Shop: list + detail with search and sort
    // ------------------------------------------------------------------------------------------

    private static List<Offer> visibleOffers(State state) {
        // Keeps every offer when the search is empty; otherwise both name and search text are
        // lower-cased with Locale.ROOT, so "IRON" matches "Iron Ingot" whatever the server's
        // locale.
        List<Offer> result = new ArrayList<>();
        for (Offer offer : OFFERS) {
            if (!state.search.isEmpty()
                    && !offer.name().toLowerCase(Locale.ROOT).contains(state.search.toLowerCase(Locale.ROOT))) continue;
            result.add(offer);
        }
        // Preset numbers follow the order of the Sort sidebar entries in openShop: 1 is cheapest
        // first, 2 most expensive first, 3 alphabetical by name, and 0 (the default branch) most
        // stock first.
        Comparator<Offer> sort = switch (state.sort) {
            case 1 -> Comparator.comparingInt(Offer::price);
            case 2 -> Comparator.comparingInt(Offer::price).reversed();
            case 3 -> Comparator.comparing(Offer::name);
            default -> Comparator.comparingInt(Offer::stock).reversed(); // most stock first
        };
        // A fresh list is sorted on each call, so OFFERS itself is never reordered.
        result.sort(sort);
        return result;
    }

    private static void openShop(ServerPlayer player) {
        State state = state(player);
        List<Offer> offers = visibleOffers(state);
        // Clamps a stale selection to the current list. If the stored index is 10 and a search
        // leaves three offers, it becomes 2; if no offer matches, size minus one gives -1 and
        // nothing is selected. The clamped value is written back to state.
        state.selected = Math.min(state.selected, offers.size() - 1);
        // A negative index can only come from an empty list, and it turns into a null selection,
        // which hides the detail widgets below.
        Offer selected = state.selected >= 0 ? offers.get(state.selected) : null;

        MasuGui gui = showcase("shop").size(404, 226).fallbackType(FallbackType.CHEST_6);
        // The Shops chip counts the whole catalogue, while Showing counts only the filtered list,
        // so a search of "ingot" shows 18 and 3.
        gui.add(window(404, 226, "Player Marketplace").onBack(ShowcaseScreens::openHub)
                .chip(Chip.of("Shops", String.valueOf(OFFERS.size()), 0xFFFFFF))
                .chip(Chip.of("Showing", String.valueOf(offers.size()), 0xAAAAAA))
                .fallbackIcon(new ItemStack(Items.f_42616_)));

        // Sidebar: search + sort.
        gui.add(new TextField("search", 6, 26, 78, 14).modern(true).searchIcon(true)
                .placeholder("Search").value(state.search)
                .onSubmit((p, text) -> {
                    // A new search jumps back to the first row, because the old index points into
                    // a list that no longer applies.
                    State s = state(p);
                    s.search = text;
                    s.selected = 0;
                    openShop(p);
                }));
        gui.add(new Section("sort_header", 1, 45, 88).label(new TextComponent("Sort")));
        gui.add(new Sidebar("sort", 1, 59, 88, 70).active(state.sort)
                .entries(List.of(SidebarEntry.of("Most stock"), SidebarEntry.of("Price: low"),
                        SidebarEntry.of("Price: high"), SidebarEntry.of("Name")))
                .onSelect((p, idx, button) -> {
                    // The selected index is kept when the sort changes, so the same row position,
                    // usually a different offer, stays highlighted after re-sorting.
                    state(p).sort = idx;
                    openShop(p);
                }));

        // List.
        gui.add(new Section("list_header", 90, 21, 182).label(new TextComponent("Offers")));
        // Rows are built in the same order as offers, so a row index from the ListView matches the
        // index openShop recomputes from the same state on the next build.
        List<ListRow> rows = new ArrayList<>();
        for (Offer offer : offers) {
            // Zero-stock offers get a red status and a "-" stock cell instead of the number 0; the
            // seller appears only in the tooltip.
            rows.add(ListRow.of(new ItemStack(offer.item()), offer.name())
                    .withStatus(offer.stock() > 0 ? 0x55FF55 : 0xFF5555)
                    .withCells(Cell.of(offer.price() + "g", 0xFFAA00),
                            Cell.of(offer.stock() > 0 ? String.valueOf(offer.stock()) : "-",
                                    offer.stock() > 0 ? 0xAAAAAA : 0xFF5555))
                    .withTooltip(List.of(new TextComponent("Seller: " + offer.seller()).m_130940_(ChatFormatting.GRAY))));
        }
        // Two column widths are given for the price and stock cells, and emptyText covers the case
        // where the search leaves no rows.
        gui.add(new ListView("offers", 90, 34, 182, 178).rows(rows).selected(state.selected)
                .columns(List.of(ListColumn.of("Price", 42), ListColumn.of("Stock", 8)))
                .fallbackSearch(true)
                .emptyText(new TextComponent("No offers match"))
                .onClick((p, idx, button) -> {
                    // Stores the clicked row and rebuilds, so the detail panel on the right
                    // follows the click.
                    state(p).selected = idx;
                    openShop(p);
                }));

        // Detail panel.
        gui.add(new Section("detail_header", 273, 21, 130)
                .label(new TextComponent(selected != null ? selected.name() : "Nothing selected")));
        // Detail widgets exist only while something is selected; with an empty list only the
        // "Nothing selected" header remains.
        if (selected != null) {
            gui.add(new ItemDisplay("detail_item", 280, 38, 32).item(new ItemStack(selected.item()))
                    .framed(true).fallbackSlot(-1));
            gui.add(new KeyValueList("detail_values", 280, 78, 116).rows(List.of(
                    KeyValueRow.of("Price", selected.price() + "g", 0xFFAA00),
                    KeyValueRow.of("Stock", String.valueOf(selected.stock()),
                            selected.stock() > 0 ? 0xFFFFFF : 0xFF5555),
                    KeyValueRow.of("Seller", selected.seller(), 0xAAAAAA))));
            // The callback captures the offer from this build, and the button is disabled for zero
            // stock. The click only sends a demo message; stock never changes.
            gui.add(new Button("buy_one", 280, 190, 116, 15).style(ButtonStyle.PRIMARY)
                    .enabled(selected.stock() > 0)
                    .label(new TextComponent("Buy 1 for " + selected.price() + "g"))
                    .onClick(p -> p.m_5661_(new TextComponent("Demo: bought 1 " + selected.name())
                            .m_130940_(ChatFormatting.GREEN), false))
                    .enhancedOnly());
        }

        // The offer count on the right uses the singular form only for exactly one offer.
        gui.add(new StatusBar("status", 1, 213, 402)
                .hints(List.of(new KeyHint("Click", "an offer: details"),
                        new KeyHint("Enter", "in search: filter")))
                .right(new TextComponent(offers.size() == 1 ? "1 offer" : offers.size() + " offers")));
        gui.openFor(player);
    }

    // ------------------------------------------------------------------------------------------
    // Settings: sidebar + per-page controls
    // ------------------------------------------------------------------------------------------

    private static void openSettings(ServerPlayer player) {
        // A later page switch keeps every page's values, because all settings live in the same
        // State.
        State state = state(player);
        MasuGui gui = showcase("settings").size(320, 190).fallbackType(FallbackType.CHEST_4);
        gui.add(window(320, 190, "Settings").onBack(ShowcaseScreens::openHub)
                .fallbackIcon(new ItemStack(Items.f_42351_)));

        // The sidebar's three entries give page indexes 0 to 2, which the switch and pageNames
        // below depend on.
        gui.add(new Sidebar("pages", 1, 26, 84, 60).active(state.settingsPage)
                .entries(List.of(SidebarEntry.of("General"), SidebarEntry.of("Display"),
                        SidebarEntry.of("Advanced")))
                .onSelect((p, page, button) -> {
                    state(p).settingsPage = page;
                    openSettings(p);
                }));

        String[] pageNames = {"General", "Display", "Advanced"};
        gui.add(new Section("page", 86, 21, 233).label(new TextComponent(pageNames[state.settingsPage])));

        // Only the current page's controls are added; the other pages' values stay in state until
        // their page is shown.
        switch (state.settingsPage) {
            case 0 -> { // General: toggles
                String[] toggleLabels = {"Notifications", "Sounds", "Show coordinates", "Auto-accept teleports"};
                String[] toggleDesc = {"Chat alerts", "UI click sounds", "In the HUD", "From friends"};
                // Rows are placed 18 pixels apart from y=40, so the four switches sit at 40, 58,
                // 76 and 94.
                for (int i = 0; i < toggleLabels.length; i++) {
                    // Each lambda needs its own effectively final copy of the loop counter to know
                    // which toggle it owns.
                    int index = i;
                    gui.add(new ToggleSwitch("toggle_" + i, 94, 40 + i * 18, 218)
                            .on(state.toggles[i]).label(new TextComponent(toggleLabels[i]))
                            .description(new TextComponent(toggleDesc[i]))
                            .onToggle((p, on) -> {
                                state(p).toggles[index] = on;
                                openSettings(p);
                            }));
                }
            }
            case 1 -> { // Display: stepper + scale buttons
                gui.add(new Label("brightness_label", 94, 43).text(new TextComponent("Brightness")).color(0xAAAAAA).shadow(false));
                gui.add(new Stepper("brightness", 220, 40, 70).label(new TextComponent("Brightness"))
                        .value(new TextComponent(state.brightness + "%"))
                        .fallbackIcon(new ItemStack(Items.f_42525_))
                        .onStep((p, delta, shift) -> {
                            State s = state(p);
                            // Shift multiplies the step by ten, and the result is clamped to 0 to
                            // 100: at 95, a shift step up gives 105, which is stored as 100.
                            s.brightness = Math.max(0, Math.min(100, s.brightness + delta * (shift ? 10 : 1)));
                            openSettings(p);
                        }));
                gui.add(new Label("scale_label", 94, 66).text(new TextComponent("GUI scale")).color(0xAAAAAA).shadow(false));
                // The selected segment index is stored as guiScale; the three options map to 0, 1
                // and 2.
                gui.add(new Segmented("scale", 160, 62, 150).label(new TextComponent("GUI scale"))
                        .selected(state.guiScale)
                        .options(List.of(new TextComponent("Small"), new TextComponent("Normal"),
                                new TextComponent("Large")))
                        .onSelect((p, idx, button) -> { state(p).guiScale = idx; openSettings(p); }));
            }
            // The default branch serves page 2 and any other value, though the pageNames lookup
            // above already requires 0 to 2.
            default -> { // Advanced: dropdown + text field
                gui.add(new Label("theme_label", 94, 43).text(new TextComponent("Theme")).color(0xAAAAAA).shadow(false));
                gui.add(new Dropdown("theme", 160, 40, 150, 14).modern(true).selectedIndex(state.theme)
                        .options(List.of(new TextComponent("Dark"), new TextComponent("Light"),
                                new TextComponent("Blue")))
                        .onSelect((p, idx) -> { state(p).theme = idx; openSettings(p); }));
                gui.add(new Label("nick_label", 94, 66).text(new TextComponent("Nickname")).color(0xAAAAAA).shadow(false));
                // Unlike the other controls, a text change only updates state without reopening
                // the screen, so typing does not cause a rebuild.
                gui.add(new TextField("nickname", 160, 62, 150, 14).modern(true)
                        .placeholder("Type a nickname").value(state.nickname)
                        .onChanged((p, text) -> state(p).nickname = text));
            }
        }

        // Saving only confirms in chat; the values already live in State as soon as each control
        // changes.
        gui.add(new Button("save", 252, 156, 60, 15).style(ButtonStyle.PRIMARY)
                .label(new TextComponent("Save"))
                .onClick(p -> p.m_5661_(new TextComponent("Demo settings saved")
                        .m_130940_(ChatFormatting.GREEN), false)));
        // The hint describes the Display page's stepper, where a shift-click steps by ten.
        gui.add(new StatusBar("status", 1, 177, 318)
                .hints(List.of(new KeyHint("Shift-click", "±: bigger steps"))));
        gui.openFor(player);
    }

    // ------------------------------------------------------------------------------------------
    // Profile: head + XP + stats
    // ------------------------------------------------------------------------------------------

    private static void openProfile(ServerPlayer player) {
        // This screen keeps no State; it reads the player's live values each time it opens.
        MasuGui gui = showcase("profile").size(280, 128).fallbackType(FallbackType.CHEST_3);
        gui.add(window(280, 128, "Profile").onBack(ShowcaseScreens::openHub)
                .fallbackIcon(new ItemStack(Items.f_42680_))
                .chip(Chip.of("Level", String.valueOf(player.f_36078_), 0x55FF55)));

        // The head and the position label are enhancedOnly, while the name label has no such mark.
        gui.add(new PlayerHead("head", 10, 30, 32).playerUuid(player.m_142081_())
                .playerName(player.m_7755_().getString())
                .enhancedOnly());
        gui.add(new Label("name", 50, 32).text(new TextComponent(player.m_7755_().getString())).shadow(false));
        gui.add(new Label("position", 50, 44)
                .text(new TextComponent(player.m_142538_().m_123344_())).color(0x55FFFF)
                .scale(0.75f).shadow(false).enhancedOnly());

        // Health is current over maximum, so 15 of 20 gives 0.75, drawn as a 75% bar.
        float health = player.m_21223_() / player.m_21233_();
        // The food value is divided by a fixed 20, so 15 gives 0.75 and "75%".
        float hunger = player.m_36324_().m_38702_() / 20f;
        addStat(gui, "health", "Health", 70, health, 0xFFCC3333, Math.round(health * 100) + "%");
        addStat(gui, "food", "Hunger", 88, hunger, 0xFFCC8800, Math.round(hunger * 100) + "%");
        // The same fraction drives both the bar fill and the rounded label, so 0.333 shows a
        // third-full bar labelled "33%".
        addStat(gui, "xp", "Experience", 106, player.f_36080_, 0xFF33AA33,
                Math.round(player.f_36080_ * 100) + "%");

        gui.openFor(player);
    }

    /** Label + bar row. */
    private static void addStat(MasuGui gui, String id, String label, int y, float value,
                                int color, String shown) {
        // The text label sits at x=10 and the bar at x=80 on the same row. Only the label is
        // enhancedOnly, so the bar and its percentage are not gated by that mark.
        gui.add(new Label(id + "_label", 10, y).text(new TextComponent(label)).color(0xAAAAAA)
                .shadow(false).enhancedOnly());
        gui.add(new ProgressBar(id, 80, y, 150, 8).progress(value).fillColor(color)
                .backgroundColor(0xFF262626).label(new TextComponent(shown)));
    }

    // ------------------------------------------------------------------------------------------
    // Confirm: danger dialog
    // ------------------------------------------------------------------------------------------

    private static void openConfirm(ServerPlayer player) {
        // The dialog has no onBack; the Cancel button is the way back to the hub.
        MasuGui gui = showcase("confirm").size(240, 104).fallbackType(FallbackType.CHEST_3);
        // The explanatory labels below are all marked enhancedOnly, and the window's fallbackInfo
        // carries the same "Signs, holograms…" sentence.
        gui.add(window(240, 104, "Delete all shops?")
                .fallbackIcon(new ItemStack(Items.f_41996_))
                .fallbackInfo(List.of(new TextComponent("Signs, holograms and stats are removed.")
                        .m_130940_(ChatFormatting.GRAY))));

        gui.add(new ItemDisplay("icon", 14, 32, 24).item(new ItemStack(Items.f_41996_)).framed(true).enhancedOnly());
        gui.add(new Label("line1", 48, 31).text(new TextComponent("Delete all 12 shops?")).shadow(false).enhancedOnly());
        gui.add(new Label("line2", 48, 43).text(new TextComponent("Signs, holograms and stats are removed."))
                .color(0xAAAAAA).shadow(false).maxWidth(184).enhancedOnly());
        gui.add(new Label("line3", 48, 64).text(new TextComponent("This cannot be undone.")).color(0xFF5555).shadow(false).enhancedOnly());

        // Both buttons get explicit fallbackSlot numbers, 15 for Cancel and 11 for Delete.
        gui.add(new Button("cancel", 82, 80, 54, 15).style(ButtonStyle.SECONDARY)
                .label(new TextComponent("Cancel"))
                .onClick(ShowcaseScreens::openHub)
                .fallbackSlot(15));
        // The confirm text sets an extra prompt for this danger button. Its callback only reports
        // that nothing was deleted and then returns to the hub.
        gui.add(new Button("delete", 142, 80, 90, 15).style(ButtonStyle.DANGER)
                .label(new TextComponent("Delete 12 shops"))
                .confirm("Really delete all 12 shops? This cannot be undone.")
                .onClick(p -> {
                    p.m_5661_(new TextComponent("Demo: nothing was deleted")
                            .m_130940_(ChatFormatting.YELLOW), false);
                    openHub(p);
                })
                .fallbackSlot(11));

        gui.openFor(player);
    }

    // ------------------------------------------------------------------------------------------
    // Merchant: priced offers (server-side "trade")
    // ------------------------------------------------------------------------------------------

    private static void openMerchant(ServerPlayer player) {
        // The merchant shows the unfiltered catalogue in its stored order, so a clicked row index
        // maps directly into OFFERS.
        List<Offer> offers = OFFERS;
        MasuGui gui = showcase("merchant").size(320, 196).fallbackType(FallbackType.CHEST_3);
        gui.add(window(320, 196, "Rare Items Trader").onBack(ShowcaseScreens::openHub)
                .chip(Chip.of("Balance", "8,250", 0xFFAA00))
                .fallbackIcon(new ItemStack(Items.f_42417_)));

        gui.add(new Section("offers_header", 1, 21, 318).label(new TextComponent("Offers")));
        List<ListRow> rows = new ArrayList<>();
        for (Offer offer : offers) {
            // Prices are shown multiplied by ten with a "bronze" suffix, so an offer priced at 45
            // reads "450 bronze".
            rows.add(ListRow.of(new ItemStack(offer.item()), offer.name())
                    .withCells(Cell.of(offer.price() * 10 + " bronze", 0xFFAA00))
                    .withTooltip(List.of(new TextComponent("Click to buy").m_130940_(ChatFormatting.YELLOW))));
        }
        // Every click only sends a chat message naming the offer at that index; no stock or
        // balance is touched.
        gui.add(new ListView("offers", 1, 34, 318, 144).rows(rows)
                .columns(List.of(ListColumn.of("Price", 8)))
                .fallbackSearch(true)
                .onClick((p, idx, button) -> p.m_5661_(
                        new TextComponent("Demo: purchase of " + offers.get(idx).name() + " handled by the server")
                                .m_130940_(ChatFormatting.GREEN), false)));

        gui.add(new StatusBar("status", 1, 183, 318)
                .hints(List.of(new KeyHint("Click", "an offer to buy it")))
                .right(new TextComponent("Server-side purchase, no villager trade")));
        gui.openFor(player);
    }

    // ------------------------------------------------------------------------------------------
    // Scroll: scroll position survives the rebuild after a click
    // ------------------------------------------------------------------------------------------

    private static void openScroll(ServerPlayer player) {
        // The palette holds 24 items, and slot i uses palette[i % 24], so slot 24 repeats the
        // first item.
        State state = state(player);
        Item[] palette = {Items.f_41959_, Items.f_42110_, Items.f_41912_, Items.f_41913_,
                Items.f_42791_, Items.f_41854_, Items.f_42153_, Items.f_42200_, Items.f_151000_,
                Items.f_41837_, Items.f_41838_, Items.f_41839_, Items.f_41905_, Items.f_41958_,
                Items.f_42064_, Items.f_42170_, Items.f_151034_, Items.f_41830_,
                Items.f_41832_, Items.f_41983_, Items.f_41999_, Items.f_42054_, Items.f_41904_, Items.f_42201_};
        List<ItemStack> stacks = new ArrayList<>();
        List<List<Component>> tooltips = new ArrayList<>();
        // Stacks and tooltips are built as two parallel lists of 80 entries, so a slot number
        // indexes both the same way.
        for (int i = 0; i < 80; i++) {
            // The selected slot shows a full stack so the selection is visible.
            stacks.add(new ItemStack(palette[i % palette.length], i == state.scrollSelection ? 64 : 1));
            tooltips.add(List.of(new TextComponent("Item #" + (i + 1)),
                    new TextComponent("Click to select").m_130940_(ChatFormatting.GRAY)));
        }

        MasuGui gui = showcase("scroll").size(212, 176).fallbackType(FallbackType.CHEST_6);
        // The chip numbers slots from 1, so slot index 0 shows "#1".
        gui.add(window(212, 176, "Scroll demo").onBack(ShowcaseScreens::openHub)
                .chip(Chip.of("Selected", state.scrollSelection >= 0 ? "#" + (state.scrollSelection + 1) : "none", 0xFFFFFF))
                .fallbackIcon(new ItemStack(Items.f_42009_)));

        ItemGrid grid = new ItemGrid("blocks", 10, 28, 10, 7).items(stacks).hoverHighlight(ACCENT);
        // The tooltip provider looks each slot up in the prebuilt list, so slots past the 80
        // entries have no tooltip entry.
        grid.tooltipProvider(slot -> tooltips.get(slot));
        grid.onClick((p, slot) -> {
            // Stores the clicked slot and rebuilds the whole screen; the status text says the
            // grid's scroll position stays in place across this rebuild.
            state(p).scrollSelection = slot;
            openScroll(p);
        });
        gui.add(grid);

        gui.add(new StatusBar("status", 1, 163, 210)
                .hints(List.of(new KeyHint("Click", "a block to select it")))
                .right(new TextComponent("Scroll is kept after clicks")));
        gui.openFor(player);
    }

}
