/*
 * Draws a scrollable grid of cards and also provides hit testing, tooltips and scroll control for
 * input code. The scroll position is a row count stored per grid id in ClientGuiState. It is
 * clamped against the grid's maxScroll when read or set. render and hit work out tiles the same
 * way: the width narrows by 2 when the grid can scroll, and columns and rows step by their size
 * plus the gap, so what is drawn matches what is hit. Each card is either a plain colour swatch or
 * a tile with an icon, text, an optional progress rail and a badge.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.theme.ThemePalette;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.CardGrid;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.data.Card;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Card grid: a tile per card with the item, a title over a subtitle, a coloured badge chip and a
 * progress rail. Scrolling is row-granular and its position is kept in {@link ClientGuiState}.
 */
@OnlyIn(Dist.CLIENT)
public final class CardGridRenderer implements ElementRenderer {

    /** Rows scrolled off the top, clamped to the data right now. */
    public static int scrollRows(CardGrid grid) {
        // Only caps the stored value from above, so a shrunken card list cannot leave the view
        // past the end; a stored 5 with maxScroll 2 reads as 2, and the stored value is left
        // unchanged.
        return Math.min(ClientGuiState.scroll(grid.id(), 0), grid.maxScroll());
    }

    public static void scrollBy(CardGrid grid, int rows) {
        // Starts from the clamped position and keeps the result within 0 to maxScroll; scrolling
        // by -3 from row 1 stores 0.
        ClientGuiState.setScroll(grid.id(), Math.max(0, Math.min(grid.maxScroll(), scrollRows(grid) + rows)));
    }

    @Override
    public void render(PoseStack pose, GuiElement element, int guiLeft, int guiTop,
                       int mouseX, int mouseY, Font font, Screen screen) {
        CardGrid grid = (CardGrid) element;
        int x1 = guiLeft + grid.x();
        int y1 = guiTop + grid.y();
        // Leave the scrollbar its strip rather than drawing cards under it.
        int tileWidth = grid.cardWidth() - (grid.maxScroll() > 0 ? 2 : 0);
        int tileHeight = grid.cardHeight();
        int first = scrollRows(grid);
        int hoveredIndex = hit(grid, mouseX, mouseY, guiLeft, guiTop);
        List<Card> cards = grid.cards();
        for (int row = 0; row < grid.visibleRows(); row++) {
            for (int col = 0; col < grid.columns(); col++) {
                // Row-major index that counts the rows scrolled off; with 3 columns and 1 row
                // scrolled, row 0 column 2 gives (1 + 0) * 3 + 2 = 5. The break ends only this
                // row, and every later row breaks at once because its indices are larger.
                int dataIndex = (first + row) * grid.columns() + col;
                if (dataIndex >= cards.size()) {
                    break;
                }
                int cx = x1 + col * (tileWidth + grid.gap());
                int cy = y1 + row * (tileHeight + grid.gap());
                // The hover highlight is drawn only when the grid is interactive.
                drawCard(pose, font, cards.get(dataIndex), cx, cy, tileWidth, tileHeight, grid.largeIcons(),
                        dataIndex == hoveredIndex && grid.interactive());
            }
        }
        if (grid.maxScroll() > 0) {
            // The track covers the visible rows without the trailing gap; 3 rows of 30 with a gap
            // of 4 give 3 * 34 - 4 = 98. The scrollbar shows the visible rows out of maxScroll
            // plus the visible rows in total.
            int trackHeight = grid.visibleRows() * (tileHeight + grid.gap()) - grid.gap();
            ThemedUi.scrollbar(pose, x1 + grid.width() - 3, y1, 3, trackHeight,
                    grid.visibleRows(), grid.maxScroll() + grid.visibleRows(), first, grid.maxScroll());
        }
    }

