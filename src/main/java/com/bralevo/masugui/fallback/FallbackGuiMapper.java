/*
 * Turns a session's GUI definition into a server-side vanilla menu (a hopper, a dispenser or a
 * chest of one to six rows), or into an anvil text prompt, and sends clicks on the shown items
 * back to the session. Each open computes a Layout, then fills a FallbackMenu with filler panes,
 * optional window chrome, explicitly slotted elements and then auto-flowed elements, and adds a
 * close item when needed. Paging, search and confirm items register session handlers that update
 * the static per-player memories and call openFallback again, which refreshes the open menu in
 * place when it can.
 */
package com.bralevo.masugui.fallback;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.api.ContainerSlotProvider;
import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.Button;
import com.bralevo.masugui.element.CardGrid;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ItemDisplay;
import com.bralevo.masugui.element.ItemGrid;
import com.bralevo.masugui.element.ListView;
import com.bralevo.masugui.element.TextField;
import com.bralevo.masugui.element.Window;
import com.bralevo.masugui.session.GuiSession;
import com.bralevo.masugui.session.GuiSessionManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders a definition onto a vanilla chest GUI — server-side, generic, data-driven.
 */
public final class FallbackGuiMapper {

    /** Paging position remembered per player/GUI/list/grid element across fallback re-opens. */
    private static final PerGuiValues<Integer> pageMemory = new PerGuiValues<>(0);

    /** Live search query persisted per player/GUI/searchable element. */
    private static final PerGuiValues<String> searchMemory = new PerGuiValues<>("");

    /** Last confirming-click timestamp per player/GUI/confirmable button element. */
    private static final PerGuiValues<Long> confirmArmedAt = new PerGuiValues<>(0L);

    /**
     * Fallback types already warned about as having no vanilla menu, so layoutFor logs each such
     * type at most once while the process runs; AUTO is never added.
     */
    private static final Set<FallbackType> warnedTypes = EnumSet.noneOf(FallbackType.class);

    /**
     * Marks that no chrome footer row is available for pager controls; real footer starts are
     * totalSlots - 9, at least 18, so -1 cannot clash with a slot.
     */
    private static final int NO_PAGER_ROW = -1;

    /**
     * An element whose page was never stored reads as 0, the memory's default.
     */
    public static int getPage(UUID playerId, String guiId, String elementId) {
        return pageMemory.get(playerId, guiId, elementId);
    }

    /**
     * The raw value is stored; placePaginated clamps it to the last existing page when rendering.
     */
    public static void setPage(UUID playerId, String guiId, String elementId, int page) {
        pageMemory.set(playerId, guiId, elementId, page);
    }

    /** Wipes everything remembered for a player (page, search, confirmation). */
    public static void clearPages(UUID playerId) {
        // The three memories are separate maps, so each must be told to forget; including
        // confirmArmedAt stops a pending confirmation from outliving the cleared state.
        pageMemory.forgetPlayer(playerId);
        searchMemory.forgetPlayer(playerId);
        confirmArmedAt.forgetPlayer(playerId);
    }

    /** Stores the fallback type on the session, then opens. */
    public static void openFallback(ServerPlayer player, GuiSession session, FallbackType fallbackType) {
        // A null provider means no element is bound to a live container slot, so every slot shows
        // display items only.
        openFallback(player, session, fallbackType, null);
    }

    /**
     * Sets the type and slot provider on the session first, then opens.
     */
    public static void openFallback(ServerPlayer player, GuiSession session, FallbackType fallbackType,
                                    ContainerSlotProvider slotProvider) {
        // Set before opening, because the two-argument overload reads both the type and the
        // provider back from the session.
        session.setFallback(fallbackType, slotProvider);
        openFallback(player, session);
    }

