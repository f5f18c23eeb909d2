/*
 * Gathers the static helpers that the element classes use to turn components, item stacks and
 * lists into NBT entries and back. Components travel as strings through Component.Serializer, and
 * a null component is written as empty text. Lists are written by applying a per-element writer
 * function and read by applying a reader to each compound entry in stored order. Items pass
 * through GuiElement.resolveItemForClient before they are saved.
 */
package com.bralevo.masugui.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Shared NBT codecs and micro-helpers. Missing or unparsable components read
 * back as empty text; missing items read back as the empty stack.
 */
public final class Nbt {

    private Nbt() {
    }

    public static String writeComponent(final Component component) {
        // A null component is written as empty text, so a reader never meets a missing string for
        // a value that was written.
        return Component.Serializer.m_130703_(component != null ? component : TextComponent.f_131282_);
    }

    public static Component readComponent(final CompoundTag tag, final String key) {
        if (!tag.m_128441_(key)) {
            return TextComponent.f_131282_;
        }
        final Component component = Component.Serializer.m_130701_(tag.m_128461_(key));
        return component != null ? component : TextComponent.f_131282_;
    }

    public static ListTag writeComponents(final List<Component> components) {
        final ListTag list = new ListTag();
        for (final Component component : components) {
            list.add(StringTag.m_129297_(writeComponent(component)));
        }
        return list;
    }

    public static List<Component> readComponents(final CompoundTag tag, final String key) {
        final List<Component> result = new ArrayList<>();
        // Each entry that fails to parse becomes empty text instead of being dropped, so the
        // result keeps the same size and order as the stored list.
        final ListTag list = tag.m_128437_(key, 8); // 8 = TAG_String
        for (int i = 0; i < list.size(); i++) {
            final Component component = Component.Serializer.m_130701_(list.m_128778_(i));
            result.add(component != null ? component : TextComponent.f_131282_);
        }
        return result;
    }

    public static CompoundTag writeItem(final ItemStack stack) {
        // What gets stored is the result of GuiElement.resolveItemForClient, not necessarily the
        // stack as given.
        return GuiElement.resolveItemForClient(stack).m_41739_(new CompoundTag());
    }

    public static ItemStack readItem(final CompoundTag tag, final String key) {
        return tag.m_128441_(key) ? ItemStack.m_41712_(tag.m_128469_(key)) : ItemStack.f_41583_;
    }

    public static <T> ListTag writeList(final List<T> values, final Function<T, CompoundTag> writer) {
        final ListTag list = new ListTag();
        for (final T value : values) {
            list.add(writer.apply(value));
        }
        return list;
    }

    public static <T> List<T> readList(final CompoundTag tag, final String key,
            final Function<CompoundTag, T> reader) {
        final List<T> result = new ArrayList<>();
        // Each compound is handed to reader in stored order, and a missing key yields an empty
        // list instead of an error.
        final ListTag list = tag.m_128437_(key, 10); // 10 = TAG_Compound
        for (int i = 0; i < list.size(); i++) {
            result.add(reader.apply(list.m_128728_(i)));
        }
        return result;
    }
}
