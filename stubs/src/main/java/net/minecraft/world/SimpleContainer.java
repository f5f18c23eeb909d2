// Stand-in for Minecraft 1.18.2's SimpleContainer: a fixed list of item stacks; only the members this
// mod calls or overrides.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    /** Stacks here hold at most this many items (the stand-in has no per-item limit). */
    private static final int MAX_STACK = 64;
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
    }

    @Override
    public ItemStack m_8020_(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        ItemStack stack = m_8020_(index);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.split(count);
        setChanged();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int index) {
        ItemStack stack = m_8020_(index);
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        items.set(index, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        items.set(index, stack);
        setChanged();
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        Collections.fill(items, ItemStack.f_41583_);
        setChanged();
    }

    /** Takes up to amount items of the given item out of the container, gathered into one stack. */
    public ItemStack m_19170_(Item item, int amount) {
        ItemStack gathered = ItemStack.f_41583_;
        for (int i = 0; i < items.size() && gathered.m_41613_() < amount; i++) {
            ItemStack stack = items.get(i);
            if (!stack.m_41619_() && stack.m_41720_() == item) {
                ItemStack part = stack.split(amount - gathered.m_41613_());
                if (gathered.m_41619_()) {
                    gathered = part;
                } else {
                    gathered.setCount(gathered.m_41613_() + part.m_41613_());
                }
            }
        }
        if (!gathered.m_41619_()) {
            setChanged();
        }
        return gathered;
    }

    /** Empties the container and returns what it held. */
    public List<ItemStack> m_19195_() {
        List<ItemStack> removed = new ArrayList<>();
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                removed.add(stack);
            }
        }
        m_6211_();
        return removed;
    }

    /** Puts the stack in (first onto equal stacks, then into empty slots); returns what did not fit. */
    public ItemStack m_19173_(ItemStack stack) {
        ItemStack rest = stack.m_41777_();
        for (int i = 0; i < items.size() && !rest.m_41619_(); i++) {
            ItemStack present = items.get(i);
            if (!present.m_41619_() && ItemStack.isSameItemSameTags(present, rest)) {
                int moved = Math.min(rest.m_41613_(), MAX_STACK - present.m_41613_());
                if (moved > 0) {
                    present.setCount(present.m_41613_() + moved);
                    rest.setCount(rest.m_41613_() - moved);
                }
            }
        }
        for (int i = 0; i < items.size() && !rest.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, rest.split(Math.min(rest.m_41613_(), MAX_STACK)));
            }
        }
        setChanged();
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    /** Whether at least part of the stack would fit. */
    public boolean m_19183_(ItemStack stack) {
        for (ItemStack present : items) {
            if (present.m_41619_() || ItemStack.isSameItemSameTags(present, stack) && present.m_41613_() < MAX_STACK) {
                return true;
            }
        }
        return false;
    }
}
