/*
 * Models a list element whose rows and columns are held as private copies. The element height
 * divided by rowHeight gives the number of visible rows, which in turn bounds the scroll offset
 * reported through Scrollable. writeElementData serialises rows, columns, row height, selection,
 * the interactive flag and the optional empty text, and fromNbt reads them back. The click
 * handler, fallback hints and fallback search flag are transient and never written, so a rebuilt
 * ListView has no handler and default fallbacks. onClick also sets interactive, so a later
 * interactive(false) clears the flag but keeps the handler.
 */
package com.bralevo.masugui.element;

import com.bralevo.masugui.api.ClickButton;
import com.bralevo.masugui.api.TriConsumer;
import com.bralevo.masugui.element.data.KeyHint;
import com.bralevo.masugui.element.data.ListColumn;
import com.bralevo.masugui.element.data.ListRow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * List element with rows and columns, addressed by {@code id}.
 */
public final class ListView extends GuiElement implements Scrollable {

    private List<ListRow> rows = new ArrayList<>();
    private List<ListColumn> columns = new ArrayList<>();
    private int rowHeight = 18;
    /**
     * -1 means no row is selected; selected() stores any index without range checks.
     */
    private int selectedIndex = -1;
    private boolean interactive;
    private Component emptyText;
    private transient TriConsumer<ServerPlayer, Integer, ClickButton> clickHandler;
    private transient List<KeyHint> fallbackHints = List.of();
    private transient boolean fallbackSearch;

    public ListView(final String id, final int x, final int y, final int width, final int height) {
        super(id, x, y, width, height);
    }

    public ListView rows(final List<ListRow> rows) {
        // Copying detaches this list from the caller's list, so later edits by the caller do not
        // change what is shown or written.
        this.rows = new ArrayList<>(rows);
        return this;
    }

    public ListView columns(final List<ListColumn> columns) {
        this.columns = new ArrayList<>(columns);
        return this;
    }

    public ListView rowHeight(final int rowHeight) {
        // Clamped to at least 10 px, which also keeps visibleRows from dividing by zero; fromNbt
        // assigns the stored value without this clamp.
        this.rowHeight = Math.max(10, rowHeight);
        return this;
    }

    public ListView selected(final int index) {
        this.selectedIndex = index;
        return this;
    }

    public ListView emptyText(final Component text) {
        this.emptyText = text;
        return this;
    }

    /**
     * Server-side row-click handler; also marks the list interactive. The
     * handler receives the player, the clicked row index and the button.
     */
    public ListView onClick(final TriConsumer<ServerPlayer, Integer, ClickButton> handler) {
        this.clickHandler = handler;
        this.interactive = true;
        return this;
    }

    public ListView interactive(final boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    /**
     * Fallback key hints; kept on the server only, not written to NBT.
     */
    public ListView fallbackHints(final List<KeyHint> hints) {
        // List.copyOf rejects null elements and returns an unmodifiable list, so the getter can
        // return it directly.
        this.fallbackHints = List.copyOf(hints);
        return this;
    }

    public List<KeyHint> fallbackHints() {
        return this.fallbackHints;
    }

    /**
     * Fallback search flag; kept on the server only, not written to NBT.
     */
    public ListView fallbackSearch(final boolean fallbackSearch) {
        this.fallbackSearch = fallbackSearch;
        return this;
    }

    public boolean fallbackSearch() {
        return this.fallbackSearch;
    }

    public List<ListRow> rows() {
        return this.rows;
    }

    public List<ListColumn> columns() {
        return this.columns;
    }

    public int rowHeight() {
        return this.rowHeight;
    }

    public int selectedIndex() {
        return this.selectedIndex;
    }

    public boolean interactive() {
        return this.interactive;
    }

    public Component emptyText() {
        return this.emptyText;
    }

    public TriConsumer<ServerPlayer, Integer, ClickButton> clickHandler() {
        return this.clickHandler;
    }

    /**
     * How many full rows fit in the element height (at least 1).
     */
    public int visibleRows() {
        // Example: a height of 100 with rowHeight 18 gives 100 / 18 = 5 full rows. A height
        // smaller than rowHeight still gives 1.
        return Math.max(1, this.height / this.rowHeight);
    }

    @Override
    public int maxScroll() {
        // The limit is counted in rows. Example: 12 rows with 5 visible give 7, and 3 rows with 5
        // visible give 0.
        return Math.max(0, this.rows.size() - visibleRows());
    }

    @Override
    public ElementType getType() {
        return ElementType.LIST;
    }

    @Override
    public int requiredFeatureLevel() {
        return 2;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        tag.m_128365_("Rows", Nbt.writeList(this.rows, ListRow::toNbt));
        tag.m_128365_("Columns", Nbt.writeList(this.columns, ListColumn::toNbt));
        tag.m_128405_("RowHeight", this.rowHeight);
        tag.m_128405_("Selected", this.selectedIndex);
        tag.m_128379_("Interactive", this.interactive);
        if (this.emptyText != null) {
            tag.m_128359_("Empty", Nbt.writeComponent(this.emptyText));
        }
    }

    public static ListView fromNbt(final String id, final CompoundTag tag) {
        // x and y are passed as 0; unlike Label and Panel, this reader takes no X or Y from the
        // tag.
        final ListView list = new ListView(id, 0, 0, tag.m_128451_("W"), tag.m_128451_("H"));
        list.rows = Nbt.readList(tag, "Rows", ListRow::fromNbt);
        list.columns = Nbt.readList(tag, "Columns", ListColumn::fromNbt);
        list.rowHeight = tag.m_128451_("RowHeight");
        list.selectedIndex = tag.m_128451_("Selected");
        list.interactive = tag.m_128471_("Interactive");
        // Empty is written only when emptyText was set, so emptyText stays null when the entry is
        // absent.
        if (tag.m_128441_("Empty")) {
            list.emptyText = Nbt.readComponent(tag, "Empty");
        }
        return list;
    }
}
