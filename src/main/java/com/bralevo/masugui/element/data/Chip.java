/*
 * Holds a header chip's label, value and colour and turns them into an NBT compound and back.
 * Window stores and restores its chips through these two methods.
 */
package com.bralevo.masugui.element.data;

import com.bralevo.masugui.element.Nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/** A small {@code label ▸ value} pill in a {@link com.bralevo.masugui.element.Window}
 *  header, with an accent {@code color} (ARGB). */
public record Chip(Component label, Component value, int color) {

    public static Chip of(String label, String value, int color) {
        return new Chip(new TextComponent(label), new TextComponent(value), color);
    }

    /**
     * All three entries are always written, so fromNbt reads each key with no presence check.
     * Label and Value go through Nbt.writeComponent rather than being stored as plain strings.
     */
    public CompoundTag toNbt() {
        var tag = new CompoundTag();
        tag.m_128359_("Label", Nbt.writeComponent(label));
        tag.m_128359_("Value", Nbt.writeComponent(value));
        tag.m_128405_("Color", color);
        return tag;
    }

    public static Chip fromNbt(CompoundTag tag) {
        return new Chip(
                Nbt.readComponent(tag, "Label"),
                Nbt.readComponent(tag, "Value"),
                tag.m_128451_("Color"));
    }
}
