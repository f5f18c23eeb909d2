package com.bralevo.masugui.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * An element that renders a single {@link ItemStack} with an optional tooltip override and
 * optional server-side click callback. The item is sent to the client via NBT.
 */
public final class ItemDisplay extends GuiElement {
    private ItemStack item = ItemStack.f_41583_;
    /** Custom tooltip override; empty means no override. */
    private List<Component> tooltipOverride = new ArrayList<>();
    /** Whether this display is clickable. */
    private boolean interactive;
    /** Whether the item is drawn with a slot frame. */
    private boolean framed;
    /** Server-side click callback. Transient — not sent to the client. */
    private transient Consumer<ServerPlayer> clickHandler;

    public ItemDisplay(String id, int x, int y) {
        // Without a cell size the display is an 18 by 18 pixel square.
        super(id, x, y, 18, 18);
    }

    public ItemDisplay(String id, int x, int y, int cellSize) {
        super(id, x, y, cellSize, cellSize);
    }

    public ItemDisplay item(ItemStack item) {
        this.item = item.m_41777_();
        return this;
    }

    public ItemDisplay tooltip(List<Component> lines) {
        // The lines go into a new list, so later changes to the caller's list do not affect the
        // tooltip.
        this.tooltipOverride = new ArrayList<>(lines);
        return this;
    }

    /** Draws a slot frame around the item. */
    public ItemDisplay framed(boolean framed) {
        this.framed = framed;
        return this;
    }

    /** Server-side click callback invoked when a player clicks this display. */
    public ItemDisplay onClick(Consumer<ServerPlayer> handler) {
        // Registering a handler also marks the display clickable; a later interactive(false) keeps
        // the handler but stops it being reported as clickable.
        this.clickHandler = handler;
        this.interactive = true;
        return this;
    }

    /** Sets whether this display is clickable, without changing the click callback. */
    public ItemDisplay interactive(boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    public ItemStack item() {
        return item;
    }

    public List<Component> tooltipOverride() {
        return tooltipOverride;
    }

    /**
     * Reports the interactive flag, not whether a handler is set; on the client, after fromNbt,
     * this can be true while clickHandler() is null.
     */
    public boolean hasClickHandler() {
        return interactive;
    }

    public boolean framed() {
        return framed;
    }

    public Consumer<ServerPlayer> clickHandler() {
        return clickHandler;
    }

    @Override
    public ElementType getType() {
        return ElementType.ITEM_DISPLAY;
    }

    @Override
    protected void writeElementData(CompoundTag tag) {
        // Send the item with its display name resolved on the server.
        tag.m_128365_("Item", resolveItemForClient(item).m_41739_(new CompoundTag()));
        // HasClickHandler is always written, even when false.
        tag.m_128379_("HasClickHandler", interactive);
        if (framed) {
            tag.m_128379_("Framed", true);
        }
        // An empty override means none, so the key is left out and fromNbt leaves the list empty.
        if (!tooltipOverride.isEmpty()) {
            ListTag lines = new ListTag();
            for (Component line : tooltipOverride) {
                lines.add(StringTag.m_129297_(Component.Serializer.m_130703_(line)));
            }
            tag.m_128365_("TooltipOverride", lines);
        }
    }

    public static ItemDisplay fromNbt(String id, CompoundTag tag) {
        ItemDisplay display = new ItemDisplay(id,
                tag.m_128451_("X"), tag.m_128451_("Y"));
        // W and H replace the constructor's 18 by 18 size so a custom cell size set on the server
        // is kept.
        display.width = tag.m_128451_("W");
        display.height = tag.m_128451_("H");
        display.item = ItemStack.m_41712_(tag.m_128469_("Item"));
        display.interactive = tag.m_128471_("HasClickHandler");
        display.framed = tag.m_128471_("Framed");
        if (tag.m_128441_("TooltipOverride")) {
            // Type 8 selects string entries; lines that decode to null are dropped.
            ListTag lines = tag.m_128437_("TooltipOverride", 8);
            for (int i = 0; i < lines.size(); i++) {
                Component line = Component.Serializer.m_130701_(lines.m_128778_(i));
                if (line != null) {
                    display.tooltipOverride.add(line);
                }
            }
        }
        return display;
    }
}
