// Stand-in for Minecraft 1.18.2's player Inventory: 36 slots (0-8 the hotbar, 9-35 the main rows);
// only the members this mod calls, plus add() to give items back.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SIZE = 36;
    public final Player player;
    private final SimpleContainer items = new SimpleContainer(SIZE);

    public Inventory(Player player) {
        this.player = player;
    }

    /** Puts the stack into the inventory (onto equal stacks first); false if some of it did not fit. */
    public boolean add(ItemStack stack) {
        if (stack.m_41619_()) {
            return true;
        }
        ItemStack rest = items.m_19173_(stack);
        stack.setCount(rest.m_41613_());
        return rest.m_41619_();
    }

    @Override
    public ItemStack m_8020_(int index) {
        return items.m_8020_(index);
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        return items.m_7407_(index, count);
    }

    @Override
    public ItemStack m_8016_(int index) {
        return items.m_8016_(index);
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        items.m_6836_(index, stack);
    }

    @Override
    public boolean m_6542_(Player player) {
        return !this.player.m_21224_();
    }

    @Override
    public void m_6211_() {
        items.m_6211_();
    }
}
