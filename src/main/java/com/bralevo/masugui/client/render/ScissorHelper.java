/*
 * Turns a GUI-space rectangle into a pixel scissor box by multiplying by the window's scale and a
 * shared static contentScale, which stays in effect until it is set again. y is measured from the
 * opposite edge: the scaled bottom edge (y + height) is subtracted from a window dimension.
 */
package com.bralevo.masugui.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ScissorHelper {

    private static float contentScale = 1.0f;

    public static void setContentScale(float scale) {
        contentScale = scale;
    }

    public static void enableScissor(int x, int y, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        double scale = mc.m_91268_().m_85449_() * contentScale;
        int scaledX = (int) (x * scale);
        int scaledY = (int) (mc.m_91268_().m_85442_() - (y + height) * scale);
        int scaledWidth = (int) (width * scale);
        int scaledHeight = (int) (height * scale);

        RenderSystem.m_69488_(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    public static void disableScissor() {
        RenderSystem.m_69471_();
    }
}
