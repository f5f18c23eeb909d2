/*
 * Draws one themed plate boss row. It sizes the geometry from the name's width, paints a wood
 * surface and frame, draws the name truncated to fit, then draws a well holding a gradient fill
 * and tick seams. For the duration of the draw, the requested theme is set in ClientGuiState, so
 * theme helpers called along the way read the plate's theme. The previous theme is restored in a
 * finally block.
 */
package com.bralevo.masugui.client.hud;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.render.ModernUi;
import com.bralevo.masugui.client.render.RenderHelper;
import com.bralevo.masugui.client.render.ThemedUi;
import com.bralevo.masugui.client.theme.ThemeId;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.client.theme.ThemeSkin;
import com.bralevo.masugui.client.theme.ThemeSurface;
import com.bralevo.masugui.protocol.BossBarStyle;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.BossEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class BossBarPlateRenderer {
    private static final int WOOD_ORIGIN_X = 20;
    private static final int WOOD_ORIGIN_Y = 10;
    /** Theme-independent top-to-bottom lightening of the fill. */
    private static final int FILL_LIGHTEN = 0x20;
    private static final String ELLIPSIS = "..";

    private BossBarPlateRenderer() {}

    /** Draws one styled plate boss row; theme is driven through the client handle (restored even on throw). */
    public static void render(PoseStack pose, Font font, BossEvent bossEvent, BossBarStyle style,
                              ThemeId theme, int screenWidth, int rowY) {
        ThemeId prior = ClientGuiState.theme();
        ClientGuiState.setTheme(theme);
        try {
            // Enable default alpha blending for the plate.
            RenderSystem.m_69478_();
            RenderSystem.m_69453_();
            ThemedUi.setOpacity(1.0f);
            Component name = bossEvent.m_18861_();
            // The layout uses the untruncated name width; e.g. a 100 px name on a 320 px screen
            // gives a 200 px plate and 184 px for the name.
            BossBarPlateLayout layout = BossBarPlateLayout.of(screenWidth, rowY, font.m_92852_(name));
            drawPlate(pose, theme, layout);
            // Fit the name while keeping its styles; onWood is the theme's wood-surface ink.
            ThemedUi.woodText(pose, font, fitKeepingStyles(font, name, layout.nameMaxWidth()), layout.centerX(),
                    layout.nameY(), 0, ModernUi.Align.CENTER, ThemedUi.palette().onWood(), 1.0f);
            drawBar(pose, layout, BossBarFill.fillRgb(style, bossEvent.m_18862_()),
                    bossEvent.m_142717_(), BossBarFill.segments(bossEvent.m_18863_()));
        } finally {
            ClientGuiState.setTheme(prior);
            // Runs even when drawing throws, leaving these four components at 1 for whatever draws
            // next.
            RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    private static void drawPlate(PoseStack pose, ThemeId theme, BossBarPlateLayout layout) {
        ThemeSkin.drawSurface(pose, theme, ThemeSurface.WOOD, layout.plateX(), layout.plateY(),
                layout.plateWidth(), BossBarPlateLayout.PLATE_HEIGHT, WOOD_ORIGIN_X, WOOD_ORIGIN_Y);
        ThemedUi.frame(pose, ThemeRegion.WINDOW_EDGE, layout.plateX(), layout.plateY(),
                layout.plateWidth(), BossBarPlateLayout.PLATE_HEIGHT);
    }

    private static void drawBar(PoseStack pose, BossBarPlateLayout layout, int fillRgb,
                                float progress, int segments) {
        int barX = layout.barX();
        int barY = layout.barY();
        // Well framing the bar, 1px outside each edge.
        ThemedUi.region(pose, ThemeRegion.WELL, barX - 1, barY - 1,
                BossBarPlateLayout.BAR_WIDTH + 2, BossBarPlateLayout.BAR_HEIGHT + 2);
        // Progress is clamped to 0..1 and truncated; e.g. 0.5 fills 91 of 182 px, and anything
        // below about 0.0055 fills nothing.
        int fillWidth = (int) (BossBarPlateLayout.BAR_WIDTH * Math.max(0.0f, Math.min(1.0f, progress)));
        if (fillWidth > 0) {
            // Forces full alpha on the RGB fill; the gradient's top edge is the lightened color
            // and its bottom edge the base color.
            int fill = 0xFF000000 | fillRgb;
            RenderHelper.fillGradientVertical(pose, barX, barY, barX + fillWidth,
                    barY + BossBarPlateLayout.BAR_HEIGHT, RenderHelper.lightenColor(fill, FILL_LIGHTEN), fill);
        }
        // Tick seams, inset 1px from the bar's top and bottom.
        int rule = ThemedUi.palette().rule();
        // Seams are drawn after the fill so they appear on top of it; NOTCHED_6 gives offsets 30,
        // 61, 91, 121 and 152, while PROGRESS gives none.
        for (int offset : BossBarFill.tickOffsets(segments, BossBarPlateLayout.BAR_WIDTH)) {
            ModernUi.fill(pose, barX + offset, barY + 1, barX + offset + 1,
                    barY + BossBarPlateLayout.BAR_HEIGHT - 1, rule);
        }
    }

    /** Truncate to width with ".." while keeping each kept piece's own Style; identity when it fits. */
    static Component fitKeepingStyles(Font font, Component name, int maxWidth) {
        // Returns the same instance when the name already fits.
        if (font.m_92852_(name) <= maxWidth) {
            return name;
        }
        // The ellipsis width is subtracted first, and the result is floored at 0 so a very small
        // maxWidth never yields a negative width.
        FormattedText head = font.m_92854_(name, Math.max(0, maxWidth - font.m_92895_(ELLIPSIS)));
        MutableComponent shortened = new TextComponent("");
        // Each styled piece of the kept head is rebuilt as its own TextComponent with that piece's
        // style; returning Optional.empty() keeps the visit going over every piece.
        head.m_7451_((style, text) -> {
            shortened.m_7220_(new TextComponent(text).m_130948_(style));
            return Optional.empty();
        }, Style.f_131099_);
        // The ellipsis is appended after the rebuilt pieces.
        return shortened.m_130946_(ELLIPSIS);
    }
}
