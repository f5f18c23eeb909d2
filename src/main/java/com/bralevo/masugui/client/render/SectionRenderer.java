package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Section;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Theme-aware section head: a title, an optional muted value on the right,
 * and the {@link ThemeRegion#DIVIDER_DOTTED} dotted rule beneath. It is drawn
 * on the background layer:
 *
 * <pre>
 *  y+1    Label                                       Right
 *  y+11   ╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌╌
 * </pre>
 */
@OnlyIn(Dist.CLIENT)
public final class SectionRenderer implements ElementRenderer {

    /** The standard text inset of the section label. */
    public static final int LABEL_INSET = 12;

    /**
     * These are offsets from the section's top and right edges, matching the diagram. NOTE_GAP is
     * the space kept between the label and the right note.
     */
    private static final int TEXT_TOP = 1;
    private static final int RULE_TOP = 11;
    private static final int RIGHT_INSET = 4;
    private static final int NOTE_GAP = 8;

    @Override
    public boolean isBackgroundLayer() {
        return true;
    }

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop,
                       int mouseX, int mouseY, Font font, Screen screen) {
        Section section = (Section) element;
        ThemePalette palette = ThemedUi.palette();
        int x1 = guiLeft + section.x();
        int y1 = guiTop + section.y();
        int right = x1 + section.width();

        int noteWidth = 0;
        // The note is right-aligned and capped at half the section width. For example, a 130-wide
        // note in a 200-wide section gets 100. NOTE_GAP is then added so the label stops 8 pixels
        // short of it.
        if (!section.right().getString().isEmpty()) {
            noteWidth = Math.min(font.m_92852_(section.right()), section.width() / 2);
            ThemedUi.bodyText(poseStack, font, section.right(), right - RIGHT_INSET, y1 + TEXT_TOP,
                    noteWidth, ModernUi.Align.RIGHT, palette.muted());
            noteWidth += NOTE_GAP;
        }
        // The label inset shrinks for narrow sections (at most an eighth of the width).
        int labelLeft = x1 + Math.min(LABEL_INSET, section.width() / 8);
        // The label width is what remains. With width 200, a 40-wide note and an inset of 12: 200
        // - 4 - 48 - 12 = 136.
        ThemedUi.bodyText(poseStack, font, section.label(), labelLeft, y1 + TEXT_TOP,
                right - RIGHT_INSET - noteWidth - labelLeft, ModernUi.Align.LEFT, palette.label());

        // The rule is inset 2 pixels from each side.
        ThemedUi.region(poseStack, ThemeRegion.DIVIDER_DOTTED, x1 + 2, y1 + RULE_TOP,
                section.width() - 4, 1);
    }
}
