package com.bralevo.masugui.client.screen;

import com.bralevo.masugui.client.render.ModernUi;
import com.bralevo.masugui.client.render.RenderHelper;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The world dimming a screen sits on — a vignette: a faint wash over the whole world,
 * darkening towards the edges, so attention stays on the gui.
 */
@OnlyIn(Dist.CLIENT)
public final class ScreenBackdrop {

    // A faint dim everywhere, and a darker tone that fades in at the edges.
    private static final int BACKDROP_DIM = 0x30080604;
    private static final int BACKDROP_EDGE = 0x70000000;

    private ScreenBackdrop() {}

    public static void render(PoseStack poseStack, Screen screen) {
        // With no level loaded there is no world to dim.
        if (Minecraft.m_91087_().f_91073_ == null) {
            // No world to darken: the vanilla screen background.
            screen.m_7333_(poseStack);
            return;
        }
        int width = screen.f_96543_;
        int height = screen.f_96544_;
        ModernUi.fill(poseStack, 0, 0, width, height, BACKDROP_DIM);
        // Each edge band is a quarter of the screen, so 480 px wide gives 120 px per side. Corners
        // get two overlapping bands and come out darker.
        int sideWidth = width / 4;
        int bandHeight = height / 4;
        // Each gradient runs from BACKDROP_EDGE at the outer edge to fully transparent at its
        // inner edge.
        RenderHelper.fillGradientHorizontal(poseStack, 0, 0, sideWidth, height, BACKDROP_EDGE, 0);
        RenderHelper.fillGradientHorizontal(poseStack, width - sideWidth, 0, width, height, 0, BACKDROP_EDGE);
        RenderHelper.fillGradientVertical(poseStack, 0, 0, width, bandHeight, BACKDROP_EDGE, 0);
        RenderHelper.fillGradientVertical(poseStack, 0, height - bandHeight, width, height, 0, BACKDROP_EDGE);
    }
}
