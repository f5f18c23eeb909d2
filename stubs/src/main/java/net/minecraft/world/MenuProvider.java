// Stand-in for Minecraft 1.18.2's MenuProvider: only the members this mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuProvider {
    /** The menu's title. */
    Component m_5446_();

    /** Builds the menu for the player, with the container id the server gave it. */
    AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player);
}
