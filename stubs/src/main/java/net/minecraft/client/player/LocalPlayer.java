// Stand-in for Minecraft 1.18.2's LocalPlayer: the client's player, its inventory and the messages shown to it.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class LocalPlayer {
    private final Inventory inventory;
    private final List<Component> messages = new ArrayList<>();

    /** Host: the client player, seeing the given inventory. */
    public LocalPlayer(Inventory inventory) {
        this.inventory = inventory;
    }

    /** getInventory. */
    public Inventory m_150109_() {
        return inventory;
    }

    /** displayClientMessage: shown in chat (or the action bar), recorded for the host. */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** Host: the messages shown so far, oldest first. */
    public List<Component> messages() {
        return List.copyOf(messages);
    }
}
