/*
 * Handles clicks, wheel scrolling and scrollbar dragging for an item grid, with ItemGridRenderer
 * holding the scroll offset and the drag state. A click maps the cursor to a cell, then to an item
 * index shifted by the current scroll offset. Grids with client-side scroll move locally and allow
 * scrollbar dragging. Other grids send a SCROLL interaction with a direction and leave the moving
 * to the server. A drag begins in pressScrollbar, continues in mouseDragged and ends in
 * mouseReleased, and the last two first check that this grid is the one being dragged.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.render.ItemGridRenderer;
import com.bralevo.masugui.element.ItemGrid;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Item grid input: cell clicks, scrollbar drag, wheel scrolling and — for server-scrolled grids —
 * the SCROLL interaction sent back to the server.
 */
@OnlyIn(Dist.CLIENT)
public final class ItemGridInput implements ElementInput<ItemGrid> {

    @Override
    public boolean mouseClicked(ItemGrid grid, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        if (!grid.hasClickHandler()) {
            return false;
        }
        // Calculate grid cell from click position
        int localX = (int) (mouseX - ctx.guiLeft() - grid.x());
        // Coordinates are made relative to the grid's top-left corner, then integer division by
        // the cell size picks the cell: with cell size 18, localX 40 and localY 20 give col 2 and
        // row 1.
        int localY = (int) (mouseY - ctx.guiTop() - grid.y());
        int cs = grid.cellSize();
        int col = localX / cs;
        int row = localY / cs;
        // Points outside the visible columns or rows are not claimed.
        if (col >= 0 && col < grid.columns() && row >= 0 && row < grid.rows()) {
            int scrollOff = ItemGridRenderer.getScrollOffset(grid);
            // Items are counted row by row from the scroll offset: with 9 columns, row 1, col 2
            // and offset 9 give 9 + 2 + 9 = 20.
            int index = row * grid.columns() + col + scrollOff;
            // A cell past the end of the item list, such as an empty cell in a partly filled last
            // row, is not claimed and sends nothing.
            if (index < grid.items().size()) {
                ctx.playClickSound();
                ctx.sendInteraction(grid.id(), InteractionType.CLICK, ClickData.of(button, index));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean pressScrollbar(ItemGrid grid, ElementInputContext ctx, double mouseX, double mouseY) {
        if (grid.clientSideScroll()
                && ItemGridRenderer.isMouseOnScrollbar(
                grid, mouseX, mouseY, ctx.guiLeft(), ctx.guiTop())) {
            ItemGridRenderer.startDrag(grid.id());
            // The scroll jumps to the pressed point right away instead of waiting for the mouse to
            // move.
            ItemGridRenderer.setScrollFromDrag(grid, mouseY, ctx.guiTop());
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(ItemGrid grid, ElementInputContext ctx, double delta) {
        if (grid.clientSideScroll()) {
            // Client-side scroll
            ItemGridRenderer.adjustScrollOffset(
                    grid, delta > 0 ? -1 : 1);
        } else {
            // Send scroll to server
            CompoundTag data = new CompoundTag();
            // Direction uses the same convention as client scrolling: -1 for a positive delta
            // (wheel up) and 1 otherwise.
            data.m_128405_("Direction", delta > 0 ? -1 : 1);
            ctx.sendInteraction(grid.id(), InteractionType.SCROLL, data);
        }
        return true;
    }

    @Override
    public boolean mouseDragged(ItemGrid grid, ElementInputContext ctx, double mouseX, double mouseY) {
        // Only the grid that ItemGridRenderer marks as dragging responds, so drag and release
        // events for other grids fall through.
        if (!ItemGridRenderer.isDragging(grid.id())) {
            return false;
        }
        ItemGridRenderer.setScrollFromDrag(grid, mouseY, ctx.guiTop());
        return true;
    }

    @Override
    public boolean mouseReleased(ItemGrid grid, ElementInputContext ctx) {
        if (!ItemGridRenderer.isDragging(grid.id())) {
            return false;
        }
        ItemGridRenderer.stopDrag();
        return true;
    }
}
