/*
 * Describes one list row as an immutable record with copy-style modifiers and an NBT form. The
 * six-argument constructor and of() start the row with no switch. withSwitch moves it to the on or
 * off state, and hasSwitch tells those states apart from none. toNbt always writes Name and Cells
 * and leaves the other entries out at their default values. fromNbt reads back whichever entries
 * are present.
 */
package com.bralevo.masugui.element.data;

import com.bralevo.masugui.element.Nbt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;

/** A row of a list. {@code status} is a colour (ARGB), 0 = none; {@code cells} are
 *  optional secondary cells; {@code tooltip} holds the hover lines. {@code switchState}
 *  is one of {@link #SWITCH_NONE}/{@link #SWITCH_OFF}/{@link #SWITCH_ON}. */
public record ListRow(ItemStack icon, Component name, int status, List<Cell> cells,
                      boolean dim, List<Component> tooltip, int switchState) {

    /** No switch shown. */
    public static final int SWITCH_NONE = -1;
    /** A switch that is off. */
    public static final int SWITCH_OFF = 0;
    /** A switch that is on. */
    public static final int SWITCH_ON = 1;

    /** Constructor without a switch. */
    public ListRow(ItemStack icon, Component name, int status, List<Cell> cells,
                   boolean dim, List<Component> tooltip) {
        this(icon, name, status, cells, dim, tooltip, SWITCH_NONE);
    }

    public static ListRow of(ItemStack icon, String name) {
        // Status 0 means no status colour, and both cells and tooltip start as empty immutable
        // lists.
        return new ListRow(icon, new TextComponent(name), 0, List.of(), false, List.of());
    }

    /**
     * For example, withSwitch(false) gives switchState 0, which toNbt writes as Switch 0.
     * hasSwitch is still true after the row is read back.
     */
    public ListRow withSwitch(boolean on) { return new ListRow(icon, name, status, cells, dim, tooltip, on ? SWITCH_ON : SWITCH_OFF); }
    public boolean hasSwitch() { return switchState != SWITCH_NONE; }
    public ListRow withStatus(int color) { return new ListRow(icon, name, color, cells, dim, tooltip, switchState); }
    /**
     * The cells are wrapped by List.of, so the stored list cannot be changed afterwards.
     */
    public ListRow withCells(Cell... c) { return new ListRow(icon, name, status, List.of(c), dim, tooltip, switchState); }
    public ListRow dimmed(boolean d) { return new ListRow(icon, name, status, cells, d, tooltip, switchState); }
    public ListRow withTooltip(List<Component> lines) { return new ListRow(icon, name, status, cells, dim, new ArrayList<>(lines), switchState); }

    public CompoundTag toNbt() {
        var tag = new CompoundTag();
        if (!icon.m_41619_()) tag.m_128365_("Icon", Nbt.writeItem(icon));
        tag.m_128359_("Name", Nbt.writeComponent(name));
        if (status != 0) tag.m_128405_("Status", status);
        // Cells is written even when the list is empty, unlike the other list entry, Tooltip.
        tag.m_128365_("Cells", Nbt.writeList(cells, Cell::toNbt));
        if (dim) tag.m_128379_("Dim", true);
        if (!tooltip.isEmpty()) tag.m_128365_("Tooltip", Nbt.writeComponents(tooltip));
        if (switchState != SWITCH_NONE) tag.m_128405_("Switch", switchState);
        return tag;
    }

    public static ListRow fromNbt(CompoundTag tag) {
        // The Switch key check is needed because a stored 0 means off. Without it, a missing key
        // could not be told apart from SWITCH_OFF, so absence falls back to SWITCH_NONE.
        return new ListRow(
                Nbt.readItem(tag, "Icon"),
                Nbt.readComponent(tag, "Name"),
                tag.m_128451_("Status"),
                Nbt.readList(tag, "Cells", Cell::fromNbt),
                tag.m_128471_("Dim"),
                Nbt.readComponents(tag, "Tooltip"),
                tag.m_128441_("Switch") ? tag.m_128451_("Switch") : SWITCH_NONE);
    }
}
