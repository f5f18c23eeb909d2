package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.layout.TextLayout;
import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ListView;
import com.bralevo.masugui.element.data.Cell;
import com.bralevo.masugui.element.data.ListColumn;
import com.bralevo.masugui.element.data.ListRow;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renderiza o {@link ListView}: cabeçalho de texto alinhado às colunas configuradas, linhas com
 * seleção e hover, indicador de status colorido e scrollbar fina. Seleção e scroll vivem no
 * {@link ClientGuiState}.
 */
@OnlyIn(Dist.CLIENT)
public final class ListRenderer implements ElementRenderer {

    private static final int SCROLLBAR = 4;
    private static final int CELL_PADDING = 3;
    private static final int HEADER_ABOVE = 12; // texto (8px) + respiro antes da 1ª linha
    private static final int MARKER_SPACE = 11; // recuo do conteúdo da linha para caber o marcador de seleção

    /** Scroll efetivo: segue a seleção (para que ela fique sempre visível) dentro dos limites. */
    public static int scroll(ListView element) {
        // Rows scroll to keep the selection on the last visible row. For example, selected 12 with
        // 5 visible gives follow 8, so rows 8 to 12 are shown. A negative selectedIndex gives 0.
        int follow = Math.max(0, element.selectedIndex() - element.visibleRows() + 1);
        // The result is capped at maxScroll only, with no lower clamp applied here.
        return Math.min(ClientGuiState.scroll(element.id(), follow), element.maxScroll());
    }

    /** Move o scroll manualmente, preservado no estado do cliente. */
    public static void scrollBy(ListView element, int amount) {
        // Starts from the scroll actually on screen, not the raw stored value, then clamps to
        // 0..maxScroll. For example, base 9 plus 3 with maxScroll 10 gives 10.
        int base = scroll(element);
        ClientGuiState.setScroll(element.id(), Math.max(0, Math.min(element.maxScroll(), base + amount)));
    }

    @Override
    public void render(PoseStack poseStack, GuiElement guiElement, int guiLeft, int guiTop, int mouseX, int mouseY,
            Font font, Screen screen) {
        ListView element = (ListView) guiElement;
        ThemePalette palette = ThemedUi.palette();
        int x = guiLeft + element.x();
        int y = guiTop + element.y();
        int right = x + element.width();
        int rowHeight = element.rowHeight();
        int visible = element.visibleRows();
        boolean scrollable = element.maxScroll() > 0;
        // With a scrollbar, rows stop SCROLLBAR + 1 = 5px short of the right edge. hitRow and
        // onScrollbar use the same strip, so keep them in step.
        int scrollRight = scrollable ? right - SCROLLBAR - 1 : right;

        ColumnPlacement placement = placeColumns(element, font, scrollRight - CELL_PADDING);
        int[] rights = placement.rights();

        // Cabeçalho (omitido quando os cabeçalhos são texto vazio) acima da primeira linha.
        for (int i = 0; i < element.columns().size(); i++) {
            Component header = element.columns().get(i).header();
            if (!header.getString().isEmpty()) {
                // maxWidth 0 means headers are never truncated. They are drawn HEADER_ABOVE px
                // above the element's own top.
                ThemedUi.bodyText(poseStack, font, header, rights[i], y - HEADER_ABOVE, 0,
                        ModernUi.Align.RIGHT, palette.label());
            }
        }

        List<ListRow> rows = element.rows();
        // An empty list with emptyText skips rows and scrollbar entirely. With null emptyText it
        // falls through, and the row loop draws nothing.
        if (rows.isEmpty() && element.emptyText() != null) {
            ThemedUi.bodyText(poseStack, font, element.emptyText(),
                    (x + right) / 2.0F, y + element.height() / 2.0F - 4,
                    element.width() - 8, ModernUi.Align.CENTER, palette.muted());
            return;
        }

        int start = scroll(element);
        int hovered = hitRow(element, mouseX, mouseY, guiLeft, guiTop);
        // The last page may show fewer than visible rows. If start is past the end, drawn is
        // negative and the loop is skipped.
        int drawn = Math.min(visible, rows.size() - start);

        for (int i = 0; i < drawn; i++) {
            int index = start + i;
            int rowY = y + i * rowHeight;
            // Hover is suppressed for non-interactive lists, but the selection is still drawn.
            boolean hover = index == hovered && element.interactive();
            drawRowBackground(poseStack, element, index, rowY, x, scrollRight, hover);
            if (i < drawn - 1) {
                // Separador pontilhado sutil entre linhas (não na última).
                ThemedUi.region(poseStack, ThemeRegion.DIVIDER_DOTTED, x + 2,
                        rowY + rowHeight - 1, scrollRight - x - 4, 1);
            }
            // Content starts MARKER_SPACE px in, clearing the selection marker drawn at left + 3.
            drawRow(poseStack, font, element, rows.get(index), index, rowY, x + MARKER_SPACE,
                    placement, palette);
        }

        if (scrollable) {
            ThemedUi.scrollbar(poseStack, right - SCROLLBAR, y, SCROLLBAR,
                    visible * rowHeight, visible, rows.size(), start, element.maxScroll());
        }
    }