    /** Renders using the type already set on the session. */
    public static void openFallback(ServerPlayer player, GuiSession session) {
        // Called before the branch so both the anvil path and the chest path record it.
        session.recordOpenDimension(player);
        FallbackType fallbackType = session.fallbackType();
        // ANVIL skips the layout entirely; openAnvilPrompt builds its own prompt and throws if no
        // visible text field exists.
        if (fallbackType == FallbackType.ANVIL) {
            openAnvilPrompt(player, session);
            return;
        }
        List<GuiElement> elements = session.definition().elements();
        // Null when there is no visible, non-enhanced-only Window; layoutFor then never picks the
        // chrome variant.
        Window chrome = chromeWindow(elements);
        Layout layout = layoutFor(fallbackType, elements, chrome);
        GuiDefinition definition = session.definition();
        // A chrome window's title takes priority over the definition title, and the same value
        // feeds the title comparison in canRefreshInPlace.
        Component title = (chrome != null) ? chrome.title() : definition.title();

        // Only a FallbackMenu already open for this player can be reused; any other current menu
        // leads to opening a new one below.
        if (player.f_36096_ instanceof FallbackMenu existing
                && canRefreshInPlace(existing, session, layout, title)) {
            // Same menu type, same title: repopulate the open menu in place instead of reopening.
            existing.setSession(session);
            // Actions are cleared before repopulating so that actions from the previous render do
            // not stay on slots that this render leaves as filler.
            existing.clearActions();
            populateMenu(existing, elements, layout, chrome, player.m_142081_(), session);
            existing.m_38946_();
            return;
        }

        // Layout, title and elements are captured by the provider; the menu is built and populated
        // only when the provider's factory is called with a sync id.
        player.m_5893_(new MenuProvider() {
            @Override
            public Component m_5446_() {
                return title;
            }

            @Override
            public AbstractContainerMenu m_7208_(int syncId, Inventory inventory, Player p) {
                // The session is attached at construction so clicks reach it; the title is set
                // separately because canRefreshInPlace compares it on the next open.
                FallbackMenu menu = new FallbackMenu(layout.menuType(), syncId, inventory, layout.slots(), session);
                menu.setTitle(title);
                populateMenu(menu, elements, layout, chrome, player.m_142081_(), session);
                return menu;
            }
        });
    }

    /**
     * The fallback's grid as {@code viewer} would see it, taken from a real menu built by
     * {@link #populateMenu}. {@code items} are row-major; {@code slotElementIds} maps each slot
     * to the element behind it (blank = decoration).
     */
    public record ChestPreview(Component title, int columns, int rows, List<ItemStack> items,
                               List<String> slotElementIds) {}

    /**
     * Builds a detached menu with sync id 0 from the viewer's inventory, but populates it for
     * session.playerId(), so paging, search and confirm state reflect the session's owner rather
     * than the viewer.
     */
    public static ChestPreview preview(ServerPlayer viewer, GuiSession session) {
        List<GuiElement> elements = session.definition().elements();
        Window chrome = chromeWindow(elements);
        Component title = (chrome != null) ? chrome.title() : session.definition().title();
        if (session.fallbackType() == FallbackType.ANVIL) {
            return anvilPreview(elements, title);
        }
        Layout layout = layoutFor(session.fallbackType(), elements, chrome);
        FallbackMenu menu = new FallbackMenu(layout.menuType(), 0, viewer.m_150109_(), layout.slots(), session);
        populateMenu(menu, elements, layout, chrome, session.playerId(), session);
        List<ItemStack> items = new ArrayList<>();
        List<String> elementIds = new ArrayList<>();
        // Each stack is taken as its own copy, in row-major slot order, with the matching element
        // id beside it.
        for (int i = 0; i < layout.slots(); i++) {
            items.add(menu.displayItem(i).m_41777_());
            elementIds.add(menu.elementIdAt(i));
        }
        // Columns follow the layout's menu type: 5 for the type the HOPPER layout uses, 3 for the
        // DISPENSER one, else 9; for example, 9 dispenser slots give 3 rows of 3.
        int columns = (layout.menuType() == MenuType.f_39972_) ? 5
                : (layout.menuType() == MenuType.f_39963_) ? 3 : 9;
        return new ChestPreview(title, columns, layout.slots() / columns, items, elementIds);
    }

    /**
     * Mirrors the anvil prompt as a 3×1 grid: the first visible text field's value, or its
     * placeholder when the value is empty, names both the input and output slots, and the middle
     * slot stays empty; with no field, all three are empty with blank ids.
     */
    private static ChestPreview anvilPreview(List<GuiElement> elements, Component title) {
        ItemStack left = ItemStack.f_41583_;
        String fieldId = "";
        for (GuiElement element : elements) {
            if (element instanceof TextField field && element.isVisible() && !element.isEnhancedOnly()) {
                left = new ItemStack(Items.f_42516_);
                left.m_41714_(new TextComponent(
                        field.currentValue().isEmpty() ? field.placeholder() : field.currentValue()));
                fieldId = field.id();
                break;
            }
        }
        return new ChestPreview(title, 3, 1,
                List.of(left, ItemStack.f_41583_, left.m_41777_()), List.of(fieldId, "", fieldId));
    }

    /**
     * Reuse needs the same menu type and slot count, because the number of slots in an open menu
     * cannot change.
     */
    private static boolean canRefreshInPlace(FallbackMenu existing, GuiSession session, Layout layout, Component title) {
        if (existing.m_6772_() != layout.menuType() || existing.containerSlots() != layout.slots()) {
            return false;
        }
        // For the same session object, neither the title nor the slot bindings are compared.
        if (existing.session() == session) {
            return true;
        }
        // A fresh session for the same GUI refreshes in place only when no live slot bindings
        // are involved and the title is unchanged.
        return existing.session() != null
                && existing.session().guiId().equals(session.guiId())
                && existing.session().containerSlotProvider() == null
                && session.containerSlotProvider() == null
                && title.getString().equals(existing.title().getString());
    }

