package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.layout.TextLayout;
import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.KeyValueList;
import com.bralevo.masugui.element.data.KeyValueRow;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders a {@link KeyValueList}: each row draws its label left-aligned and
 * its value right-aligned, with a dotted rule above the first row and below
 * every row.
 *
 * An empty list paints nothing at all.
 *
 * The value color is a per-row override, falling back to the palette ink;
 * labels use the palette's label color.
 */
@OnlyIn(Dist.CLIENT)
public final class KeyValueRenderer implements ElementRenderer {

    /**
     * Rule offsets from a row's text top. One rule sits 3px above the first row, and each row gets
     * its own rule 9px below.
     */
    private static final int RULE_ABOVE = 3;
    private static final int RULE_BELOW = 9;
    /**
     * Rules stick out 1px on each side. A width of 100 gives a 102px rule starting at x1 - 1.
     */
    private static final int RULE_OVERHANG = 1;

    @Override
    public void render(
            PoseStack pose,
            GuiElement element,
            int guiLeft,
            int guiTop,
            int mouseX,
            int mouseY,
            Font font,
            Screen screen) {
        KeyValueList list = (KeyValueList) element;
        // An empty list also skips the top rule.
        if (list.rows().isEmpty()) {
            return;
        }
        ThemePalette palette = ThemedUi.palette();
        int x1 = guiLeft + list.x();
        int x2 = x1 + list.width();
        int y = guiTop + list.y();
        int ruleLeft = x1 - RULE_OVERHANG;
        int ruleWidth = list.width() + 2 * RULE_OVERHANG;

        ThemedUi.region(pose, ThemeRegion.DIVIDER_DOTTED, ruleLeft, y - RULE_ABOVE, ruleWidth, 1);
        for (KeyValueRow row : list.rows()) {
            // The label width is decided from both measured widths, and the value gets what
            // remains of the row.
            int labelWidth = TextLayout.keyValueLabelWidth(
                    font.m_92852_(row.label()),
                    font.m_92852_(row.value()),
                    list.width());
            int valueWidth = TextLayout.keyValueValueWidth(labelWidth, list.width());

            ThemedUi.bodyText(pose, font, row.label(), x1, y, labelWidth,
                    ModernUi.Align.LEFT, palette.label());
            // Anchored at the right edge x2 and right-aligned.
            ThemedUi.bodyText(pose, font, row.value(), x2, y, valueWidth,
                    ModernUi.Align.RIGHT, ThemedUi.dataColor(row.color(), palette.ink()));
            ThemedUi.region(pose, ThemeRegion.DIVIDER_DOTTED, ruleLeft, y + RULE_BELOW, ruleWidth, 1);

            y += list.rowHeight();
        }
    }
}
