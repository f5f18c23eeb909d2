/*
 * Holds a sidebar entry's label, icon and count text and converts them to and from an NBT
 * compound. The label is always written. The icon is written only when m_41619_ is false, and the
 * count only when it is non-empty.
 */
package com.bralevo.masugui.element.data;

import com.bralevo.masugui.element.Nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;

/** An entry of a sidebar: label, optional icon and optional count text. */
public record SidebarEntry(Component label, ItemStack icon, String count) {

    public static SidebarEntry of(String label) {
        // Uses ItemStack.f_41583_ as the icon and an empty count, which toNbt leaves out.
        return new SidebarEntry(new TextComponent(label), ItemStack.f_41583_, "");
    }

    public static SidebarEntry of(String label, ItemStack icon, String count) {
        return new SidebarEntry(new TextComponent(label), icon, count);
    }

    public CompoundTag toNbt() {
        var tag = new CompoundTag();
        tag.m_128359_("Label", Nbt.writeComponent(label));
        if (!icon.m_41619_()) tag.m_128365_("Icon", Nbt.writeItem(icon));
        if (!count.isEmpty()) tag.m_128359_("Count", count);
        return tag;
    }

    public static SidebarEntry fromNbt(CompoundTag tag) {
        // Icon and Count may be absent from the tag here, since toNbt writes them only
        // conditionally.
        return new SidebarEntry(
                Nbt.readComponent(tag, "Label"),
                Nbt.readItem(tag, "Icon"),
                tag.m_128461_("Count"));
    }
}
