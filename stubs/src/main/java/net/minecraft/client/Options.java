// Stand-in for Minecraft 1.18.2's Options: only the key binding this mod reads.
package net.minecraft.client;

public class Options {
    /** keyInventory: E by default. */
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69);
}
