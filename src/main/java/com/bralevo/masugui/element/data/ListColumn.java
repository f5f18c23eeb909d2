package com.bralevo.masugui.element.data;

import com.bralevo.masugui.element.Nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/** A column header of a list. {@code rightOffset} is the column's distance from the
 *  list's right edge. */
public record ListColumn(Component header, int rightOffset) {

    /**
     * The offset counts from the list's right edge, not its left.
     */
    public static ListColumn of(String header, int rightOffset) {
        return new ListColumn(new TextComponent(header), rightOffset);
    }

    public CompoundTag toNbt() {
        var tag = new CompoundTag();
        tag.m_128359_("Header", Nbt.writeComponent(header));
        // Stored under the key Offset, not the field name, so renaming one side alone breaks
        // reading.
        tag.m_128405_("Offset", rightOffset);
        return tag;
    }

    public static ListColumn fromNbt(CompoundTag tag) {
        return new ListColumn(Nbt.readComponent(tag, "Header"), tag.m_128451_("Offset"));
    }
}
