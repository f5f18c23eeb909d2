// Stand-in for Minecraft 1.18.2's Container: only the members this mod calls (or overrides), plus the size.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack m_8020_(int index);

    /** Takes up to count items out of the slot. */
    ItemStack m_7407_(int index, int count);

    /** Takes the whole stack out of the slot. */
    ItemStack m_8016_(int index);

    void m_6836_(int index, ItemStack stack);

    /** Whether the player may still use this container. */
    boolean m_6542_(Player player);

    void m_6211_();

    /** Called after the contents changed. */
    default void setChanged() {
    }
}
