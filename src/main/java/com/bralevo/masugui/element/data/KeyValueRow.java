/*
 * Holds one table row's label, value and colour and converts them to and from an NBT compound with
 * Label, Value and Color entries.
 */
package com.bralevo.masugui.element.data;

import com.bralevo.masugui.element.Nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/** One row of a key/value table. {@code color} (ARGB) tints the value. */
public record KeyValueRow(Component label, Component value, int color) {

    /**
     * Wraps both strings in TextComponent. The colour has no default here and is stored exactly as
     * given.
     */
    public static KeyValueRow of(String label, String value, int color) {
        return new KeyValueRow(new TextComponent(label), new TextComponent(value), color);
    }

    public CompoundTag toNbt() {
        var tag = new CompoundTag();
        tag.m_128359_("Label", Nbt.writeComponent(label));
        tag.m_128359_("Value", Nbt.writeComponent(value));
        tag.m_128405_("Color", color);
        return tag;
    }

    public static KeyValueRow fromNbt(CompoundTag tag) {
        return new KeyValueRow(
                Nbt.readComponent(tag, "Label"),
                Nbt.readComponent(tag, "Value"),
                tag.m_128451_("Color"));
    }
}