    /**
     * The first visible, non-enhanced-only Window wins and later windows are ignored; used by the
     * chest path, preview and the anvil title.
     */
    private static Window chromeWindow(List<GuiElement> elements) {
        for (GuiElement element : elements) {
            if (element instanceof Window window && element.isVisible() && !element.isEnhancedOnly()) {
                return window;
            }
        }
        return null;
    }

    /** The chrome variant needs a real header row: 3+ rows and a window element. */
    private static Layout layoutFor(FallbackType fallbackType, List<GuiElement> elements, Window chrome) {
        // Hopper and dispenser have fixed sizes and never get chrome; contentEnd excludes their
        // last slot, which stays free for the default close item.
        if (fallbackType == FallbackType.HOPPER) {
            return new Layout(MenuType.f_39972_, 5, 0, 4, false);
        }
        if (fallbackType == FallbackType.DISPENSER) {
            return new Layout(MenuType.f_39963_, 9, 0, 8, false);
        }
        int rows;
        // Explicit chest types use their own row count; AUTO and non-chest types size a chest from
        // the content.
        if (fallbackType.isChest() && fallbackType != FallbackType.AUTO) {
            rows = fallbackType.rows();
        } else {
            // warnedTypes.add returns false after the first time, which limits the warning to once
            // per type.
            if (fallbackType != FallbackType.AUTO && warnedTypes.add(fallbackType)) {
                MasuGuiMod.LOGGER.warn("Fallback type {} has no vanilla equivalent here; using a chest sized to the content", fallbackType);
            }
            int content = requiredContentSlots(elements);
            // With chrome, the content rows get two extra rows for header and footer, clamped to
            // 3..6: 12 content slots give (12+8)/9 + 2 = 4 rows. Without chrome, one extra row is
            // added, clamped to 1..6: 12 slots give (12+17)/9 = 3 rows.
            rows = (chrome != null) ? Math.max(3, Math.min(6, (content + 8) / 9 + 2)) : Math.max(1, Math.min(6, (content + 9 + 8) / 9));
        }
        int slots = rows * 9;
        // An explicit chest of one or two rows has no room for header and footer, so it falls to
        // the plain layout even when a window exists.
        if (chrome != null && rows >= 3) {
            return new Layout(chestMenuType(rows), slots, 9, slots - 9, true);
        }
        // Plain chests of 3+ rows keep the bottom row out of the flow; 1- and 2-row chests give up
        // only the last slot, so 18 slots flow into 0..16.
        return new Layout(chestMenuType(rows), slots, 0, (rows >= 3) ? slots - 9 : slots - 1, false);
    }

    /**
     * Counts only the auto-flow elements (fallbackSlot -2) that place an item, matching what
     * populateMenu's flow places, and never returns less than 1.
     */
    private static int requiredContentSlots(List<GuiElement> elements) {
        int slots = 0;
        for (GuiElement element : elements) {
            if (!element.isVisible() || element.isEnhancedOnly() || element.fallbackSlot() != -2
                    || ComponentFallbacks.isVisualOnly(element)) {
                continue;
            }
            if (ComponentFallbacks.isPaginated(element) || ComponentFallbacks.isRow(element)) {
                // Pagination makes the row elastic: size for all entries, render what fits.
                slots += ComponentFallbacks.sequence(element).size();
                // The flow gives such an element the rest of its chest row, so count that too.
                slots = (slots + 8) / 9 * 9;
            } else {
                slots++;
            }
        }
        return Math.max(1, slots);
    }

    /**
     * contentStart is the inclusive and contentEnd the exclusive bound of the auto-flow area;
     * chrome says whether header and footer rows are drawn.
     */
    private record Layout(MenuType<?> menuType, int slots, int contentStart, int contentEnd, boolean chrome) {}