    private static void drawRowBackground(PoseStack poseStack, ListView element, int index, int rowY,
            int left, int right, boolean hover) {
        int rowHeight = element.rowHeight();
        if (index == element.selectedIndex()) {
            // Height rowHeight - 1 leaves the bottom pixel row for the dotted divider. Selection
            // takes precedence over hover.
            ThemedUi.region(poseStack, ThemeRegion.SELECTION, left, rowY, right - left, rowHeight - 1);
            // Marcador de seleção centralizado na altura da linha.
            int marker = ThemeRegion.MARKER.heightUnits();
            // For example, rowHeight 18 with a marker 8 high places it 5px below the row top.
            ThemedUi.fixed(poseStack, ThemeRegion.MARKER, left + 3, rowY + (rowHeight - marker) / 2);
        } else if (hover) {
            ThemedUi.region(poseStack, ThemeRegion.HOVER, left, rowY, right - left, rowHeight - 1);
        }
    }

    private static void drawRow(PoseStack poseStack, Font font, ListView element, ListRow row,
            int index, int rowY, int leftX, ColumnPlacement placement, ThemePalette palette) {
        int rowHeight = element.rowHeight();
        // Centres the 8px text and nudges it 1px down. For example, rowHeight 16 gives an offset
        // of 5.
        int textY = rowY + (rowHeight - ModernUi.TEXT_HEIGHT) / 2 + 1;
        int cursor = leftX;

        // Toggle (Switch) à esquerda.
        if (row.hasSwitch()) {
            // The toggle is treated as 12px tall and counts as on only when switchState is 1. The
            // cursor then advances 25px.
            ThemedUi.toggle(poseStack, cursor, rowY + (rowHeight - 12) / 2, row.switchState() == ListRow.SWITCH_ON);
            cursor += 25;
        }
        if (!row.icon().m_41619_()) {
            int icon = 16;
            int iconY = rowY + (rowHeight - icon) / 2;
            ModernUi.item(poseStack, row.icon(), cursor, iconY, icon, true);
            // The 16px icon plus a 3px gap advances the cursor 19px.
            cursor += icon + 3;
        }
        // Indicador de status: ponto colorido.
        if (row.status() != 0) {
            // A 3×3 dot, roughly centred. The cursor advances 7px: the dot plus a 4px gap.
            int dotY = rowY + rowHeight / 2 - 2;
            ModernUi.fill(poseStack, cursor, dotY, cursor + 3, dotY + 3, ThemedUi.dotColor(row.status()));
            cursor += 7;
        }

        // The name always gets at least 20px, so in a crowded row it can overlap the columns.
        int nameLimit = Math.max(20, placement.nameRight() - cursor);
        Component name = row.dim() ? plain(row.name()) : row.name();
        ThemedUi.bodyText(poseStack, font, name, cursor, textY, nameLimit,
                ModernUi.Align.LEFT, row.dim() ? palette.muted() : palette.ink());

        List<Cell> cells = row.cells();
        // Cells beyond the column count are ignored. Columns without a matching cell stay blank.
        for (int c = 0; c < cells.size() && c < element.columns().size(); c++) {
            Cell cell = cells.get(c);
            // Linhas desabilitadas ficam todas em cinza uniforme (sem cores de dados).
            ThemedUi.bodyText(poseStack, font, row.dim() ? plain(cell.text()) : cell.text(),
                    placement.rights()[c], textY, 0, ModernUi.Align.RIGHT,
                    row.dim() ? palette.muted() : ThemedUi.dataColor(cell.color(), palette.ink()));
        }
    }

