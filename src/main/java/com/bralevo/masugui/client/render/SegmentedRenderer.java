/*
 * Lays out the options left to right, each 14 pixels high and as wide as its text plus 10, with
 * 2-pixel gaps. render draws the segments and hit finds the one under the mouse by walking the
 * same layout, so a change to the widths or gaps in one must be made in the other too.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Segmented;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Theme-aware segmented control: a row of button-faced segments, the selected one accent. */
@OnlyIn(Dist.CLIENT)
public final class SegmentedRenderer implements ElementRenderer {

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop,
                       int mouseX, int mouseY, Font font, Screen screen) {
        Segmented segmented = (Segmented) element;
        // Hover is resolved before drawing so the loop can pick each segment's face.
        int hovered = hit(segmented, mouseX, mouseY, guiLeft, guiTop, font);
        int x = guiLeft + segmented.x(), y = guiTop + segmented.y();
        for (int i = 0; i < segmented.options().size(); i++) {
            Component option = segmented.options().get(i);
            // A label 30 pixels wide makes a 40-pixel segment, and the next one starts 42 pixels
            // further right.
            int w = font.m_92852_(option) + 10;
            // Each segment is its own small button, so it reuses the button face set.
            ThemeRegion face = optionFace(i == segmented.selectedIndex(), i == hovered);
            ThemedUi.region(poseStack, face, x, y, w, 14);
            ThemedUi.ButtonInk ink = ThemedUi.buttonInk(face);
            ModernUi.drawText(poseStack, font, option, x + w / 2f, y + 3, 0, ModernUi.Align.CENTER,
                    ink.argb(), 1f, ink.shadow());
            x += w + 2;
        }
    }

    /** The face a segment takes for a given state - the selected segment reads accent. */
    static ThemeRegion optionFace(boolean selected, boolean hovered) {
        // Selection takes priority over hover, so the selected segment never shows the hover face.
        if (selected) return ThemeRegion.BUTTON_ACCENT;
        return hovered ? ThemeRegion.BUTTON_SECONDARY_HOVER : ThemeRegion.BUTTON_SECONDARY;
    }

    public static int hit(Segmented segmented, double mouseX, double mouseY, int guiLeft, int guiTop, Font font) {
        int x = guiLeft + segmented.x(), y = guiTop + segmented.y();
        for (int i = 0; i < segmented.options().size(); i++) {
            int w = font.m_92852_(segmented.options().get(i)) + 10;
            // Returns the first segment that contains the point, or -1 when none does.
            if (ModernUi.inside(mouseX, mouseY, x, y, x + w, y + 14)) return i;
            x += w + 2;
        }
        return -1;
    }
}