    /**
     * Later writes overwrite earlier ones: filler first, then chrome, then explicit elements, then
     * the flow, then the default close item.
     */
    private static void populateMenu(FallbackMenu menu, List<GuiElement> elements, Layout layout, Window chrome,
                                     UUID playerId, GuiSession session) {
        int totalSlots = layout.slots();
        ContainerSlotProvider slotProvider = session.containerSlotProvider();
        ItemStack filler = pane(Items.f_42183_);
        for (int i = 0; i < totalSlots; i++) {
            // Each slot gets its own copy so no two slots share one stack.
            menu.setDisplayItem(i, filler.m_41777_());
        }
        Set<Integer> occupied = new HashSet<>();
        int pagerRowStart = NO_PAGER_ROW;

        if (layout.chrome()) {
            // placeChrome returns the footer row start, which is handed to the first paginated
            // element as its pager row; the rows between header and footer are then emptied of
            // filler.
            pagerRowStart = placeChrome(menu, chrome, totalSlots, occupied);
            for (int i = layout.contentStart(); i < layout.contentEnd(); i++) {
                menu.setDisplayItem(i, ItemStack.f_41583_);
            }
        }

        // Explicit-slot elements first.
        for (GuiElement element : elements) {
            // Negative fallbackSlot values are not positions: -2 marks auto-flow below, and any
            // other negative value skips the element in both passes.
            if (!element.isVisible() || element.isEnhancedOnly() || element.fallbackSlot() < 0) {
                continue;
            }
            // placeExplicit reports how many consecutive slots it filled so the flow never writes
            // over them; a slot past the menu's end reports 0.
            int width = placeExplicit(menu, element, element.fallbackSlot(), totalSlots, slotProvider, session);
            for (int i = 0; i < width; i++) {
                occupied.add(element.fallbackSlot() + i);
            }
        }

        // AUTO-slot elements flow in declaration order; rows start on a fresh chest row.
        int current = layout.contentStart();
        // End is exclusive, so the reserved footer row or last slot is never used by auto-flow
        // content.
        int end = layout.contentEnd();
        for (GuiElement element : elements) {
            if (!element.isVisible() || element.isEnhancedOnly() || element.fallbackSlot() != -2
                    || ComponentFallbacks.isVisualOnly(element)) {
                continue;
            }
            // Once no free slot remains, the flow stops and later elements are not shown.
            current = nextFree(occupied, current, end);
            if (current >= end) {
                break;
            }
            if (ComponentFallbacks.isPaginated(element)) {
                // Only the first paginated element gets the chrome footer as its pager row;
                // resetting the marker puts any later element's arrows inline.
                current = placePaginated(menu, element, current, end, occupied, playerId, session, pagerRowStart);
                pagerRowStart = NO_PAGER_ROW;
            } else if (ComponentFallbacks.isRow(element)) {
                for (ComponentFallbacks.Entry entry : ComponentFallbacks.sequence(element)) {
                    current = nextFree(occupied, current, end);
                    if (current >= end) {
                        break;
                    }
                    put(menu, current++, entry);
                }
                // After a row, the flow jumps to the next multiple of 9: a row that starts at 9
                // with 4 entries ends at 13 and the flow resumes at 18, while one that ends
                // exactly at 18 stays there.
                while (current % 9 != 0 && current < end) {
                    current++;
                }
            } else {
                ComponentFallbacks.Entry entry = ComponentFallbacks.single(element, false);
                // A null entry places nothing and leaves current unchanged, so the next element
                // takes that slot.
                if (entry != null) {
                    // Buttons with a confirm message get a two-click entry; any other entry passes
                    // through unchanged.
                    put(menu, current++, withConfirmStep(element, entry, playerId, session));
                }
            }
        }

        // Every chest GUI gets an exit even when the definition authored none.
        boolean hasExplicitClose = layout.chrome()
                || elements.stream().anyMatch(e -> e.isFallbackOnly() && e.isVisible());
        // Chrome layouts skip this, since the window decides on its own close item; the default
        // also yields to an explicit element already in the last slot.
        if (!hasExplicitClose && !occupied.contains(totalSlots - 1)) {
            ItemStack close = new ItemStack(Items.f_42127_);
            close.m_41714_(new TextComponent("Close").m_130940_(ChatFormatting.RED));
            menu.setDisplayItem(totalSlots - 1, close);
            // An empty element id with CLOSE makes the slot close the menu rather than click an
            // element.
            menu.setSlotAction(totalSlots - 1, new FallbackMenu.SlotAction("", -1, InteractionType.CLOSE));
        }
    }

    /**
     * Draws bars across the first and last rows, puts the window's info item in top-row slot 4, a
     * back item at the footer's first slot and a close item at its last, each marked occupied; a
     * 54-slot chest uses footer slots 45..53.
     */
    private static int placeChrome(FallbackMenu menu, Window chrome, int totalSlots, Set<Integer> occupied) {
        ItemStack bar = pane(Items.f_42191_);
        int bottom = totalSlots - 9;
        for (int i = 0; i < 9; i++) {
            menu.setDisplayItem(i, bar.m_41777_());
            menu.setDisplayItem(bottom + i, bar.m_41777_());
        }
        menu.setDisplayItem(4, ComponentFallbacks.infoItem(chrome));
        occupied.add(4);
        if (chrome.hasBack()) {
            ItemStack back = new ItemStack(Items.f_42412_);
            back.m_41714_(new TextComponent("Back").m_130940_(ChatFormatting.WHITE));
            ComponentFallbacks.addLore(back, List.of(ComponentFallbacks.hint("Click", "to go back")));
            menu.setDisplayItem(bottom, back);
            // Back is sent as a CLICK on the window's own id, so the session's handler for the
            // window decides what back does.
            menu.setSlotAction(bottom, new FallbackMenu.SlotAction(chrome.id(), -1, InteractionType.CLICK));
            occupied.add(bottom);
        }
        if (chrome.closeButton()) {
            ItemStack close = new ItemStack(Items.f_42127_);
            close.m_41714_(new TextComponent("Close").m_130940_(ChatFormatting.RED));
            menu.setDisplayItem(bottom + 8, close);
            menu.setSlotAction(bottom + 8, new FallbackMenu.SlotAction("", -1, InteractionType.CLOSE));
            occupied.add(bottom + 8);
        }
        return bottom;
    }

