/*
 * Pairs a list row's secondary cell text with a colour and converts them to and from an NBT
 * compound holding Text and Color.
 */
package com.bralevo.masugui.element.data;

import com.bralevo.masugui.element.Nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/** A single secondary cell of a list row, with an optional {@code color}. */
public record Cell(Component text, int color) {

    public static Cell of(String text, int color) { return new Cell(new TextComponent(text), color); }

    /**
     * Uses a colour of 0 when none is given, and toNbt still writes that 0 under Color.
     */
    public static Cell of(String text) { return of(text, 0); }

    public CompoundTag toNbt() {
        var tag = new CompoundTag();
        tag.m_128359_("Text", Nbt.writeComponent(text));
        tag.m_128405_("Color", color);
        return tag;
    }

    public static Cell fromNbt(CompoundTag tag) {
        return new Cell(Nbt.readComponent(tag, "Text"), tag.m_128451_("Color"));
    }
}
