/*
 * Draws an item grid as a window of rows by columns cells over a flat item list, shifted by a
 * scroll offset, and maps a mouse position to an item for tooltips. The static helpers keep scroll
 * and scrollbar-drag state in ClientGuiState, keyed by grid id. getScrollOffset is the single read
 * path shared by render, getTooltip and adjustScrollOffset. Offsets count items, not rows: the
 * setters here always store multiples of columns, while the scrollbar geometry works in whole
 * rows.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.effect.CellAnimationManager;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ItemGrid;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ItemGridRenderer implements ElementRenderer {

    /** هل يتم السحب على هذه الشبكة حالياً؟ */
    public static boolean isDragging(String gridId) {
        // Calling equals on gridId means a cleared (null) drag id simply yields false; gridId
        // itself must be non-null.
        return gridId.equals(ClientGuiState.draggingId());
    }

    /** بدء سحب شريط التمرير */
    public static void startDrag(String gridId) {
        ClientGuiState.setDragging(gridId);
    }

    /** إنهاء السحب */
    public static void stopDrag() {
        ClientGuiState.setDragging(null);
    }

    /** حساب وتعيين التمرير من موقع الماوس */
    public static void setScrollFromDrag(ItemGrid grid, double mouseY, int guiTop) {
        int cs = grid.cellSize();
        int gridY = guiTop + grid.y();
        int scrollBarHeight = grid.rows() * cs;
        
        // Ceiling division gives the number of rows the items fill: 10 items in 4 columns gives
        // (10 + 3) / 4 = 3 rows.
        int totalRows = (grid.items().size() + grid.columns() - 1) / grid.columns();
        int visibleRows = grid.rows();
        int maxScrollRows = Math.max(0, totalRows - visibleRows);
        
        // When every row is visible there is nothing to scroll, so the stored offset is left
        // unchanged.
        if (maxScrollRows <= 0) return;
        
        // Calculate thumb position and size
        int thumbHeight = Math.max(8, (int) ((float) visibleRows / totalRows * scrollBarHeight));
        // The thumb is sized by the visible fraction, but never below 8px: 3 visible of 6 total
        // rows with an 18px cell gives 3/6 * 54 = 27px, leaving a 27px track.
        float trackRange = scrollBarHeight - thumbHeight;
        
        // A bar no taller than the 8px minimum thumb leaves no track, and this return keeps the
        // division below from using zero.
        if (trackRange <= 0) return;
        
        // Calculate position along track (0.0 = top, 1.0 = bottom)
        float relativeY = (float) (mouseY - gridY - thumbHeight / 2.0) / trackRange;
        // The mouse is treated as the thumb's center and clamped, so dragging past either end pins
        // to the first or last row. Tracing the 27px track with the mouse 40px below the bar top:
        // (40 - 13.5) / 27 ≈ 0.98, and round(0.98 * 3) = scroll row 3.
        relativeY = Math.max(0, Math.min(1, relativeY));
        
        // Convert to scroll row
        int scrollRow = Math.round(relativeY * maxScrollRows);
        
        // Set scroll offset
        ClientGuiState.setScroll(grid.id(), scrollRow * grid.columns());
    }

    /** التحقق مما إذا كان الماوس على شريط التمرير */
    public static boolean isMouseOnScrollbar(ItemGrid grid, double mouseX, double mouseY, int guiLeft, int guiTop) {
        // A grid whose items all fit in its cells has no scrollbar to hit.
        if (grid.items().size() <= grid.columns() * grid.rows()) return false;
        
        int cs = grid.cellSize();
        // The bar sits 1px right of the last column and is 4px wide, the same geometry render
        // passes to ThemedUi.scrollbar.
        int scrollBarX = guiLeft + grid.x() + grid.columns() * cs + 1;
        int scrollBarY = guiTop + grid.y();
        int scrollBarHeight = grid.rows() * cs;
        int scrollBarWidth = 4;
        
        // Half-open ranges, so the pixel just past the bar's right or bottom edge is outside.
        return mouseX >= scrollBarX && mouseX < scrollBarX + scrollBarWidth &&
               mouseY >= scrollBarY && mouseY < scrollBarY + scrollBarHeight;
    }

    /**
     * قيمة التمرير الفعالة للشبكة: للتمرير العميل تُقرأ القيمة المحفوظة
     * (أو إزاحة الخادم افتراضياً) مقيّدة بحد التمرير الأقصى؛ وإلا فإزاحة الخادم.
     */
    public static int getScrollOffset(ItemGrid grid) {
        if (grid.clientSideScroll()) {
            // The stored client value falls back to the server offset when unset, and is capped at
            // maxScroll here but not floored.
            return Math.min(ClientGuiState.scroll(grid.id(), grid.scrollOffset()),
                    grid.maxScroll());
        }
        return grid.scrollOffset();
    }

    /**
     * يُعدّل إزاحة التمرير العميلة بمقدار الديلتا بعدد الصفوف (مثل عجلة الماوس)
     * مقيّدة بين الصفر وحد التمرير، ويحفظها في ClientGuiState.
     */
    public static void adjustScrollOffset(ItemGrid grid, int delta) {
        int current = getScrollOffset(grid);
        // Delta is in rows and is multiplied by columns: with 9 columns, offset 18 and delta -1,
        // the new offset is 9. The result is clamped to 0..maxScroll before storing.
        ClientGuiState.setScroll(grid.id(), Math.max(0,
                Math.min(grid.maxScroll(), current + delta * grid.columns())));
    }

    @Override
    public void render(
            PoseStack poseStack,
            GuiElement element,
            int guiLeft,
            int guiTop,
            int mouseX,
            int mouseY,
            Font font,
            Screen screen) {
        // The cast requires an ItemGrid element; any other GuiElement throws ClassCastException.
        ItemGrid grid = (ItemGrid) element;

        float opacity = grid.opacity();
        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        int gridX = guiLeft + grid.x();
        int gridY = guiTop + grid.y();
        int scrollOffset = getScrollOffset(grid);

        // This overflow test decides whether a scrollbar is drawn after the cells.
        boolean hasMoreItems = grid.items().size() > grid.columns() * grid.rows();
        int hoverHighlight = grid.hoverHighlightColor();
        int cs = grid.cellSize();
        int innerSize = cs - 4; // المساحة الداخلية داخل الخلية مقابل الأيقونة (16px أساس)

        for (int row = 0; row < grid.rows(); row++) {
            for (int col = 0; col < grid.columns(); col++) {
                // Row-major cell position plus the item offset: with 9 columns and offset 18, row
                // 1 column 2 reads item 9 + 2 + 18 = 29.
                int itemIndex = (row * grid.columns() + col) + scrollOffset;
                int slotX = gridX + col * cs;
                int slotY = gridY + row * cs;

                // Indexes past the list end count as empty cells, and so do stacks for which
                // m_41619_ returns true.
                boolean hasItem = itemIndex >= 0
                        && itemIndex < grid.items().size()
                        && !grid.items().get(itemIndex).m_41619_();

                // خلية فارغة: خلفية الخانة فقط عند تحديد لون خلفية للخلايا
                if (!hasItem && grid.cellBackgroundColor() != 0) {
                    // cellBackgroundColor only switches the empty-slot region on; its value is not
                    // used for drawing. Cells are cs - 1 square, which leaves a 1px gap between
                    // neighbours.
                    ThemedUi.region(poseStack, ThemeRegion.SLOT, slotX, slotY,
                            cs - 1, cs - 1);
                }

                if (hasItem) {
                    // حركة الخلية إن وجدت: الحجم والشفافية والوميض
                    CellAnimationManager.CellAnimation cellAnim =
                            CellAnimationManager.getCellAnimation(grid.id(), itemIndex);

                    // Without an active cell animation, scale and opacity default to 1.
                    float cellScale = cellAnim != null ? cellAnim.getScale() : 1.0f;
                    float cellOpacity = cellAnim != null ? cellAnim.getOpacity() : 1.0f;
                    // effectiveOpacity is only applied to the hover outline color below.
                    float effectiveOpacity = opacity * cellOpacity;

                    // Slot background, then the item scaled around the cell center.
                    ThemedUi.region(poseStack, ThemeRegion.SLOT, slotX, slotY,
                            cs - 1, cs - 1);

                    ItemStack item = grid.items().get(itemIndex);
                    PoseStack modelView = RenderSystem.m_157191_();
                    modelView.m_85836_();

                    // تصغير الأيقونة (16px) لتلائم المساحة الداخلية للخلية
                    float itemScale = (innerSize / 16.0f) * cellScale;

                    // تمركز الأيقونة حول منتصف الخلية
                    float centerX = slotX + cs / 2.0f;
                    float centerY = slotY + cs / 2.0f;
                    // The 16px icon is scaled to the inner area and offset so its middle lands on
                    // the cell center. With cs 18: innerSize 14, itemScale 0.875, so the origin
                    // sits at slotX + 9 - 7 = slotX + 2.
                    modelView.m_85837_(
                            centerX - 8.0f * itemScale,
                            centerY - 8.0f * itemScale,
                            0);
                    modelView.m_85841_(itemScale, itemScale, 1.0f);

                    RenderSystem.m_157182_();
                    itemRenderer.m_115203_(item, 0, 0);
                    itemRenderer.m_115169_(font, item, 0, 0);
                    modelView.m_85849_();
                    RenderSystem.m_157182_();

                    // وميض الخلية فوق الأيقونة (بعد رسمها)
                    if (cellAnim != null) {
                        // The flash is drawn after the item so it lies on top of it; a value of 0
                        // means no flash.
                        int flashOverlay = cellAnim.getFlashOverlay();
                        if (flashOverlay != 0) {
                            GuiComponent.m_93172_(poseStack,
                                    slotX + 1, slotY + 1,
                                    slotX + cs - 2, slotY + cs - 2,
                                    flashOverlay);
                        }
                    }

                    // Hover: a white overlay, plus an outline when a highlight
                    // color is set.
                    boolean slotHovered = mouseX >= slotX && mouseX < slotX + cs - 1 &&
                                        mouseY >= slotY && mouseY < slotY + cs - 1;
                    // The hover area matches the cs - 1 slot region, so the gap pixel never
                    // highlights. The white overlay ignores grid opacity.
                    if (slotHovered) {
                        GuiComponent.m_93172_(poseStack,
                                slotX + 1, slotY + 1,
                                slotX + cs - 2, slotY + cs - 2,
                                0x80FFFFFF);
                        if (hoverHighlight != 0) {
                            // The outline is four 1px strips (top, bottom, left, right) inside the
                            // cs - 1 square.
                            int hlColor = RenderHelper.applyOpacity(hoverHighlight, effectiveOpacity);
                            GuiComponent.m_93172_(poseStack, slotX, slotY,
                                    slotX + cs - 1, slotY + 1, hlColor);
                            GuiComponent.m_93172_(poseStack, slotX, slotY + cs - 2,
                                    slotX + cs - 1, slotY + cs - 1, hlColor);
                            GuiComponent.m_93172_(poseStack, slotX, slotY,
                                    slotX + 1, slotY + cs - 1, hlColor);
                            GuiComponent.m_93172_(poseStack, slotX + cs - 2, slotY,
                                    slotX + cs - 1, slotY + cs - 1, hlColor);
                        }
                    }
                }
            }
        }

        // شريط تمرير عند الحاجة — للشبكات ذات التمرير العميل فقط.
        if (hasMoreItems && grid.clientSideScroll()) {
            // Only client-scrolled grids get a bar. The thumb position and the maximum are passed
            // in rows: offset / columns and totalRows - visibleRows.
            int totalRows = (grid.items().size() + grid.columns() - 1) / grid.columns();
            int visibleRows = grid.rows();

            int scrollBarX = gridX + grid.columns() * cs + 1;
            int scrollBarY = gridY;
            int scrollBarHeight = grid.rows() * cs;
            ThemedUi.scrollbar(poseStack, scrollBarX, scrollBarY, 4, scrollBarHeight,
                    visibleRows, totalRows,
                    scrollOffset / grid.columns(),
                    totalRows - visibleRows);
        }
    }

    @Override
    public List<Component> getTooltip(
            GuiElement element,
            int mouseX,
            int mouseY,
            int guiLeft,
            int guiTop) {
        ItemGrid grid = (ItemGrid) element;
        int gridX = guiLeft + grid.x();
        int gridY = guiTop + grid.y();
        int scrollOffset = getScrollOffset(grid);
        int cs = grid.cellSize();

        int localX = mouseX - gridX;
        int localY = mouseY - gridY;
        // The cell lookup divides by the full cs, unlike the hover test, so the 1px gap pixel
        // still maps to a cell.
        int col = localX / cs;
        int row = localY / cs;

        if (col >= 0 && col < grid.columns() && row >= 0 && row < grid.rows()) {
            int itemIndex = (row * grid.columns() + col) + scrollOffset;
            if (itemIndex >= 0 && itemIndex < grid.items().size()) {
                // Check for custom tooltip first
                if (!grid.customTooltips().isEmpty() && itemIndex < grid.customTooltips().size()) {
                    List<Component> custom = grid.customTooltips().get(itemIndex);
                    if (custom != null && !custom.isEmpty()) {
                        return custom;
                    }
                }
                // Fall back to item's default tooltip
                ItemStack item = grid.items().get(itemIndex);
                if (!item.m_41619_()) {
                    return RenderHelper.prettifyTooltipNames(
                            item.m_41651_(null, TooltipFlag.Default.NORMAL));
                }
            }
        }
        // Null tells the caller there is no tooltip: the mouse is outside the cells, past the
        // items, or over a stack for which m_41619_ is true.
        return null;
    }
}