    /**
     * Returns end when nothing is free, which callers treat as a full area.
     */
    private static int nextFree(Set<Integer> occupied, int slot, int end) {
        while (slot < end && occupied.contains(slot)) {
            slot++;
        }
        return slot;
    }

    /**
     * An entry without an action is display-only and sets no action on the slot.
     */
    private static void put(FallbackMenu menu, int slot, ComponentFallbacks.Entry entry) {
        menu.setDisplayItem(slot, entry.stack());
        if (entry.action() != null) {
            menu.setSlotAction(slot, entry.action());
        }
    }

    /** Returns the slot where the flow continues after this element. */
    private static int placePaginated(FallbackMenu menu, GuiElement element, int start, int end, Set<Integer> occupied,
                                      UUID playerId, GuiSession session, int pagerRowStart) {
        // Example: 40 entries in 27 free slots, with no search and no pager row, paginate at 25
        // per page (two slots kept for arrows) into 2 pages; page 0 shows entries 0..24 and a next
        // arrow. With a footer pager, the same case gives 27 per page.
        List<ComponentFallbacks.Entry> entries = ComponentFallbacks.sequence(element);
        // Search gets its slot before pagination is decided, so it is counted out of the space.
        int available = 0;
        // Counts only the free slots between start and end, so explicit elements inside the area
        // shrink the space.
        for (int i = start; i < end; i++) {
            if (!occupied.contains(i)) {
                available++;
            }
        }
        String query = searchable(element) ? searchMemory.get(playerId, session.guiId(), element.id()) : "";
        // The search item shows when entries overflow the space or when a query is still active,
        // so the player can clear a query even once the results fit.
        boolean showSearch = searchable(element) && (entries.size() > available || !query.isEmpty());
        if (!query.isEmpty()) {
            // Filtering uses each entry's display name and runs before paging, so page counts
            // refer to matches only.
            entries = entries.stream().filter(entry ->
                    FallbackSearch.matches(entry.stack().m_41786_().getString(), query)).toList();
        }
        // Pagination controls use the chrome's bottom row when it has room for the arrows.
        PagerSlots bottomRow = (pagerRowStart == NO_PAGER_ROW) ? null : PagerSlots.avoiding(pagerRowStart, occupied, showSearch);
        // The footer is used for paging only when PagerSlots found slots for the arrows; otherwise
        // arrows go inline, though the footer may still hold the search item.
        PagerSlots pager = (bottomRow != null && bottomRow.hasArrows()) ? bottomRow : null;
        int bottomSearchSlot = (bottomRow == null) ? PagerSlots.NONE : bottomRow.searchSlot();
        // A footer search slot costs no content space; an inline one takes one slot from
        // available, the first free slot at or after start.
        if (showSearch && bottomSearchSlot != PagerSlots.NONE) {
            searchItem(menu, bottomSearchSlot, session, element.id(), query, entries.size());
        } else if (showSearch && available > 0) {
            available--;
            int searchSlot = start;
            while (occupied.contains(searchSlot) && searchSlot < end) {
                searchSlot++;
            }
            occupied.add(searchSlot);
            searchItem(menu, searchSlot, session, element.id(), query, entries.size());
        }
        // paginate is decided after the search slot is subtracted, so adding search can tip a list
        // that just fitted into paging.
        boolean paginate = entries.size() > available;
        // In-row arrows steal two slots; the dedicated row does not.
        int perPage = (paginate && pager == null) ? Math.max(1, available - 2) : Math.max(1, available);
        // Ceiling division with a minimum of one page, even for zero entries; 40 entries at 25 per
        // page give 2 pages.
        int pages = Math.max(1, (entries.size() + perPage - 1) / perPage);
        // A remembered page past the end, as after a search shrinks the list, is clamped to the
        // last page.
        int page = Math.min(getPage(playerId, session.guiId(), element.id()), pages - 1);

        // Partial rows center; paginated content keeps the row start so the dedicated
        // pager row below stays aligned with the content above it.
        int centeredStart = paginate ? start : CenteredRow.firstSlot(entries.size(), start, end, occupied);
        int current = centeredStart;
        // Renders entries page*perPage up to (page+1)*perPage, bounded by the entry count,
        // skipping occupied slots and stopping at end.
        for (int i = page * perPage; i < Math.min(entries.size(), (page + 1) * perPage); i++) {
            current = nextFree(occupied, current, end);
            if (current >= end) {
                break;
            }
            put(menu, current++, entries.get(i));
        }
        // Only an unpaged, centred row moves away from start; that row is then treated as fully
        // used.
        if (centeredStart != start) {
            return start + 9; // centered rows own the row; flow continues on the next one
        }
        if (!paginate) {
            return current; // keep filling the row
        }
        if (pager != null) {
            // Arrows appear only where there is a page to go to; their lore shows the 1-based
            // target page, so on page index 1 of 3, previous shows 1 and next shows 3.
            if (page > 0) {
                pagerArrow(menu, pager.previousSlot(), session, element.id(), page - 1, "Previous page", page, pages);
            }
            if (page < pages - 1) {
                pagerArrow(menu, pager.nextSlot(), session, element.id(), page + 1, "Next page", page + 2, pages);
            }
            ItemStack info = new ItemStack(Items.f_42516_);
            info.m_41714_(new TextComponent("Page " + (page + 1) + "/" + pages).m_130940_(ChatFormatting.WHITE));
            ComponentFallbacks.addLore(info, List.of(new TextComponent(entries.size() + " entries").m_130940_(ChatFormatting.GRAY)));
            // The info item is placed only when PagerSlots provided a slot for it.
            if (pager.infoSlot() != PagerSlots.NONE) {
                menu.setDisplayItem(pager.infoSlot(), info);
            }
            return current;
        }
        // Inline arrows take the next free slots after the content, previous before next, and each
        // is dropped if the area is full.
        current = nextFree(occupied, current, end);
        if (page > 0 && current < end) {
            pagerArrow(menu, current, session, element.id(), page - 1, "< Previous page", page, pages);
            current = nextFree(occupied, current + 1, end);
        }
        if (page < pages - 1 && current < end) {
            pagerArrow(menu, current++, session, element.id(), page + 1, "Next page >", page + 2, pages);
        }
        return current;
    }

