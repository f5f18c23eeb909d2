package com.bralevo.masugui.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.IntFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * An element that renders a grid of {@link ItemStack}s with optional tooltips and click callbacks.
 *
 * <p>Items are stored as a {@code List<ItemStack>} and sent to the client via NBT.
 * Click events are handled server-side via a {@code BiConsumer<ServerPlayer, Integer>} handler.</p>
 */
public final class ItemGrid extends GuiElement implements Scrollable {
    private static final int DEFAULT_CELL_SIZE = 18;

    private int columns;
    private int rows;
    private int cellSize = DEFAULT_CELL_SIZE;
    private List<ItemStack> items = new ArrayList<>();
    /** Tooltip component lines per slot index, as read from NBT. */
    private List<List<Component>> customTooltips = new ArrayList<>();
    /** Whether this grid is clickable. */
    private boolean interactive;
    /** Scroll offset in slots (first visible slot). */
    private int scrollOffset;
    /** Whether scroll is purely client-side. */
    private boolean clientSideScroll = true;
    /** ARGB color overlay for hovered cell; 0 = not set. */
    private int hoverHighlightColor = 0;
    /** ARGB color drawn behind every cell; 0 = none. */
    private int cellBackgroundColor = 0;

    /** Server-side click callback. Transient — not sent to the client. */
    private transient BiConsumer<ServerPlayer, Integer> clickHandler;
    /** Server-side tooltip provider. Transient — not sent to the client. */
    private transient IntFunction<List<Component>> tooltipProvider;

    public ItemGrid(String id, int x, int y, int columns, int rows) {
        // Width and height start from the 18 pixel default cell; cellSize() recomputes them from
        // columns and rows.
        super(id, x, y, columns * DEFAULT_CELL_SIZE, rows * DEFAULT_CELL_SIZE);
        this.columns = columns;
        this.rows = rows;
    }

    /** Sets the full stack list; the position in the list maps directly to the slot index. */
    public ItemGrid items(List<ItemStack> items) {
        // List position is the slot index passed to the click callback and the tooltip provider,
        // so order matters; the items go into a new list.
        this.items = new ArrayList<>(items);
        return this;
    }

    /**
     * Provides a server-side tooltip function that receives the slot index and returns the
     * tooltip lines for that item. It is evaluated for every item when the grid is serialised.
     */
    public ItemGrid tooltipProvider(IntFunction<List<Component>> provider) {
        this.tooltipProvider = provider;
        return this;
    }

    /**
     * Sets a server-side click callback invoked when a player clicks an item in this grid.
     * The callback receives the server player and the slot index.
     */
    public ItemGrid onClick(BiConsumer<ServerPlayer, Integer> handler) {
        // Registering a handler also makes the grid clickable; interactive(false) afterwards keeps
        // the handler but hasClickHandler() reports false.
        this.clickHandler = handler;
        this.interactive = true;
        return this;
    }

