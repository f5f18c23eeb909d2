/*
 * Describes a vertically scrolling container that refers to its children by element id, together
 * with a content height and the scroll bar's width and colors. The scroll limit, reported through
 * Scrollable, is contentHeight minus the visible height. writeElementData stores the child ids as
 * a list of strings, and fromNbt restores them in order. For any missing scroll bar entry, fromNbt
 * restores the same default the field starts with.
 */
package com.bralevo.masugui.element;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * 內容可滾動的垂直面板。
 */
public final class ScrollPanel extends GuiElement implements Scrollable {

    /**
     * Child element ids.
     */
    private List<String> childElementIds = new ArrayList<>();

    /**
     * Total content height in pixels (used to compute scroll limits).
     */
    private int contentHeight;

    /**
     * Scroll bar width in pixels.
     */
    private int scrollBarWidth = 6;

    /**
     * Scroll bar track color (ARGB).
     */
    private int scrollBarColor = 0xFF222222;

    /**
     * Scroll bar thumb color (ARGB).
     */
    private int scrollBarThumbColor = 0xFF666666;

    public ScrollPanel(final String id, final int x, final int y, final int width, final int height, final int contentHeight) {
        super(id, x, y, width, height);
        // contentHeight has no setter, so it must be known when the panel is built and is fixed
        // afterwards.
        this.contentHeight = contentHeight;
    }

    public ScrollPanel children(final List<String> childIds) {
        // Copying detaches this panel from the caller's list, so later edits by the caller do not
        // change the children.
        this.childElementIds = new ArrayList<>(childIds);
        return this;
    }

    public ScrollPanel addChild(final String childId) {
        // Appends without checking for duplicates, so the same id can be listed more than once.
        this.childElementIds.add(childId);
        return this;
    }

    public ScrollPanel scrollBarWidth(final int scrollBarWidth) {
        this.scrollBarWidth = scrollBarWidth;
        return this;
    }

    public ScrollPanel scrollBarColor(final int scrollBarColor) {
        this.scrollBarColor = scrollBarColor;
        return this;
    }

    public ScrollPanel scrollBarThumbColor(final int scrollBarThumbColor) {
        this.scrollBarThumbColor = scrollBarThumbColor;
        return this;
    }

    public List<String> childElementIds() {
        return this.childElementIds;
    }

    public int contentHeight() {
        return this.contentHeight;
    }

    public int scrollBarWidth() {
        return this.scrollBarWidth;
    }

    public int scrollBarColor() {
        return this.scrollBarColor;
    }

    public int scrollBarThumbColor() {
        return this.scrollBarThumbColor;
    }

    @Override
    public ElementType getType() {
        return ElementType.SCROLL_PANEL;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        tag.m_128405_("ContentHeight", this.contentHeight);
        tag.m_128405_("ScrollBarWidth", this.scrollBarWidth);
        tag.m_128405_("ScrollBarColor", this.scrollBarColor);
        tag.m_128405_("ThumbColor", this.scrollBarThumbColor);

        final ListTag childList = new ListTag();
        for (final String childId : this.childElementIds) {
            childList.add(StringTag.m_129297_(childId));
        }
        tag.m_128365_("Children", childList);
    }

    public static ScrollPanel fromNbt(final String id, final CompoundTag tag) {
        final ScrollPanel panel = new ScrollPanel(id, tag.m_128451_("X"), tag.m_128451_("Y"),
                tag.m_128451_("W"), tag.m_128451_("H"), tag.m_128451_("ContentHeight"));
        panel.scrollBarWidth = tag.m_128441_("ScrollBarWidth") ? tag.m_128451_("ScrollBarWidth") : 6;
        panel.scrollBarColor = tag.m_128441_("ScrollBarColor") ? tag.m_128451_("ScrollBarColor") : 0xFF222222;
        panel.scrollBarThumbColor = tag.m_128441_("ThumbColor") ? tag.m_128451_("ThumbColor") : 0xFF666666;

        // Uses the same string element type as Nbt.readComponents. The ids are appended to the
        // empty list created by the field initializer, so their order matches the written order.
        final ListTag childList = tag.m_128437_("Children", 8);
        for (int i = 0; i < childList.size(); i++) {
            panel.childElementIds.add(childList.m_128778_(i));
        }
        return panel;
    }

    @Override
    public int maxScroll() {
        // Example: a contentHeight of 300 in a 120-pixel-tall panel gives 180, and content shorter
        // than the panel gives 0.
        return Math.max(0, this.contentHeight - this.height);
    }
}