    private static void drawCard(PoseStack pose, Font font, Card card, int x, int y, int w, int h,
                                 boolean large, boolean hovered) {
        // A swatch card is drawn as a plain colour tile.
        if (card.swatch() != 0) {
            drawSwatch(pose, card, x, y, w, h, hovered);
            return;
        }
        ThemePalette palette = ThemedUi.palette();
        ThemedUi.region(pose, card.selected() ? ThemeRegion.SELECTION : ThemeRegion.CARD,
                x, y, w, h);
        if (hovered) {
            ThemedUi.region(pose, ThemeRegion.HOVER, x + 1, y + 1, w - 2, h - 2);
        }
        int textColour = card.dim() ? palette.muted() : palette.ink();
        if (large) {
            // Large-icon card: icon above the title, subtitle beneath.
            int iconSize = Math.min(24, h - 24);
            int iconX = x + (w - iconSize) / 2;
            ModernUi.item(pose, card.icon(), iconX, y + 5, iconSize, true);
            if (card.dim()) {
                ThemedUi.fadeIcon(pose, iconX, y + 5, iconSize);
            }
            // A title wider than the inner width drops to three-quarter scale; it is not sized to
            // fit exactly.
            float titleScale = font.m_92852_(card.title()) <= w - 4 ? 1.0f : 0.75f;
            ThemedUi.bodyText(pose, font, card.title(), x + w / 2f, y + h - 18, w - 4,
                    ModernUi.Align.CENTER, textColour, titleScale);
            if (!card.subtitle().getString().isEmpty()) {
                ThemedUi.bodyText(pose, font, card.subtitle(), x + w / 2f, y + h - 8, w - 4,
                        ModernUi.Align.CENTER, subtitleColor(card), 0.75f);
            }
        } else {
            // List card: icon, then title and subtitle beside it.
            int textX = x + 5;
            if (!card.icon().m_41619_()) {
                ModernUi.item(pose, card.icon(), x + 4, y + (h - 16) / 2f, 16, true);
                if (card.dim()) {
                    ThemedUi.fadeIcon(pose, x + 4, y + (h - 16) / 2, 16);
                }
                textX = x + 24;
            }
            // Keeps 12 pixels at the right for the badge chip, so the title does not run under it.
            int badgeReserve = card.badge().isEmpty() ? 0 : 12;
            // With no subtitle the title is centred vertically; otherwise it sits 4 from the top,
            // above a subtitle at 14.
            int titleY = card.subtitle().getString().isEmpty() ? y + (h - 7) / 2 : y + 4;
            ThemedUi.bodyText(pose, font, card.title(), textX, titleY, x + w - 4 - badgeReserve - textX,
                    ModernUi.Align.LEFT, textColour);
            if (!card.subtitle().getString().isEmpty()) {
                // The room is divided by 0.75 because the subtitle is drawn at three-quarter
                // scale; 60 pixels of room wraps at 80. Cards at least 32 tall allow two subtitle
                // lines, shorter ones allow one.
                drawSubtitle(pose, font, card, textX, y + 14, (int) ((x + w - 4 - textX) / 0.75f), h >= 32 ? 2 : 1);
            }
        }
        // A negative progress means no rail. Values above 1 fill the whole rail; 0.5 fills half
        // the span between the rail's ends.
        if (card.progress() >= 0) {
            int railX1 = large ? x + 5 : x + 24;
            int railX2 = x + w - 5;
            ModernUi.fill(pose, railX1, y + h - 5, railX2, y + h - 3, palette.rule());
            ModernUi.fill(pose, railX1, y + h - 5,
                    railX1 + (int) ((railX2 - railX1) * Math.min(1.0f, card.progress())),
                    y + h - 3, palette.price());
        }
        if ("check".equals(card.badge())) {
            // The "check" badge is drawn as a ticked checkbox instead of text.
            ThemedUi.checkbox(pose, x + w - 11, y + 2, true);
        } else if (!card.badge().isEmpty()) {
            Component badge = new TextComponent(card.badge());
            // The chip width is the badge text's width at 0.75 scale plus 4 pixels of padding,
            // anchored 2 pixels in from the card's right edge.
            int bw = (int) (font.m_92852_(badge) * 0.75f) + 4;
            ModernUi.fill(pose, x + w - bw - 2, y + 2, x + w - 2, y + 9,
                    ThemedUi.dataColor(card.badgeColor(), palette.price()));
            ModernUi.drawText(pose, font, badge, x + w - bw, y + 2.5f, 0,
                    ModernUi.Align.LEFT, palette.onWood(), 0.75f, true);
        }
    }

    private static int subtitleColor(Card card) {
        return card.dim() ? ThemedUi.palette().bad() : ThemedUi.palette().label();
    }

    /**
     * A solid colour tile framed by the palette: title colour when selected (drawn doubled), label
     * colour when hovered, rule colour otherwise.
     */
    private static void drawSwatch(PoseStack pose, Card card, int x, int y, int w, int h, boolean hovered) {
        ThemePalette palette = ThemedUi.palette();
        // The swatch is always drawn fully opaque.
        ModernUi.fill(pose, x + 2, y + 2, x + w - 2, y + h - 2, card.swatch() | 0xff000000);
        // When selected, the frame is drawn twice, one pixel apart, giving a two-pixel border.
        int frame = card.selected() ? palette.title() : (hovered ? palette.label() : palette.rule());
        ModernUi.outline(pose, x, y, x + w, y + h, frame);
        if (card.selected()) {
            ModernUi.outline(pose, x + 1, y + 1, x + w - 1, y + h - 1, frame);
        }
    }