    /** Sets whether this grid is clickable, without changing the click callback. */
    public ItemGrid interactive(boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    /** Whether scroll is handled client-side (default true). */
    public ItemGrid clientSideScroll(boolean enabled) {
        this.clientSideScroll = enabled;
        return this;
    }

    /** Scroll offset in slots (first visible slot). */
    public ItemGrid scrollOffset(int offset) {
        // The offset is stored as given; maxScroll() gives the largest meaningful value.
        this.scrollOffset = offset;
        return this;
    }

    /** Sets a hover highlight overlay color (ARGB) for hovered cells. */
    public ItemGrid hoverHighlight(int color) {
        this.hoverHighlightColor = color;
        return this;
    }

    /** Sets the cell size in pixels (default 18). Adjusts grid dimensions. */
    public ItemGrid cellSize(int cellSize) {
        this.cellSize = cellSize;
        // Size follows the cell, e.g. 9 columns by 3 rows at 20 pixels gives 180 by 60.
        this.width = columns * cellSize;
        this.height = rows * cellSize;
        return this;
    }

    public int columns() {
        return columns;
    }

    public int rows() {
        return rows;
    }

    public int cellSize() {
        return cellSize;
    }

    public List<ItemStack> items() {
        return items;
    }

    public List<List<Component>> customTooltips() {
        return customTooltips;
    }

    public boolean hasClickHandler() {
        return interactive;
    }

    public int scrollOffset() {
        return scrollOffset;
    }

    public boolean clientSideScroll() {
        return clientSideScroll;
    }

    public int hoverHighlightColor() {
        return hoverHighlightColor;
    }

    /** Background color (ARGB) drawn behind every cell. 0 = none. */
    public int cellBackgroundColor() {
        return cellBackgroundColor;
    }

    public ItemGrid cellBackground(int color) {
        this.cellBackgroundColor = color;
        return this;
    }

    public BiConsumer<ServerPlayer, Integer> clickHandler() {
        return clickHandler;
    }

    public IntFunction<List<Component>> tooltipProvider() {
        return tooltipProvider;
    }

    /** Returns the tooltip lines for the given slot index, or null if no custom tooltip. */
    public List<Component> tooltipFor(int index) {
        // A provider, set only on the server, takes precedence over tooltips read from NBT; either
        // path may return null for no tooltip.
        if (tooltipProvider != null) {
            return tooltipProvider.apply(index);
        }
        return index < customTooltips.size() ? customTooltips.get(index) : null;
    }

    @Override
    public ElementType getType() {
        return ElementType.ITEM_GRID;
    }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128405_("Columns", columns);
        tag.m_128405_("Rows", rows);
        // CellSize is left out at the default; fromNbt only calls cellSize() when the key is
        // present.
        if (cellSize != DEFAULT_CELL_SIZE) {
            tag.m_128405_("CellSize", cellSize);
        }
        tag.m_128379_("HasClickHandler", interactive);
        // ScrollOffset and HasClickHandler are always written; ServerScroll only when scrolling is
        // not client-side.
        tag.m_128405_("ScrollOffset", scrollOffset);
        if (!clientSideScroll) {
            tag.m_128379_("ServerScroll", true);
        }
        if (hoverHighlightColor != 0) {
            tag.m_128405_("HoverHighlight", hoverHighlightColor);
        }
        if (cellBackgroundColor != 0) {
            tag.m_128405_("CellBg", cellBackgroundColor);
        }

        // Serialize items as a flat list of ItemStack NBT
        ListTag itemList = new ListTag();
        for (ItemStack item : items) {
            itemList.add(resolveItemForClient(item).m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Items", itemList);

        // Serialize tooltips: from provider (evaluated at sync time) or from stored list.
        if (tooltipProvider != null) {
            ListTag tooltipList = new ListTag();
            for (int i = 0; i < items.size(); i++) {
                List<Component> lines = tooltipProvider.apply(i);
                ListTag lineTags = new ListTag();
                if (lines != null) {
                    for (Component c : lines) {
                        lineTags.add(StringTag.m_129297_(Component.Serializer.m_130703_(c)));
                    }
                }
                CompoundTag entry = new CompoundTag();
                entry.m_128365_("Lines", lineTags);
                tooltipList.add(entry);
            }
            tag.m_128365_("Tooltips", tooltipList);
        } else if (!customTooltips.isEmpty()) {
            ListTag tooltipList = new ListTag();
            for (List<Component> lines : customTooltips) {
                ListTag lineTags = new ListTag();
                if (lines != null) {
                    for (Component c : lines) {
                        lineTags.add(StringTag.m_129297_(Component.Serializer.m_130703_(c)));
                    }
                }
                CompoundTag entry = new CompoundTag();
                entry.m_128365_("Lines", lineTags);
                tooltipList.add(entry);
            }
            tag.m_128365_("Tooltips", tooltipList);
        }
    }

    public static ItemGrid fromNbt(String id, CompoundTag tag) {
        int cols = tag.m_128451_("Columns");
        int rows = tag.m_128451_("Rows");
        // The grid's size is not read from W and H; it is rebuilt from Columns, Rows and CellSize.
        ItemGrid grid = new ItemGrid(id,
                tag.m_128451_("X"), tag.m_128451_("Y"), cols, rows);
        if (tag.m_128441_("CellSize")) {
            // Going through cellSize() recomputes width and height for the received cell size.
            grid.cellSize(tag.m_128451_("CellSize"));
        }
        grid.interactive = tag.m_128471_("HasClickHandler");
        grid.scrollOffset = tag.m_128451_("ScrollOffset");
        grid.clientSideScroll = !tag.m_128471_("ServerScroll");
        grid.hoverHighlightColor = tag.m_128441_("HoverHighlight") ? tag.m_128451_("HoverHighlight") : 0;
        grid.cellBackgroundColor = tag.m_128441_("CellBg") ? tag.m_128451_("CellBg") : 0;

        ListTag itemList = tag.m_128437_("Items", 10); // 10 = CompoundTag type id
        for (int i = 0; i < itemList.size(); i++) {
            grid.items.add(ItemStack.m_41712_(itemList.m_128728_(i)));
        }

        if (tag.m_128441_("Tooltips")) {
            ListTag tooltipList = tag.m_128437_("Tooltips", 10);
            for (int i = 0; i < tooltipList.size(); i++) {
                CompoundTag entry = tooltipList.m_128728_(i);
                ListTag lineTags = entry.m_128437_("Lines", 8); // 8 = StringTag
                List<Component> lines = new ArrayList<>();
                for (int j = 0; j < lineTags.size(); j++) {
                    // Lines that decode to null are dropped, but the entry is still added so each
                    // entry keeps the index of its item.
                    Component line = Component.Serializer.m_130701_(lineTags.m_128778_(j));
                    if (line != null) {
                        lines.add(line);
                    }
                }
                grid.customTooltips.add(lines);
            }
        }
        return grid;
    }

    @Override
    public int maxScroll() {
        // Guards the division below against zero or negative columns.
        if (columns <= 0) {
            return 0;
        }
        // Ceiling division: 20 items in 9 columns fill 3 rows. With 2 visible rows the result is
        // (3 - 2) * 9 = 9, an offset in slots that is always a whole number of rows.
        int totalRows = (items.size() + columns - 1) / columns;
        int visibleRows = rows;
        return Math.max(0, totalRows - visibleRows) * columns;
    }
}
