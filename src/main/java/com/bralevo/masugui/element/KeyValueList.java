package com.bralevo.masugui.element;

import com.bralevo.masugui.element.data.KeyValueRow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/**
 * A label-on-left / value-on-right list. Row contents are decided server-side and arrive fully
 * populated as {@link KeyValueRow}s.
 */
public final class KeyValueList extends GuiElement {
    private List<KeyValueRow> rows = new ArrayList<>();
    /** Pixel height each row occupies. */
    private int rowHeight = 12;
    /** Fallback name component; empty by default. */
    private Component fallbackName = TextComponent.f_131282_;

    public KeyValueList(String id, int x, int y, int width) {
        // Height is a placeholder until rows() sets it; one row is the minimum.
        super(id, x, y, width, 12);
    }

    public KeyValueList rows(List<KeyValueRow> rows) {
        this.rows = new ArrayList<>(rows);
        // Height is the row count times the row height but never less than one row, e.g. 5 rows of
        // 12 pixels give 60, and an empty list gives 12.
        this.height = Math.max(rowHeight, rows.size() * rowHeight);
        return this;
    }

    public KeyValueList rowHeight(int rowHeight) {
        // Row height is at least 9 pixels; height is recomputed here so the call order of rows()
        // and rowHeight() does not matter.
        this.rowHeight = Math.max(9, rowHeight);
        this.height = Math.max(this.rowHeight, rows.size() * this.rowHeight);
        return this;
    }

    /**
     * Sets the fallback name component.
     */
    public KeyValueList fallbackName(Component fallbackName) {
        this.fallbackName = fallbackName;
        return this;
    }

    public List<KeyValueRow> rows() {
        return rows;
    }

    public int rowHeight() {
        return rowHeight;
    }

    public Component fallbackName() {
        return fallbackName;
    }

    @Override
    public ElementType getType() {
        return ElementType.KEY_VALUE;
    }

    @Override
    public int requiredFeatureLevel() {
        // Clients that support only feature level 1 cannot receive this element.
        return 2;
    }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128365_("Rows", Nbt.writeList(rows, KeyValueRow::toNbt));
        tag.m_128405_("RowHeight", rowHeight);
    }

    public static KeyValueList fromNbt(String id, CompoundTag tag) {
        KeyValueList list = new KeyValueList(id, 0, 0, tag.m_128451_("W"));
        list.rows = Nbt.readList(tag, "Rows", KeyValueRow::fromNbt);
        list.rowHeight = tag.m_128451_("RowHeight");
        return list;
    }
}
