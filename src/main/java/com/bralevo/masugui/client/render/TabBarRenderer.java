package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.TabBar;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renderer for tab bars.
 * <p>
 * The tabs are drawn as segmented options; the active tab uses the selected
 * face.
 * </p>
 */
@OnlyIn(Dist.CLIENT)
public final class TabBarRenderer implements ElementRenderer {

    @Override
    public void render(final PoseStack poseStack, final GuiElement element, final int guiLeft, final int guiTop, final int mouseX, final int mouseY, final Font font, final Screen screen) {
        final TabBar bar = (TabBar) element;

        final int barX = guiLeft + bar.x();
        final int barY = guiTop + bar.y();

        // Returning early also avoids dividing by zero below.
        if (bar.tabs().isEmpty()) {
            return;
        }

        // Integer division leaves a remainder, which goes to the last tab. Width 100 over 3 tabs
        // gives 33, 33 and 34.
        final int tabWidth = bar.width() / bar.tabs().size();

        for (int i = 0; i < bar.tabs().size(); i++) {
            final int tx = barX + i * tabWidth;
            final int tw = (i == bar.tabs().size() - 1) ? (bar.width() - i * tabWidth) : tabWidth;

            // These half-open bounds match getClickedTab, so hover and click agree on shared
            // edges.
            final boolean hovered = mouseX >= tx && mouseX < tx + tw
                && mouseY >= barY && mouseY < barY + bar.tabHeight();

            // SegmentedRenderer.optionFace picks the face for the active and
            // hover states.
            final ThemeRegion face = SegmentedRenderer.optionFace(i == bar.activeTab(), hovered);
            // One pixel is dropped from each tab's width to leave a seam between neighbours.
            ThemedUi.region(poseStack, face, tx, barY, tw - 1, bar.tabHeight());
            final ThemedUi.ButtonInk ink = ThemedUi.buttonInk(face);
            // The label is vertically centred for 7px glyphs and keeps 3px clear on each side.
            ModernUi.drawText(poseStack, font, bar.tabs().get(i),
                tx + tw / 2.0f, barY + (bar.tabHeight() - 7) / 2, tw - 6,
                ModernUi.Align.CENTER, ink.argb(), 1.0f, ink.shadow());
        }
    }

    /**
     * Gets which tab was clicked, if any.
     *
     * @param bar The tab bar element
     * @param mouseX Mouse X coordinate
     * @param mouseY Mouse Y coordinate
     * @param guiLeft Left edge of GUI
     * @param guiTop Top edge of GUI
     * @return Clicked tab index, or -1 if none
     */
    public static int getClickedTab(final TabBar bar, final double mouseX, final double mouseY,
        final int guiLeft, final int guiTop) {
        if (bar.tabs().isEmpty()) {
            return -1;
        }

        final int barX = guiLeft + bar.x();
        final int barY = guiTop + bar.y();

        // A point above or below the tab row hits no tab, whatever its x.
        if (mouseY < barY || mouseY >= barY + bar.tabHeight()) {
            return -1;
        }

        final int tabWidth = bar.width() / bar.tabs().size();

        for (int i = 0; i < bar.tabs().size(); i++) {
            final int tx = barX + i * tabWidth;
            final int tw = (i == bar.tabs().size() - 1) ? (bar.width() - i * tabWidth) : tabWidth;

            // Uses the same per-tab widths as render, remainder included.
            if (mouseX >= tx && mouseX < tx + tw) {
                return i;
            }
        }

        // Reached only when the point is left or right of the bar.
        return -1;
    }
}
