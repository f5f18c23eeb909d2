/*
 * Holds a key and action pair and stores both as plain strings under Key and Action, without
 * component encoding.
 */
package com.bralevo.masugui.element.data;

import net.minecraft.nbt.CompoundTag;

/** A keybind hint: key → action ("E → Prev"). */
public record KeyHint(String key, String action) {

    public CompoundTag toNbt() {
        var tag = new CompoundTag();
        tag.m_128359_("Key", key);
        tag.m_128359_("Action", action);
        return tag;
    }

    public static KeyHint fromNbt(CompoundTag tag) {
        return new KeyHint(tag.m_128461_("Key"), tag.m_128461_("Action"));
    }
}
