package com.bralevo.masugui.fallback;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A {@link net.minecraft.world.Container} that only accepts writes made
 * through {@link #showItem}; every other write or removal is ignored.
 */
final class DisplayContainer extends SimpleContainer {
    /**
     * True only inside showItem. The overridden setter accepts a write only while this is set and
     * drops every other write.
     */
    private boolean ownWrite;

    DisplayContainer(int size) {
        super(size);
    }

    /** The only way to place an item into this container. */
    void showItem(int index, ItemStack stack) {
        ownWrite = true;
        // The finally block resets the flag even if the write throws, so later outside writes are
        // still refused.
        try {
            super.m_6836_(index, stack);
        } finally {
            ownWrite = false;
        }
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        if (ownWrite) {
            super.m_6836_(index, stack);
        }
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        // Removals hand back an empty stack and leave the contents unchanged.
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8016_(int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_19170_(Item item, int amount) {
        return ItemStack.f_41583_;
    }

    @Override
    public List<ItemStack> m_19195_() {
        return List.of();
    }

    @Override
    public ItemStack m_19173_(ItemStack stack) {
        // The offered stack is returned untouched, so no part of it is taken in.
        return stack;
    }

    @Override
    public boolean m_19183_(ItemStack stack) {
        return false;
    }

    @Override
    public void m_6211_() {
    }
}
