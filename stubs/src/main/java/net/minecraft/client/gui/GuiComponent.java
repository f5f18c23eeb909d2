// Stand-in for Minecraft 1.18.2's GuiComponent: the fill and blit calls this mod makes; they draw nothing (fills are logged).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public abstract class GuiComponent {
    /** fill. */
    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int color) {
        DrawnTextLog.fill(x1, y1, x2, y2, color);
    }

    /** blit of a w x h region at (u, v) of a textureWidth x textureHeight texture. */
    public static void m_93133_(PoseStack pose, int x, int y, float u, float v, int width, int height,
                                int textureWidth, int textureHeight) {
    }

    /** blit of a uWidth x vHeight region stretched over width x height. */
    public static void m_93160_(PoseStack pose, int x, int y, int width, int height, float u, float v,
                                int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }
}