    /** Borda direita de cada coluna e o limite à direita do nome. */
    private record ColumnPlacement(int[] rights, int nameRight) {}

    /**
     * Posiciona as colunas de dados da direita para a esquerda, na ordem do seu deslocamento à
     * direita; cada coluna tem a sua largura natural (cabeçalho e células).
     */
    private static ColumnPlacement placeColumns(ListView element, Font font, int start) {
        List<ListColumn> columns = element.columns();
        Integer[] order = new Integer[columns.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // Arrays.sort on objects is stable, so columns with equal rightOffset keep their
        // declaration order.
        Arrays.sort(order, Comparator.comparingInt(i -> columns.get(i).rightOffset()));
        int[] widths = new int[order.length];
        for (int o = 0; o < order.length; o++) {
            int column = order[o];
            // Width is measured over all rows, not just visible ones, so columns do not shift
            // while scrolling.
            int width = font.m_92852_(columns.get(column).header());
            for (ListRow row : element.rows()) {
                if (column < row.cells().size()) {
                    width = Math.max(width, font.m_92852_(row.cells().get(column).text()));
                }
            }
            widths[o] = width;
        }
        // Both TextLayout calls take the same 7px gap and must agree.
        int[] ordered = TextLayout.columnRightEdges(start, widths, 7);
        int[] rights = new int[order.length];
        for (int o = 0; o < order.length; o++) {
            // Maps from sorted order back to declaration order, so rights[i] matches
            // columns().get(i).
            rights[order[o]] = ordered[o];
        }
        return new ColumnPlacement(rights, TextLayout.leftOfColumns(start, ordered, widths, 7));
    }

    /** Índice da linha visível sob o mouse, ou -1 (a faixa da scrollbar fica de fora). */
    public static int hitRow(ListView element, double mouseX, double mouseY, int guiLeft, int guiTop) {
        int x = guiLeft + element.x();
        int y = guiTop + element.y();
        int right = x + element.width() - (element.maxScroll() > 0 ? SCROLLBAR + 1 : 0);
        if (!ModernUi.inside(mouseX, mouseY, x, y, right, y + element.visibleRows() * element.rowHeight())) {
            return -1;
        }
        // inside() guarantees mouseY >= y, so the int cast acts as a floor.
        int index = scroll(element) + (int) ((mouseY - y) / element.rowHeight());
        // The area below the last row on a short page returns -1.
        return index < element.rows().size() ? index : -1;
    }

    /** Se o mouse está sobre a faixa da scrollbar (arrasto). */
    public static boolean onScrollbar(ListView element, double mouseX, double mouseY, int guiLeft, int guiTop) {
        if (element.maxScroll() <= 0) {
            return false;
        }
        int right = guiLeft + element.x() + element.width();
        int y = guiTop + element.y();
        return ModernUi.inside(mouseX, mouseY, right - SCROLLBAR - 1, y, right,
                y + element.visibleRows() * element.rowHeight());
    }

    /** Arrasto da barrinha: posiciona o scroll pela altura do mouse. */
    public static void dragTo(ListView element, double mouseY, int guiTop) {
        int y = guiTop + element.y();
        // Math.max(1, …) avoids dividing by zero when visibleRows or rowHeight is 0. For example,
        // 25px into a 100px track with maxScroll 8 gives 0.25 × 8 = 2.
        float fraction = (float) ((mouseY - y) / Math.max(1, element.visibleRows() * element.rowHeight()));
        ClientGuiState.setScroll(element.id(), Math.round(Math.max(0, Math.min(1, fraction))
                * element.maxScroll()));
    }

    @Override
    public List<Component> getTooltip(GuiElement guiElement, int mouseX, int mouseY, int guiLeft, int guiTop) {
        ListView element = (ListView) guiElement;
        int index = hitRow(element, mouseX, mouseY, guiLeft, guiTop);
        if (index < 0) {
            // Null here and for an empty list both mean no tooltip.
            return null;
        }
        List<Component> tooltip = element.rows().get(index).tooltip();
        return tooltip.isEmpty() ? null : tooltip;
    }

    /** Cópia sem formatação (sem cores) para os textos das linhas apagadas. */
    private static Component plain(Component text) {
        String stripped = ChatFormatting.m_126649_(text.getString());
        // A null strip result becomes an empty text.
        return new TextComponent(stripped == null ? "" : stripped);
    }
}
