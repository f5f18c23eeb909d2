/*
 * Shows one reward at a time as a five-second overlay. showReward stores the item, title and color
 * in static fields and records the start time. render, called each frame, draws a dimmed screen, a
 * bordered center panel, the title, a spring-scaled item and the item's name. Every layer shares
 * one alpha that fades in over the first 400 ms and out over the last 600 ms. A start time of 0
 * means no reveal, and clear restores that state.
 */
package com.bralevo.masugui.client.effect;

import com.bralevo.masugui.client.render.RenderHelper;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders a full-screen reward reveal overlay.
 */
@OnlyIn(Dist.CLIENT)
public final class RewardRevealRenderer {

    private static ItemStack rewardItem = ItemStack.f_41583_;
    private static Component rewardTitle = null;
    private static int rewardColor = 0xFFFFAA00;
    private static long revealStartMs = 0;
    private static final long REVEAL_DURATION_MS = 5000;
    private static final long FADE_IN_MS = 400;
    private static final long FADE_OUT_MS = 600;

    /** Show a reward reveal for the given item. */
    public static void showReward(ItemStack item, Component title, int color) {
        rewardItem = item.m_41777_();
        rewardTitle = title;
        rewardColor = color;
        revealStartMs = System.currentTimeMillis();
    }

    public static boolean isActive() {
        // Active only from a recorded start until 5000 ms after it; calling showReward again
        // restarts the timer.
        return revealStartMs > 0 && (System.currentTimeMillis() - revealStartMs) < REVEAL_DURATION_MS;
    }

    public static void clear() {
        revealStartMs = 0;
        rewardItem = ItemStack.f_41583_;
        rewardTitle = null;
    }

    public static void render(PoseStack poseStack, int screenWidth, int screenHeight, Font font) {
        if (!isActive()) return;

        long elapsed = System.currentTimeMillis() - revealStartMs;
        float fadeIn = Math.min(1f, (float) elapsed / FADE_IN_MS);
        // Fade-out begins at 4400 ms; e.g. at 4700 ms it is 1 - 300 / 600 = 0.5, while at 200 ms
        // fadeIn is 200 / 400 = 0.5.
        float fadeOut = elapsed > REVEAL_DURATION_MS - FADE_OUT_MS
            ? 1f - (float)(elapsed - (REVEAL_DURATION_MS - FADE_OUT_MS)) / FADE_OUT_MS
            : 1f;
        float alpha = fadeIn * fadeOut;
        if (alpha <= 0f) return;

        poseStack.m_85836_();
        poseStack.m_85837_(0.0, 0.0, 400.0);

        // Dark overlay
        int overlayAlpha = (int)(alpha * 220);
        // Black fill (RGB 0) whose alpha reaches 220 at full opacity, dimming the whole screen.
        GuiComponent.m_93172_(poseStack, 0, 0, screenWidth, screenHeight, overlayAlpha << 24);

        // Center panel
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;
        int panelW = 180, panelH = 100;
        int panelX = centerX - panelW / 2;
        int panelY = centerY - panelH / 2;

        // Glow border
        int borderAlpha = (int)(alpha * 255);
        int borderColor = (borderAlpha << 24) | (rewardColor & 0x00FFFFFF);
        int panelBgAlpha = (int)(alpha * 240);
        int panelBg = (panelBgAlpha << 24) | 0x001A1A1A;
        // The rewardColor rectangle extends 2 px past the panel on every side, and the panel is
        // drawn over it, so only a 2 px border stays visible.
        GuiComponent.m_93172_(poseStack, panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, borderColor);
        GuiComponent.m_93172_(poseStack, panelX, panelY, panelX + panelW, panelY + panelH, panelBg);

        // Title
        if (rewardTitle != null) {
            int titleColor = RenderHelper.applyOpacity(rewardColor, alpha);
            int titleWidth = font.m_92852_(rewardTitle);
            font.m_92763_(poseStack, rewardTitle,
                centerX - titleWidth / 2f,
                panelY + 8,
                titleColor);
        }

        // Item render (centered)
        if (!rewardItem.m_41619_()) {
            ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
            float itemScale = 2.5f;
            // Spring scale animation
            float bounce = Math.min(1f, (float) elapsed / 300f);
            float springScale = bounce < 0.6f
                ? 0.5f + 0.6f * (bounce / 0.6f)
                : 1.1f - 0.1f * ((bounce - 0.6f) / 0.4f);
            float finalScale = itemScale * springScale;

            // The item calls take no PoseStack, so the item's placement and scale go through this
            // RenderSystem stack instead.
            PoseStack modelView = RenderSystem.m_157191_();
            modelView.m_85836_();
            // Subtracting 8 times the scale centers the 16-unit item horizontally; its z of 500 is
            // higher than the 400 used for the overlay.
            modelView.m_85837_(
                centerX - 8f * finalScale,
                panelY + 24,
                500.0
            );
            modelView.m_85841_(finalScale, finalScale, 1f);
            RenderSystem.m_157182_();

            itemRenderer.m_115203_(rewardItem, 0, 0);
            itemRenderer.m_115169_(font, rewardItem, 0, 0);

            modelView.m_85849_();
            RenderSystem.m_157182_();

            // Item name
            int nameColor = RenderHelper.applyOpacity(0xFFFFFFFF, alpha);
            String itemName = rewardItem.m_41786_().getString();
            int nameWidth = font.m_92895_(itemName);
            // The name sits 18 px above the panel bottom and is drawn only together with the item.
            font.m_92750_(poseStack, itemName,
                centerX - nameWidth / 2f,
                panelY + panelH - 18,
                nameColor);
        }

        poseStack.m_85849_();
    }
}
