// Stand-in for Minecraft 1.18.2's ClickType: the kinds of slot click a client sends.
package net.minecraft.world.inventory;

public enum ClickType {
    /** Left (button 0) or right (button 1) click. */
    PICKUP,
    /** Shift click. */
    QUICK_MOVE,
    /** Double click: gather equal items onto the cursor. */
    PICKUP_ALL
}
