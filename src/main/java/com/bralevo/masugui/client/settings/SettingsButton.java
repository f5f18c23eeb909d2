/*
 * Provides a themed button with a fixed 16-pixel height for the settings screen. drawFace paints
 * any widget's face and centred label, and SettingsCycleButton reuses it for its own face. fitted
 * shortens text to a pixel width and is used for button labels and for the row descriptions drawn
 * under them.
 */
package com.bralevo.masugui.client.settings;

import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** A settings row's face, and the label shown on it. */
@OnlyIn(Dist.CLIENT)
final class SettingsButton extends Button {

    static final int HEIGHT = 16;
    private static final int LABEL_INSET = 3;
    private static final String SHORTENED = "..";

    private final ThemePart.ButtonStyle style;

    SettingsButton(int x, int y, int width, Component label, ThemePart.ButtonStyle style, OnPress onPress) {
        super(x, y, width, HEIGHT, label, onPress);
        this.style = style;
    }

    @Override
    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        drawFace(poseStack, this, style);
    }

    static void drawFace(PoseStack poseStack, AbstractWidget widget, ThemePart.ButtonStyle style) {
        // The theme part is picked from the style plus two pieces of widget state, so the same
        // style can look different depending on the widget's state.
        ThemePart face = ThemePart.button(style, widget.m_198029_(), widget.f_93623_);
        ThemePainter painter = MasuGuiTheme.painter(poseStack);
        painter.part(face, widget.f_93620_, widget.f_93621_, widget.m_5711_(), widget.m_93694_());
        Font font = Minecraft.m_91087_().f_91062_;
        // The label keeps LABEL_INSET of space on each side. A 100-wide button allows 94 pixels of
        // text.
        String label = fitted(font, widget.m_6035_().getString(), widget.m_5711_() - LABEL_INSET * 2);
        // The x position is the horizontal centre. With HEIGHT 16, the y position is the top plus
        // 4.
        painter.buttonLabel(font, new TextComponent(label), face,
                widget.f_93620_ + widget.m_5711_() / 2,
                widget.f_93621_ + (widget.m_93694_() - 8) / 2);
    }

    /** Long labels shorten rather than spill onto the neighbouring button. */
    static String fitted(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        // Example: maxWidth 50 and ".." 4 wide, so the text is cut to fit 46 and ".." is appended.
        // Math.max keeps the cut width from going negative when maxWidth is narrower than "..".
        return font.m_92834_(text, Math.max(0, maxWidth - font.m_92895_(SHORTENED))) + SHORTENED;
    }
}
