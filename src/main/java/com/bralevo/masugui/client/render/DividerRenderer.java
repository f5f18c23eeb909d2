package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.Divider;
import com.bralevo.masugui.element.GuiElement;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Renders a {@link Divider}. Depth-neutral, so it lives on the background layer. */
@OnlyIn(Dist.CLIENT)
public final class DividerRenderer implements ElementRenderer {

    /** The element's unset colour sentinel (the renderer default). */
    private static final int DEFAULT_COLOR = 0xFF555555;

    @Override
    public boolean isBackgroundLayer() {
        // Returning true puts dividers in the background pass, beneath ordinary elements.
        return true;
    }

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop, int mouseX, int mouseY, Font font, Screen parentScreen) {
        Divider d = (Divider) element;
        int x1 = guiLeft + d.x();
        int y1 = guiTop + d.y();
        int x2 = x1 + d.width();
        int y2 = y1 + d.height();
        // A divider explicitly coloured 0xFF555555 reads as unset and gets the themed look.
        // Otherwise orientation follows shape: a square or wider-than-tall divider is horizontal
        // and drawn only 1px high, whatever its height.
        if (d.color() != DEFAULT_COLOR) {
            // An explicit colour is a hard override and always wins.
            GuiComponent.m_93172_(poseStack, x1, y1, x2, y2, d.color());
        } else if (d.height() <= d.width()) {
            // Horizontal rule: a themed dotted rule.
            ThemedUi.region(poseStack, ThemeRegion.DIVIDER_DOTTED, x1, y1, d.width(), 1);
        } else {
            // Vertical rule: a 1px line in the palette's rule tone.
            GuiComponent.m_93172_(poseStack, x1, y1, x1 + 1, y2, ThemedUi.palette().rule());
        }
    }
}
