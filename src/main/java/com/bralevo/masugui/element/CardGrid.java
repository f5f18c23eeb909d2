package com.bralevo.masugui.element;

import com.bralevo.masugui.api.ClickButton;
import com.bralevo.masugui.api.TriConsumer;
import com.bralevo.masugui.element.data.Card;
import com.bralevo.masugui.element.data.KeyHint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * A grid of card tiles laid out row by row in {@code columns} columns. Scrolling is counted in
 * rows; the client keeps the position.
 */
public final class CardGrid extends GuiElement implements Scrollable {

    private List<Card> cards = new ArrayList<>();
    private int columns = 3;
    private int cardHeight = 26;
    private int gap = 4;
    private boolean largeIcons;
    private boolean interactive;
    /**
     * The handler and the fallback hint and search fields are never written to NBT, so a grid
     * rebuilt by fromNbt has none of them.
     */
    private transient TriConsumer<ServerPlayer, Integer, ClickButton> clickHandler;
    private transient List<KeyHint> fallbackHints = List.of();
    private transient boolean fallbackSearch;

    public CardGrid(final String id, final int x, final int y, final int width, final int height) {
        super(id, x, y, width, height);
    }

    public CardGrid cards(final List<Card> cards) {
        // The list is copied, so later changes to the caller's list do not affect this grid.
        this.cards = new ArrayList<>(cards);
        return this;
    }

    public CardGrid columns(final int columns) {
        // At least one column, which keeps the divisor in cardWidth and maxScroll positive.
        this.columns = Math.max(1, columns);
        return this;
    }

    public CardGrid cardHeight(final int cardHeight) {
        // At least 1 px, which keeps the divisor in visibleRows positive.
        this.cardHeight = Math.max(1, cardHeight);
        return this;
    }

    public CardGrid gap(final int gap) {
        this.gap = Math.max(0, gap);
        return this;
    }

    public CardGrid largeIcons(final boolean largeIcons) {
        this.largeIcons = largeIcons;
        return this;
    }

    public CardGrid interactive(final boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    /**
     * Server-side card-click handler; also marks the grid interactive. The handler receives the
     * player, the clicked card index and the button.
     */
    public CardGrid onClick(final TriConsumer<ServerPlayer, Integer, ClickButton> handler) {
        this.clickHandler = handler;
        // As with ListView, a later interactive(false) turns clicks off again and keeps the
        // handler.
        this.interactive = true;
        return this;
    }

    /**
     * Fallback key hints; kept on the server only, not written to NBT.
     */
    public CardGrid fallbackHints(final List<KeyHint> hints) {
        this.fallbackHints = List.copyOf(hints);
        return this;
    }

    /**
     * Fallback search flag; kept on the server only, not written to NBT.
     */
    public CardGrid fallbackSearch(final boolean fallbackSearch) {
        this.fallbackSearch = fallbackSearch;
        return this;
    }

    public List<Card> cards() {
        return this.cards;
    }

    public int columns() {
        return this.columns;
    }

    public int cardHeight() {
        return this.cardHeight;
    }

    public int gap() {
        return this.gap;
    }

    public boolean largeIcons() {
        return this.largeIcons;
    }

    public boolean interactive() {
        return this.interactive;
    }

    public TriConsumer<ServerPlayer, Integer, ClickButton> clickHandler() {
        return this.clickHandler;
    }

    public List<KeyHint> fallbackHints() {
        return this.fallbackHints;
    }

    public boolean fallbackSearch() {
        return this.fallbackSearch;
    }

    /**
     * Width of one tile with the gaps taken out; the renderer narrows it further when a
     * scrollbar shows.
     */
    public int cardWidth() {
        // For example, width 284, 2 columns and gap 4 give (284 - 4) / 2 = 140.
        return (this.width - (this.columns - 1) * this.gap) / this.columns;
    }

    /**
     * How many full rows fit in the element height (at least 1).
     */
    public int visibleRows() {
        // The last row needs no trailing gap, hence height + gap: 104 high with 30 + 4 rows gives
        // 3.
        return Math.max(1, (this.height + this.gap) / (this.cardHeight + this.gap));
    }

    @Override
    public int maxScroll() {
        // Rows needed for all cards, rounded up, less the rows that fit; 0 when all fit.
        final int rows = (this.cards.size() + this.columns - 1) / this.columns;
        return Math.max(0, rows - visibleRows());
    }

    @Override
    public ElementType getType() {
        return ElementType.CARD_GRID;
    }

    @Override
    public int requiredFeatureLevel() {
        return 2;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        tag.m_128365_("Cards", Nbt.writeList(this.cards, Card::toNbt));
        tag.m_128405_("Columns", this.columns);
        tag.m_128405_("CardHeight", this.cardHeight);
        tag.m_128405_("Gap", this.gap);
        if (this.largeIcons) {
            tag.m_128379_("LargeIcons", true);
        }
        tag.m_128379_("Interactive", this.interactive);
    }

    public static CardGrid fromNbt(final String id, final CompoundTag tag) {
        final CardGrid grid = new CardGrid(id, tag.m_128451_("X"), tag.m_128451_("Y"),
                tag.m_128451_("W"), tag.m_128451_("H"));
        grid.cards = Nbt.readList(tag, "Cards", Card::fromNbt);
        // Read through the setters, so a missing or zero key still gives positive divisors.
        grid.columns(tag.m_128451_("Columns"));
        grid.cardHeight(tag.m_128451_("CardHeight"));
        grid.gap(tag.m_128451_("Gap"));
        grid.largeIcons = tag.m_128471_("LargeIcons");
        grid.interactive = tag.m_128471_("Interactive");
        return grid;
    }
}