    /**
     * Adds a click-again-to-confirm step to a Button that declares a confirm message. The first
     * click arms it and reopens; a click while armed sends the click on, with its modifiers.
     */
    private static ComponentFallbacks.Entry withConfirmStep(GuiElement element,
                                                            ComponentFallbacks.Entry entry, UUID playerId, GuiSession session) {
        // Anything other than a Button with a non-empty confirm message and an action keeps its
        // entry unchanged.
        if (!(element instanceof Button button)
                || button.confirmMessage().isEmpty() || entry.action() == null) {
            return entry;
        }
        // The rendered state comes from the time stored by the last arming click; 0 is the value
        // the handler writes after confirming.
        boolean armed = ConfirmStep.isArmed(
                confirmArmedAt.get(playerId, session.guiId(), button.id()), System.currentTimeMillis());
        // When armed, the icon is swapped for a different item but keeps the original name, so
        // only the icon and lore change.
        ItemStack stack = (armed ? new ItemStack(Items.f_42313_) : entry.stack()).m_41777_();
        stack.m_41714_(entry.stack().m_41786_());
        java.util.List<Component> lore = new java.util.ArrayList<>();
        lore.add(new TextComponent(button.confirmMessage()).m_130940_(ChatFormatting.GRAY));
        lore.add(ComponentFallbacks.hint("Click", armed ? "again to confirm" : "then click again to confirm"));
        ComponentFallbacks.addLore(stack, lore);
        // The slot sends this suffixed id, so the button's own CLICK reaches the session only
        // through the forwarded interaction in the handler.
        String actionId = button.id() + "#confirm";
        session.registerButtonClickHandler(actionId, (actionPlayer, click) -> {
            long now = System.currentTimeMillis();
            // At click time the armed state is read for the clicking player's id.
            if (ConfirmStep.isArmed(confirmArmedAt.get(actionPlayer.m_142081_(), session.guiId(), button.id()), now)) {
                confirmArmedAt.set(actionPlayer.m_142081_(), session.guiId(), button.id(), 0L);
                CompoundTag data = new CompoundTag();
                // The forwarded data encodes a right click as button 1 and shift as a quick-move
                // click type, so the session sees the modifiers of the confirming click.
                data.m_128405_("Button", click.isRight() ? 1 : 0);
                data.m_128405_("ClickType", (click.isShift() ? ClickType.QUICK_MOVE
                        : ClickType.PICKUP).ordinal());
                session.handleFallbackInteraction(actionPlayer, InteractionType.CLICK, button.id(), data);
            } else {
                confirmArmedAt.set(actionPlayer.m_142081_(), session.guiId(), button.id(), now);
                // The reopen renders the armed look; if ConfirmStep no longer treats the stored
                // time as armed at the next click, that click arms again instead of confirming.
                openFallback(actionPlayer, session);
            }
        });
        return new ComponentFallbacks.Entry(stack, new FallbackMenu.SlotAction(actionId, -1, InteractionType.CLICK));
    }

