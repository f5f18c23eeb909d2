package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Panel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders {@link Panel} elements. A styled panel ({@link Panel.Style#CARD} or
 * {@link Panel.Style#WELL}) is one themed region; a {@link Panel.Style#PLAIN}
 * panel is a fill with an optional border, gradient, or nine-slice texture.
 */
@OnlyIn(Dist.CLIENT)
public final class PanelRenderer implements ElementRenderer {

    /**
     * Panels draw on the background layer.
     */
    @Override public boolean isBackgroundLayer() { return true; }

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop, int mouseX, int mouseY, Font font, Screen screen) {
        Panel panel = (Panel) element;

        if (panel.style() != Panel.Style.PLAIN) {
            // Every non-PLAIN style other than CARD is drawn as a well.
            ThemeRegion face = panel.style() == Panel.Style.CARD ? ThemeRegion.CARD : ThemeRegion.WELL;
            int left = guiLeft + panel.x();
            int top = guiTop + panel.y();
            ThemedUi.region(poseStack, face, left, top, panel.width(), panel.height());
            // Only wells are registered with the theme; cards are not.
            if (panel.style() == Panel.Style.WELL) {
                // markWell takes corner coordinates, not width and height.
                ThemedUi.markWell(left, top, left + panel.width(), top + panel.height());
            }
            return;
        }

        float opacity = panel.opacity();
        int x1 = guiLeft + panel.x();
        int y1 = guiTop + panel.y();
        int x2 = x1 + panel.width();
        int y2 = y1 + panel.height();

        // The border is a rectangle one pixel larger on each side, drawn under the background.
        if (panel.hasBorder()) {
            // The border fades by the same opacity as the fill.
            int color = RenderHelper.applyOpacity(panel.borderColor(), opacity);
            GuiComponent.m_93172_(poseStack, x1 - 1, y1 - 1, x2 + 1, y2 + 1, color);
        }

        // Nine-slice texture if provided
        if (panel.nineSliceTexture() != null) {
            // A texture that does not resolve falls through to the plain fill.
            ResourceLocation texture = RenderHelper.resolveTexture(panel.nineSliceTexture());
            if (texture != null) {
                RenderHelper.drawNineSlice(poseStack, texture, x1, y1, panel.width(), panel.height(), panel.nineSliceSize(), panel.nineSliceTexWidth(), panel.nineSliceTexHeight());
                // A drawn nine-slice skips markPanel and the fill entirely.
                return;
            }
        }

        // Background fill, with or without gradient
        int bgColor = RenderHelper.applyOpacity(panel.backgroundColor(), opacity);
        // Register the panel's rectangle and colour with the theme.
        ThemedUi.markPanel(x1, y1, x2, y2, bgColor);
        // markPanel already got the opacity-applied start colour; a gradient's end colour is never
        // registered.
        if (panel.hasGradient()) {
            int gradientEnd = RenderHelper.applyOpacity(panel.gradientEndColor(), opacity);
            RenderHelper.fillGradient(poseStack, x1, y1, x2, y2, bgColor, gradientEnd, panel.isGradientHorizontal());
        } else {
            GuiComponent.m_93172_(poseStack, x1, y1, x2, y2, bgColor);
        }
    }
}
