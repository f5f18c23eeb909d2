package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ProgressBar;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders {@link ProgressBar} elements: a recessed well holds the bar, and the
 * fill paints a vertical gradient from a lightened highlight on top to the base
 * colour at the bottom.
 *
 * <p>The fill lerps toward its target every frame through the shared
 * {@link ClientGuiState#progressDisplay()} map, so changes animate smoothly.
 */
@OnlyIn(Dist.CLIENT)
public final class ProgressBarRenderer implements ElementRenderer {

    /**
     * Each frame closes 15% of the remaining gap. From 0 toward 1 the shown value goes 0.15,
     * 0.2775, 0.386, and so on.
     */
    private static final float LERP_SPEED = 0.15f;

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop, int mouseX, int mouseY, Font font, Screen screen) {
        ProgressBar bar = (ProgressBar) element;
        float opacity = bar.opacity();
        int x1 = guiLeft + bar.x();
        int y1 = guiTop + bar.y();
        int x2 = x1 + bar.width();
        int y2 = y1 + bar.height();

        // Smooth interpolation toward target progress
        float target = bar.progress();
        // A bar's first frame starts at its target, so it appears without animating. Bars sharing
        // an id share one displayed value.
        float current = ClientGuiState.progressDisplay().getOrDefault(bar.id(), target);
        current += (target - current) * LERP_SPEED;
        // Snaps once within 0.005 so the value stops creeping toward the target.
        if (Math.abs(current - target) < 0.005f) {
            current = target;
        }
        ClientGuiState.progressDisplay().put(bar.id(), current);

        // A recessed well for the fill to sit in.
        ThemedUi.region(poseStack, ThemeRegion.WELL, x1, y1, bar.width(), bar.height());
        // Bars under 6px tall get no inner padding. The width is truncated: width 100, padding 1
        // and 0.5 progress give 49px.
        int padding = bar.height() >= 6 ? 1 : 0;
        int fillWidth = (int) ((bar.width() - padding * 2) * current);
        if (fillWidth > 0) {
            int fillColor = RenderHelper.applyOpacity(bar.fillColor(), opacity);
            int fillTop = RenderHelper.applyOpacity(RenderHelper.lightenColor(bar.fillColor(), 20), opacity);
            // Top is the lightened stop, so the bottom resolves to the base colour.
            RenderHelper.fillGradientVertical(poseStack,
                    x1 + padding, y1 + padding,
                    x1 + padding + fillWidth, y2 - padding,
                    fillTop, fillColor);
        }

        // (height - 7) / 2 uses integer division, so a 12px bar places the label 2px down.
        if (bar.label() != null) {
            // Label centred over the bar.
            ThemedUi.woodText(poseStack, font, bar.label(),
                    x1 + bar.width() / 2.0f, y1 + (bar.height() - 7) / 2,
                    bar.width() - 4, ModernUi.Align.CENTER, ThemedUi.palette().onWood(), 1.0f);
        }
    }
}
