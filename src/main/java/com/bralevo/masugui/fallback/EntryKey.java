package com.bralevo.masugui.fallback;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Identity of one fallback-list button: the item's registry id, its
 * display-independent data, and its name.
 */
public record EntryKey(String itemId, String itemData, String name) {
    private static final String SKULL_OWNER = "SkullOwner";

    public static EntryKey of(ItemStack icon, Component trimmedName) {
        // An empty icon leaves item id and data empty, so only the name tells such keys apart.
        if (icon.m_41619_()) {
            return new EntryKey("", "", trimmedName.getString());
        }
        return new EntryKey(
                String.valueOf(ForgeRegistries.ITEMS.getKey(icon.m_41720_())),
                itemData(icon.m_41783_()),
                trimmedName.getString());
    }

    /**
     * The item's data without {@code display} as SNBT, with a skull owner
     * reduced to its {@code Id}, or to its {@code Name} when it has no id;
     * empty when nothing remains.
     */
    static String itemData(@Nullable CompoundTag tag) {
        if (tag == null) {
            return "";
        }
        CompoundTag data = tag.m_6426_();
        // The display tag, which holds name and lore, is dropped so restyled names or lore do not
        // change the identity.
        data.m_128473_("display");
        // Type 10 matches only a compound owner. Its other fields are discarded, so two heads with
        // the same owner compare equal.
        if (data.m_128425_(SKULL_OWNER, 10)) {
            CompoundTag owner = data.m_128469_(SKULL_OWNER);
            CompoundTag ownerIdentity = new CompoundTag();
            if (owner.m_128403_("Id")) {
                ownerIdentity.m_128362_("Id", owner.m_128342_("Id"));
            } else {
                ownerIdentity.m_128359_("Name", owner.m_128461_("Name"));
            }
            data.m_128365_(SKULL_OWNER, ownerIdentity);
        }
        // No remaining data yields "", so an item with no tag and an item with only display data
        // give the same key.
        return data.m_128456_() ? "" : data.toString();
    }

    /** Whether the entry at {@code index} is still the one that was shown. */
    public static boolean stillAt(List<EntryKey> current, int index, EntryKey shown) {
        // The bounds check returns false when the list has shrunk below index, instead of throwing.
        return index >= 0 && index < current.size() && Objects.equals(current.get(index), shown);
    }
}