    /**
     * Only ListView and CardGrid elements with fallbackSearch enabled take part in search.
     */
    private static boolean searchable(GuiElement element) {
        return (element instanceof ListView list && list.fallbackSearch())
                || (element instanceof CardGrid grid && grid.fallbackSearch());
    }

    private static void searchItem(FallbackMenu menu, int slot, GuiSession session, String elementId,
                                   String query, int matches) {
        // The name shows the active query; the lore adds the match count (singular for exactly
        // one) and, when a query is active, a right-click hint to clear it.
        ItemStack tag = new ItemStack(Items.f_42656_);
        tag.m_41714_(new TextComponent(query.isEmpty() ? "Search" : "Search: " + query).m_130940_(ChatFormatting.YELLOW));
        java.util.List<Component> lore = new java.util.ArrayList<>();
        if (!query.isEmpty()) {
            lore.add(new TextComponent(matches + (matches == 1 ? " match" : " matches")).m_130940_(ChatFormatting.GRAY));
        }
        lore.add(ComponentFallbacks.hint("Click", "to search by name"));
        if (!query.isEmpty()) {
            lore.add(ComponentFallbacks.hint("Right-click", "to show everything"));
        }
        ComponentFallbacks.addLore(tag, lore);
        menu.setDisplayItem(slot, tag);
        String actionId = elementId + "#search";
        menu.setSlotAction(slot, new FallbackMenu.SlotAction(actionId, -1, InteractionType.CLICK));
        // A right click clears the query and reopens at once; a left click opens an anvil prompt
        // filled with the current query and stores the trimmed input.
        session.registerButtonClickHandler(actionId, (player, click) -> {
            if (click.isRight()) {
                applySearch(player, session, elementId, "");
                openFallback(player, session);
            } else {
                FallbackAnvilInput.openForSession(player, session, "Search", query,
                        (p, text) -> applySearch(p, session, elementId, text.trim()));
            }
        });
    }

    /**
     * Any change to the query resets the element's page to 0, so the page number cannot point past
     * the filtered results.
     */
    private static void applySearch(ServerPlayer player, GuiSession session, String elementId, String query) {
        searchMemory.set(player.m_142081_(), session.guiId(), elementId, query);
        pageMemory.set(player.m_142081_(), session.guiId(), elementId, 0);
    }

    /**
     * Each arrow registers a handler keyed by element and target page, such as an id ending in
     * #page2, which stores that page and reopens.
     */
    private static void pagerArrow(FallbackMenu menu, int slot, GuiSession session, String elementId,
                                   int targetPage, String label, int shownPage, int pages) {
        ItemStack arrow = new ItemStack(Items.f_42412_);
        arrow.m_41714_(new TextComponent(label).m_130940_(ChatFormatting.YELLOW));
        ComponentFallbacks.addLore(arrow, List.of(new TextComponent("Page " + shownPage + "/" + pages).m_130940_(ChatFormatting.GRAY)));
        menu.setDisplayItem(slot, arrow);
        String actionId = elementId + "#page" + targetPage;
        menu.setSlotAction(slot, new FallbackMenu.SlotAction(actionId, -1, InteractionType.CLICK));
        session.registerClickHandler(actionId, player -> {
            setPage(player.m_142081_(), session.guiId(), elementId, targetPage);
            openFallback(player, session);
        });
    }

    /** @return slots consumed by this element starting at {@code slot}. */
    private static int placeExplicit(FallbackMenu menu, GuiElement element, int slot, int totalSlots,
                                     ContainerSlotProvider slotProvider, GuiSession session) {
        // An explicit slot past the menu's end places nothing and consumes no slots.
        if (slot >= totalSlots) {
            return 0;
        }
        // Redirection applies only when the provider marks this element interactive; the menu slot
        // is then bound to a container slot instead of showing a display item.
        boolean redirect = slotProvider != null && slotProvider.isInteractive(element.id());
        if (redirect && element instanceof ItemDisplay) {
            Container container = slotProvider.getContainer(element.id());
            int targetIndex = slotProvider.getSlotIndex(element.id(), 0);
            // An unresolved container or a negative index leaves the slot with its filler, but the
            // slot still counts as consumed.
            if (container != null && targetIndex >= 0) {
                menu.redirectSlot(slot, container, targetIndex);
            }
            return 1;
        }
        if (redirect && element instanceof ItemGrid grid) {
            int s = slot;
            // Grid items map to consecutive menu slots, cut off at the menu's end: a 6-item grid
            // at slot 50 of 54 binds 50..53 and returns 4.
            for (int i = 0; i < grid.items().size() && s < totalSlots; i++, s++) {
                Container container = slotProvider.getContainer(element.id());
                int targetIndex = slotProvider.getSlotIndex(element.id(), i);
                if (container != null && targetIndex >= 0) {
                    menu.redirectSlot(s, container, targetIndex);
                }
            }
            return s - slot;
        }
        if (ComponentFallbacks.isPaginated(element) || ComponentFallbacks.isRow(element)) {
            List<ComponentFallbacks.Entry> entries = ComponentFallbacks.sequence(element);
            // Explicitly placed rows and paged elements are not paged; their entries are written
            // in a straight run and cut off at the menu's end.
            int count = Math.min(entries.size(), totalSlots - slot);
            for (int i = 0; i < count; i++) {
                put(menu, slot + i, entries.get(i));
            }
            return count;
        }
        ComponentFallbacks.Entry entry = ComponentFallbacks.single(element, true);
        if (entry == null) {
            return 0;
        }
        // Explicit single elements read confirm state with the session's own player id.
        put(menu, slot, withConfirmStep(element, entry, session.playerId(), session));
        return 1;
    }

