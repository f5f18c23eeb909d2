/*
 * Draws buttons in one of two ways, chosen by style. Non-legacy styles take a themed path. It
 * picks a theme face from the style, the enabled state and the hover, then centres the label in
 * that face's ink. Legacy buttons build their own colours. A hover value per button id, kept in
 * this instance's map across frames, eases towards 0 or 1 on each render. It blends the background
 * towards a lightened shade, with an optional gradient and a one-pixel bevel.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.Button;
import com.bralevo.masugui.element.ButtonStyle;
import com.bralevo.masugui.element.GuiElement;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ButtonRenderer implements ElementRenderer {
    /**
     * Share of the remaining gap to the target closed on each render; starting from 0 the value
     * goes 0.25, 0.4375, 0.578 and so on.
     */
    private static final float HOVER_SPEED = 0.25f;
    private static final int COLOR_BUTTON_DISABLED = 0xFF2A2A2A;

    /**
     * Legacy hover progress from 0 to 1, keyed by button id, so buttons that share an id share one
     * animation.
     */
    private final Map<String, Float> hoverProgress = new HashMap<>();

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop,
            int mouseX, int mouseY, Font font, Screen screen) {
        Button button = (Button) element;
        float opacity = button.opacity();
        int x1 = guiLeft + button.x();
        int y1 = guiTop + button.y();
        int x2 = x1 + button.width();
        int y2 = y1 + button.height();
        boolean hovered = element.containsPoint(mouseX, mouseY, guiLeft, guiTop);
        boolean enabled = button.enabled();

        // Themed styles switch hover state instantly; only legacy buttons animate it.
        if (button.style() != ButtonStyle.LEGACY) {
            // Hover counts only for an enabled button, on both paths, so a disabled button never
            // shows a hover face or blend.
            renderStyled(poseStack, button, x1, y1, x2, y2, hovered && enabled, font);
            return;
        }

        float currentHover = hoverProgress.getOrDefault(button.id(), 0.0f);
        float targetHover = (hovered && enabled) ? 1.0f : 0.0f;
        // The step is per render call, not per unit of time, so the easing runs faster at higher
        // frame rates.
        currentHover += (targetHover - currentHover) * HOVER_SPEED;
        // Snaps once within 0.01 of the target, so the value settles exactly at 0 or 1 and does
        // not creep towards it forever.
        if (Math.abs(currentHover - targetHover) < 0.01f) {
            currentHover = targetHover;
        }
        hoverProgress.put(button.id(), currentHover);

        int bgColor;
        // Being disabled outranks every other choice: a flat dark grey, no hover blend and,
        // because of the enabled check below, no bevel.
        if (!enabled) {
            bgColor = RenderHelper.applyOpacity(COLOR_BUTTON_DISABLED, opacity);
        } else if (button.hasGradient() && !button.isFlat()) {
            int baseStart = button.backgroundColor();
            int baseEnd = button.gradientEndColor();
            int hoverStart = RenderHelper.lightenColor(baseStart, 30);
            int hoverEnd = RenderHelper.lightenColor(baseEnd, 30);
            // Both ends of the gradient are lightened by 30 for hover and blended by the same
            // hover value, so the whole gradient brightens together.
            int startColor = RenderHelper.applyOpacity(RenderHelper.lerpColor(baseStart, hoverStart, currentHover), opacity);
            int endColor = RenderHelper.applyOpacity(RenderHelper.lerpColor(baseEnd, hoverEnd, currentHover), opacity);
            int bevelLight = RenderHelper.applyOpacity(RenderHelper.lightenColor(startColor, 40), opacity);
            int bevelDark = RenderHelper.applyOpacity(RenderHelper.darkenColor(endColor, 40), opacity);
            // One-pixel light strips run along the top and left, dark strips along the bottom and
            // right, and the fill starts one pixel in from every edge.
            GuiComponent.m_93172_(poseStack, x1, y1, x2, y1 + 1, bevelLight);
            GuiComponent.m_93172_(poseStack, x1, y1, x1 + 1, y2, bevelLight);
            GuiComponent.m_93172_(poseStack, x1 + 1, y2 - 1, x2, y2, bevelDark);
            GuiComponent.m_93172_(poseStack, x2 - 1, y1 + 1, x2, y2 - 1, bevelDark);
            RenderHelper.fillGradientVertical(poseStack, x1 + 1, y1 + 1, x2 - 1, y2 - 1, startColor, endColor);
            renderLabel(poseStack, button, x1, y1, enabled, opacity, font);
            return;
        } else {
            int baseColor = button.backgroundColor();
            int hoverColor = RenderHelper.lightenColor(baseColor, 30);
            bgColor = RenderHelper.applyOpacity(RenderHelper.lerpColor(baseColor, hoverColor, currentHover), opacity);
        }

        // A flat or disabled button gets a single fill over its whole rectangle.
        if (!button.isFlat() && enabled) {
            int bevelLight = RenderHelper.applyOpacity(RenderHelper.lightenColor(bgColor, 40), opacity);
            int bevelDark = RenderHelper.applyOpacity(RenderHelper.darkenColor(bgColor, 40), opacity);
            GuiComponent.m_93172_(poseStack, x1, y1, x2, y1 + 1, bevelLight);
            GuiComponent.m_93172_(poseStack, x1, y1, x1 + 1, y2, bevelLight);
            GuiComponent.m_93172_(poseStack, x1 + 1, y2 - 1, x2, y2, bevelDark);
            GuiComponent.m_93172_(poseStack, x2 - 1, y1 + 1, x2, y2 - 1, bevelDark);
            GuiComponent.m_93172_(poseStack, x1 + 1, y1 + 1, x2 - 1, y2 - 1, bgColor);
        } else {
            GuiComponent.m_93172_(poseStack, x1, y1, x2, y2, bgColor);
        }
        renderLabel(poseStack, button, x1, y1, enabled, opacity, font);
    }

    /**
     * The button as a themed face with a centred label on it.
     *
     * <p>A style with a face takes its label ink from that face; a ghost button paints only a hover
     * fill and uses the palette's label colour, or the muted one when disabled.</p>
     */
    private static void renderStyled(PoseStack pose, Button button, int x1, int y1, int x2, int y2,
                                     boolean hovered, Font font) {
        int width = x2 - x1;
        int height = y2 - y1;
        ThemeRegion face = face(button.style(), button.enabled(), hovered);
        ThemedUi.ButtonInk ink;
        if (face != null) {
            ThemedUi.region(pose, face, x1, y1, width, height);
            ink = ThemedUi.buttonInk(face);
        } else {
            if (hovered) {
                ThemedUi.region(pose, ThemeRegion.HOVER, x1, y1, width, height);
            }
            ThemePalette palette = ThemedUi.palette();
            // A ghost button has no face to take ink from, so its ink comes from the palette: the
            // label colour, or the muted colour when disabled, with the palette's shadow setting.
            ink = new ThemedUi.ButtonInk(button.enabled() ? palette.label() : palette.muted(), palette.bodyShadow());
        }
        // Centred on the button's middle with the width minus 6 as its room; the vertical offset
        // uses integer division, so a 20-high button puts the text at y1 + 6.
        ModernUi.drawText(pose, font, button.label(), x1 + width / 2.0f, y1 + (height - 7) / 2, width - 6,
                ModernUi.Align.CENTER, ink.argb(), 1.0f, ink.shadow());
    }

    /** The face a themed button uses, or {@code null} for one that paints nothing of its own. */
    private static ThemeRegion face(ButtonStyle style, boolean enabled, boolean hovered) {
        // Primary, danger and accent each check disabled first, then hover, then fall to their
        // normal face. Ghost has no face. Any other style uses the secondary faces. Legacy buttons
        // never reach this, because render returns from the themed path first.
        return switch (style) {
            case PRIMARY -> !enabled ? ThemeRegion.BUTTON_PRIMARY_DISABLED
                    : hovered ? ThemeRegion.BUTTON_PRIMARY_HOVER : ThemeRegion.BUTTON_PRIMARY;
            case DANGER -> !enabled ? ThemeRegion.BUTTON_DANGER_DISABLED
                    : hovered ? ThemeRegion.BUTTON_DANGER_HOVER : ThemeRegion.BUTTON_DANGER;
            case ACCENT -> !enabled ? ThemeRegion.BUTTON_ACCENT_DISABLED
                    : hovered ? ThemeRegion.BUTTON_ACCENT_HOVER : ThemeRegion.BUTTON_ACCENT;
            case GHOST -> null;
            default -> !enabled ? ThemeRegion.BUTTON_SECONDARY_DISABLED
                    : hovered ? ThemeRegion.BUTTON_SECONDARY_HOVER : ThemeRegion.BUTTON_SECONDARY;
        };
    }

    private void renderLabel(PoseStack poseStack, Button button, int x1, int y1, boolean enabled, float opacity, Font font) {
        // White when enabled and grey when disabled. Below full opacity the alpha byte comes from
        // the opacity; for example, 0.5 gives 127.
        int textColor = enabled ? 0xFFFFFF : 0x888888;
        if (opacity < 1.0f) {
            int alpha = (int) (255 * opacity);
            textColor = (alpha << 24) | (textColor & 0x00FFFFFF);
        }
        int textWidth = font.m_92852_(button.label());
        // Centred using the measured label width and an assumed 8-pixel text height; a 20-high
        // button puts the text at y1 + 6.
        float textX = x1 + (button.width() - textWidth) / 2.0f;
        float textY = y1 + (button.height() - 8) / 2.0f;
        font.m_92763_(poseStack, button.label(), textX, textY, textColor);
    }
}
