// Stand-in for Minecraft 1.18.2's NarrationElementOutput: widgets are handed one; there is no narrator here.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