    /**
     * Opens an anvil prompt for the first visible TEXT_FIELD; the confirm element is the one in
     * fallback slot 2, else the first visible button.
     */
    private static void openAnvilPrompt(ServerPlayer player, GuiSession session) {
        List<GuiElement> elements = session.definition().elements();
        TextField field = null;
        GuiElement confirm = null;
        for (GuiElement element : elements) {
            if (!element.isVisible() || element.isEnhancedOnly()) {
                continue;
            }
            // field keeps the first visible text field, while confirm is reassigned on each match,
            // so the last qualifying element in slot 2 wins.
            if (field == null && element instanceof TextField textField) {
                field = textField;
            }
            if (element.fallbackSlot() == 2 && (element instanceof Button || element instanceof ItemDisplay)) {
                confirm = element;
            }
        }
        // Otherwise the first visible Button is used; with none, a submission only sends the text.
        if (confirm == null) {
            confirm = elements.stream()
                    .filter(e -> e instanceof Button && e.isVisible() && !e.isEnhancedOnly())
                    .findFirst().orElse(null);
        }
        // An anvil prompt has nothing to edit without a text field.
        if (field == null) {
            throw new IllegalStateException("ANVIL fallback for " + session.guiId()
                    + " needs a visible TEXT_FIELD");
        }
        String fieldId = field.id();
        int maxLength = field.maxLength();
        String confirmId = (confirm != null) ? confirm.id() : null;
        Window chrome = chromeWindow(elements);
        String title = (chrome != null) ? chrome.title().getString() : session.definition().title().getString();

        // The title falls back to the field's placeholder when the chosen title text is empty, and
        // the field's current value fills the input; closing without submitting goes to
        // closedByPlayer.
        FallbackAnvilInput.open(player, title.isEmpty() ? field.placeholder() : title, field.currentValue(),
                (p, text) -> {
                    // The menu open at submission is kept so the end check below can tell whether
                    // a handler moved the player to another menu.
                    AbstractContainerMenu submittedFrom = p.f_36096_;
                    CompoundTag value = new CompoundTag();
                    // Input longer than maxLength is cut to its first maxLength characters: 20
                    // characters at maxLength 16 keep 16; a negative maxLength gives an empty
                    // value.
                    value.m_128359_("Value", text.length() <= maxLength ? text : text.substring(0, Math.max(0, maxLength)));
                    GuiSessionManager.dispatchSafely(p, session,
                            InteractionType.TEXT_INPUT, fieldId,
                            () -> session.handleFallbackInteraction(p, InteractionType.TEXT_INPUT, fieldId, value));
                    // The confirm click is sent only if the text handler left this session
                    // current, so a session that was ended or replaced is not clicked.
                    if (confirmId != null && GuiSessionManager.isCurrent(session)) {
                        GuiSessionManager.dispatchSafely(p, session,
                                InteractionType.CLICK, confirmId,
                                () -> session.handleFallbackInteraction(p, InteractionType.CLICK, confirmId, new CompoundTag()));
                    }
                    // A handler's own openFallback already moved the player to a fresh menu —
                    // ending unconditionally would kill that session.
                    if (p.f_36096_ == submittedFrom
                            || p.f_36096_ == p.f_36095_) {
                        GuiSessionManager.endSilently(p.m_142081_(), session);
                    }
                },
                p -> GuiSessionManager.closedByPlayer(p, session));
    }

    /**
     * Panes are named with a single space so their tooltip shows no item name.
     */
    private static ItemStack pane(Item color) {
        ItemStack stack = new ItemStack(color);
        stack.m_41714_(new TextComponent(" "));
        return stack;
    }

    /**
     * Rows 1 to 5 map to their own types; any other value falls to the default, the type used for
     * 6 rows.
     */
    private static MenuType<?> chestMenuType(int rows) {
        return switch (rows) {
            case 1 -> MenuType.f_39957_;
            case 2 -> MenuType.f_39958_;
            case 3 -> MenuType.f_39959_;
            case 4 -> MenuType.f_39960_;
            case 5 -> MenuType.f_39961_;
            default -> MenuType.f_39962_;
        };
    }
}
