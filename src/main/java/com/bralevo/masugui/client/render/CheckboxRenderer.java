/*
 * Draws a checkbox element in one of two looks and supplies its tooltip. A framed checkbox is
 * drawn as a secondary-button face, with the marker inset at its left and the label clipped to the
 * frame; the face's hover variant also chooses the label ink. An unframed one is the bare marker
 * with a hover patch and body text beside it.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.Checkbox;
import com.bralevo.masugui.element.GuiElement;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Renders a {@link Checkbox} as a check mark beside its label. */
@OnlyIn(Dist.CLIENT)
public final class CheckboxRenderer implements ElementRenderer {

    /** Side length of the marker box. */
    private static final int BOX = 9;
    /** Left inset of the marker inside a framed (secondary button) checkbox. */
    private static final int FRAMED_BOX_INSET = 6;

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop, int mouseX, int mouseY, Font font, Screen parentScreen) {
        Checkbox cb = (Checkbox) element;
        int cx = guiLeft + cb.x();
        int cy = guiTop + cb.y();
        boolean hovered = element.containsPoint(mouseX, mouseY, guiLeft, guiTop);

        if (cb.framed()) {
            // Presented as a secondary button with the marker box at the left of the frame.
            ThemeRegion face = hovered ? ThemeRegion.BUTTON_SECONDARY_HOVER : ThemeRegion.BUTTON_SECONDARY;
            ThemedUi.region(poseStack, face, cx, cy, cb.width(), cb.height());
            // The marker is centred vertically in the frame; with height 20 it sits (20 - 9) / 2 =
            // 5 px down.
            ThemedUi.checkbox(poseStack, cx + FRAMED_BOX_INSET, cy + (cb.height() - BOX) / 2, cb.checked());

            ThemedUi.ButtonInk ink = ThemedUi.buttonInk(face);
            // The label starts 6 + 9 + 5 = 20 px right of the frame edge. Its clip width is then
            // width - 24, so 76 for a 100-wide checkbox, with a 4 px right margin.
            int textX = cx + FRAMED_BOX_INSET + BOX + 5;
            ModernUi.drawText(poseStack, font, cb.label(), textX, cy + (cb.height() - 7) / 2,
                    cx + cb.width() - 4 - textX, ModernUi.Align.LEFT, ink.argb(), 1.0F, ink.shadow());
            return;
        }

        if (hovered) {
            // The 11 px hover patch is one pixel larger than the marker on every side, because the
            // marker below is drawn at +1, +1.
            ThemedUi.region(poseStack, ThemeRegion.HOVER, cx, cy, BOX + 2, BOX + 2);
        }
        ThemedUi.checkbox(poseStack, cx + 1, cy + 1, cb.checked());
        ThemedUi.bodyText(poseStack, font, cb.label(),
                cx + BOX + 6, cy + 2, 0,
                ModernUi.Align.LEFT, ThemedUi.palette().ink());
    }

    @Override
    public List<Component> getTooltip(GuiElement element, int mouseX, int mouseY, int guiLeft, int guiTop) {
        Checkbox cb = (Checkbox) element;
        // An empty tooltip list is reported as null, the same result as having no tooltip.
        return cb.tooltip() != null && !cb.tooltip().isEmpty() ? cb.tooltip() : null;
    }
}
