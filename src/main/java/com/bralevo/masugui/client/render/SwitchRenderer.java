/*
 * Draws one toggle-switch row: a hover wash while the cursor is over the element, the switch
 * graphic at the element's origin, an optional muted description right-aligned to the element's
 * right edge, and then the label starting 25px in. The description is drawn and measured before
 * the label so that the label's clip width leaves room for it.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ToggleSwitch;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws a {@link ToggleSwitch} with its label and an optional right-aligned
 * description.
 *
 * <p>The hover wash is drawn only while the cursor is on the switch.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class SwitchRenderer implements ElementRenderer {

    @Override
    public void render(final PoseStack pose, final GuiElement element,
                       final int guiLeft, final int guiTop, final int mouseX, final int mouseY,
                       final Font font, final Screen screen) {
        final ToggleSwitch toggle = (ToggleSwitch) element;
        final int x = guiLeft + toggle.x();
        final int y = guiTop + toggle.y();
        final ThemePalette palette = ThemedUi.palette();

        if (toggle.containsPoint(mouseX, mouseY, guiLeft, guiTop)) {
            // The wash reaches 2px past each side and 1px above, and is a fixed 14px tall whatever
            // the element's height.
            ThemedUi.region(pose, ThemeRegion.HOVER, x - 2, y - 1, toggle.width() + 4, 14);
        }
        ThemedUi.toggle(pose, x, y, toggle.isOn());

        int descriptionWidth = 0;
        if (!toggle.description().getString().isEmpty()) {
            // The description is capped at half the element width; e.g. width 200 with a 130px
            // description gives 100.
            descriptionWidth = Math.min(font.m_92852_(toggle.description()), toggle.width() / 2);
            ThemedUi.bodyText(pose, font, toggle.description(), x + toggle.width(), y + 2,
                descriptionWidth, ModernUi.Align.RIGHT, palette.muted());
            // Adds a 6px gap between label and description; e.g. 100 + 6 = 106 leaves the label
            // 200 - 25 - 106 = 69px.
            descriptionWidth += 6;
        }
        ThemedUi.bodyText(pose, font, toggle.label(), x + 25, y + 2,
            toggle.width() - 25 - descriptionWidth, ModernUi.Align.LEFT, palette.ink());
    }
}