    /** The subtitle wrapped at the tile's scale, held to its line budget. */
    private static void drawSubtitle(PoseStack pose, Font font, Card card, int x, int y, int wrapWidth, int maxLines) {
        List<FormattedCharSequence> lines = font.m_92923_(card.subtitle(), wrapWidth);
        int color = subtitleColor(card);
        // If every wrapped line fits, they are all drawn. Otherwise all but the last allowed line
        // are drawn, and everything left over goes on that last line as one piece.
        if (lines.size() <= maxLines) {
            for (int i = 0; i < lines.size(); i++) {
                drawScaled(pose, font, lines.get(i), x, y + i * 7, color);
            }
            return;
        }
        for (int i = 0; i < maxLines - 1; i++) {
            drawScaled(pose, font, lines.get(i), x, y + i * 7, color);
        }
        // The leftover text is found by cutting the plain subtitle string at the number of
        // characters already drawn. The min keeps the cut within the string, and leading
        // whitespace is dropped.
        String overflow = card.subtitle().getString().substring(
                Math.min(card.subtitle().getString().length(), lengthOf(lines, maxLines - 1)));
        ThemedUi.bodyText(pose, font, new TextComponent(overflow.stripLeading()), x, y + (maxLines - 1) * 7,
                (int) (wrapWidth * 0.75f), ModernUi.Align.LEFT, color, 0.75f);
    }

    /**
     * Rebuilds the first count lines from their code points and returns the UTF-16 length, which
     * is the unit that substring uses.
     */
    private static int lengthOf(List<FormattedCharSequence> lines, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            lines.get(i).m_13731_((index, style, codePoint) -> {
                text.appendCodePoint(codePoint);
                return true;
            });
        }
        return text.length();
    }

    /**
     * Draws one line at three-quarter scale, positioned by the pose with the draw coordinates left
     * at 0,0; the palette's bodyShadow setting picks shadowed or plain text.
     */
    private static void drawScaled(PoseStack pose, Font font, FormattedCharSequence text, int x, int y, int color) {
        pose.m_85836_();
        pose.m_85837_(x, y, 0);
        pose.m_85841_(0.75f, 0.75f, 1f);
        FormattedCharSequence safe = ThemedUi.surfaceStyled(text, x, y);
        if (ThemedUi.palette().bodyShadow()) {
            font.m_92744_(pose, safe, 0, 0, color);
        } else {
            font.m_92877_(pose, safe, 0, 0, color);
        }
        pose.m_85849_();
    }

    /**
     * Returns the index of the card under the mouse, or -1 for a point outside the grid, past the
     * last column or row, in a gap, or on an empty slot. A point exactly on a tile's right or
     * bottom edge still counts: with a tile width of 40 and a gap of 4, an offset of 40 hits
     * column 0, but 42 misses.
     */
    public static int hit(CardGrid grid, double mouseX, double mouseY, int guiLeft, int guiTop) {
        int x1 = guiLeft + grid.x();
        int y1 = guiTop + grid.y();
        int tileWidth = grid.cardWidth() - (grid.maxScroll() > 0 ? 2 : 0);
        if (!ModernUi.inside(mouseX, mouseY, x1, y1, x1 + grid.width(), y1 + grid.height())) {
            return -1;
        }
        int col = (int) ((mouseX - x1) / (tileWidth + grid.gap()));
        int row = (int) ((mouseY - y1) / (grid.cardHeight() + grid.gap()));
        if (col >= grid.columns() || row >= grid.visibleRows()) {
            return -1;
        }
        if ((mouseX - x1 - col * (tileWidth + grid.gap())) > tileWidth) {
            return -1;
        }
        if ((mouseY - y1 - row * (grid.cardHeight() + grid.gap())) > grid.cardHeight()) {
            return -1;
        }
        int dataIndex = (scrollRows(grid) + row) * grid.columns() + col;
        return dataIndex < grid.cards().size() ? dataIndex : -1;
    }

    @Override
    public List<Component> getTooltip(GuiElement element, int mouseX, int mouseY, int guiLeft, int guiTop) {
        CardGrid grid = (CardGrid) element;
        int index = hit(grid, mouseX, mouseY, guiLeft, guiTop);
        if (index < 0) {
            return null;
        }
        Card card = grid.cards().get(index);
        // Without its own tooltip, a colour swatch falls back to its title.
        if (!card.tooltip().isEmpty()) {
            return card.tooltip();
        }
        // A swatch with no tooltip of its own falls back to its title; any other card with no
        // tooltip, like a miss, gives null.
        return card.swatch() != 0 ? List.of(card.title()) : null;
    }
}
