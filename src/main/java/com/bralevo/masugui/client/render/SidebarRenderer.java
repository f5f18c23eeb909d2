/*
 * Draws a vertical stack of sidebar rows of fixed rowHeight and maps mouse positions back to row
 * indexes. render marks the row at activeIndex with the selection fill and marker; any other row
 * gets the hover fill only when it is hovered and the sidebar is interactive. hit supplies that
 * hovered index using the same row arithmetic. Each row may show an item icon before its label and
 * a count aligned to the right, and the label's width is reduced to leave room for that count.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Sidebar;
import com.bralevo.masugui.element.data.SidebarEntry;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Theme-aware selectable sidebar: a stack of rows, each an optional icon, a label,
 * and an optional trailing count. The active row fills with the selection surface
 * ({@link ThemeRegion#SELECTION}) and draws the active marker.
 */
@OnlyIn(Dist.CLIENT)
public final class SidebarRenderer implements ElementRenderer {

    /** Inset of a row's filled background from the sidebar edges. */
    private static final int ROW_INSET = 2;
    /** Text inset, leaving room for the active marker. */
    private static final int TEXT_INSET = 11;
    /**
     * Icons are drawn square at this size, and when an icon is present the text shifts right by
     * this size plus 3.
     */
    private static final int ICON_SIZE = 11;

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop,
                       int mouseX, int mouseY, Font font, Screen screen) {
        Sidebar sidebar = (Sidebar) element;
        ThemePalette palette = ThemedUi.palette();
        int x1 = guiLeft + sidebar.x(), y1 = guiTop + sidebar.y(), x2 = x1 + sidebar.width();
        int rowHeight = sidebar.rowHeight();
        int hovered = hit(sidebar, mouseX, mouseY, guiLeft, guiTop);
        for (int i = 0; i < sidebar.entries().size(); i++) {
            SidebarEntry entry = sidebar.entries().get(i);
            // Rows stack from the top with no gap; the fills are one pixel shorter than rowHeight,
            // which leaves a line between neighbouring rows.
            int rowTop = y1 + i * rowHeight;
            int rowLeft = x1 + ROW_INSET;
            int rowWidth = sidebar.width() - 2 * ROW_INSET;
            // The active row takes priority over hover, so it always shows the selection look.
            if (i == sidebar.activeIndex()) {
                ThemedUi.region(poseStack, ThemeRegion.SELECTION, rowLeft, rowTop, rowWidth, rowHeight - 1);
                // The marker is centred vertically: with rowHeight 16 and a marker 6 high, it sits
                // 5 pixels below the row top.
                ThemedUi.fixed(poseStack, ThemeRegion.MARKER, rowLeft + 2,
                        rowTop + (rowHeight - ThemeRegion.MARKER.heightUnits()) / 2);
            } else if (i == hovered && sidebar.interactive()) {
                ThemedUi.region(poseStack, ThemeRegion.HOVER, rowLeft, rowTop, rowWidth, rowHeight - 1);
            }

            int textX = x1 + TEXT_INSET;
            // Text is centred as if it were 7 pixels tall, so rowHeight 16 puts it 4 pixels below
            // the row top.
            int textY = rowTop + (rowHeight - 7) / 2;
            if (!entry.icon().m_41619_()) {
                ModernUi.item(poseStack, entry.icon(), textX, rowTop + (rowHeight - ICON_SIZE) / 2f, ICON_SIZE, false);
                textX += ICON_SIZE + 3;
            }
            // The count reserves its text width plus 6; the label gets whatever remains between
            // textX and a point 5 pixels in from the right edge.
            int countWidth = entry.count().isEmpty() ? 0 : font.m_92895_(entry.count()) + 6;
            ThemedUi.bodyText(poseStack, font, entry.label(), textX, textY,
                    x2 - 5 - countWidth - textX, ModernUi.Align.LEFT, palette.ink());
            if (!entry.count().isEmpty()) {
                ThemedUi.bodyText(poseStack, font, new TextComponent(entry.count()),
                        x2 - 5, textY, 0, ModernUi.Align.RIGHT, palette.label());
            }
        }
    }

    public static int hit(Sidebar sidebar, double mouseX, double mouseY, int guiLeft, int guiTop) {
        int x1 = guiLeft + sidebar.x(), y1 = guiTop + sidebar.y();
        if (!ModernUi.inside(mouseX, mouseY, x1, y1, x1 + sidebar.width(),
                y1 + sidebar.entries().size() * sidebar.rowHeight())) return -1;
        // The point is already known to lie inside the rows, so the offset divided by rowHeight is
        // the row; with rowHeight 16, a mouse 35 pixels below the top gives row 2.
        return (int) ((mouseY - y1) / sidebar.rowHeight());
    }
}
