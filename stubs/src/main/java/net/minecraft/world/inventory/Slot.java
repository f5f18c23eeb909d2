// Stand-in for Minecraft 1.18.2's Slot: one slot of a menu, showing one index of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    /** The slot's index in its menu's slot list (set by addSlot). */
    public int f_40219_;
    /** The index in the container. */
    private final int containerSlot;

    public Slot(Container container, int containerSlot, int x, int y) {
        this.f_40218_ = container;
        this.containerSlot = containerSlot;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(containerSlot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(containerSlot, stack);
        m_6654_();
    }

    public void m_6654_() {
        f_40218_.setChanged();
    }

    /** Takes up to count items out of the slot. */
    public ItemStack remove(int count) {
        return f_40218_.m_7407_(containerSlot, count);
    }

    public int getMaxStackSize() {
        return 64;
    }

    /** Whether the stack may be put into this slot. */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** Whether the player may take the item out of this slot. */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** Called after the player took the stack out of this slot. */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }
}
