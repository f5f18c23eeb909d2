/*
 * Draws a banner as one themed strip with its text on top, placed at the banner's position from
 * the GUI origin. The banner's kind alone picks the theme region, so the theme sets the colour.
 * The text is inset 5 pixels at each side and 3 from the top, so it gets the banner's width minus
 * 10.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.Banner;
import com.bralevo.masugui.element.GuiElement;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Theme-aware: each banner kind is drawn with its own themed region, so the theme decides its colour.
 */
@OnlyIn(Dist.CLIENT)
public final class BannerRenderer implements ElementRenderer {
    /**
     * Strip height used for every banner; the width comes from the banner itself.
     */
    private static final int HEIGHT = 14;

    @Override
    public void render(PoseStack pose, GuiElement element, int guiLeft, int guiTop, int mouseX, int mouseY, Font font, Screen screen) {
        Banner banner = (Banner) element;
        int x1 = guiLeft + banner.x();
        int y1 = guiTop + banner.y();
        // The switch expression has no default, so every kind needs its own case here or the code
        // will not compile.
        ThemeRegion face = switch (banner.kind()) {
            case INFO -> ThemeRegion.BANNER_INFO;
            case GOOD -> ThemeRegion.BANNER_GOOD;
            case WARN -> ThemeRegion.BANNER_WARN;
            case BAD -> ThemeRegion.BANNER_BAD;
        };
        ThemedUi.region(pose, face, x1, y1, banner.width(), HEIGHT);
        ThemedUi.woodText(pose, font, banner.text(), x1 + 5, y1 + 3,
                banner.width() - 10, ModernUi.Align.LEFT, ThemedUi.palette().onWood(), 1.0f);
    }
}
