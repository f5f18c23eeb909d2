package com.bralevo.masugui.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tab bar widget: a row of tab labels with the active tab highlighted.
 *
 * <p>The active tab uses {@code activeColor} while inactive tabs use {@code inactiveColor}.
 * Clicks on a tab fire {@link #onTabChange}.
 */
public final class TabBar extends GuiElement {

    /** The tab labels. */
    private List<Component> tabs = new ArrayList<>();
    /** Index of the currently active tab (0-based). */
    private int activeTab = 0;
    /** ARGB color for the active tab chip. */
    private int activeColor = 0xFF3355AA;
    /** ARGB color for an inactive tab chip. */
    private int inactiveColor = 0xFF333333;
    /** Height of the tab strip row in user GUI units. */
    private int tabHeight = 20;
    /** Server-side tab selection handler. */
    private transient BiConsumer<ServerPlayer, Integer> tabChangeHandler;

    public TabBar(String id, int x, int y, int width) {
        // The height starts at 20 to match the tabHeight default.
        super(id, x, y, width, 20);
    }

    /** Replace all tab labels. */
    public TabBar tabs(List<Component> tabs) {
        // The caller's list is copied, and addTab then appends to that copy. tabs() exposes the
        // same copy.
        this.tabs = new ArrayList<>(tabs);
        return this;
    }

    /** Append one tab label. */
    public TabBar addTab(Component label) {
        this.tabs.add(label);
        return this;
    }

    /** Set the active (highlighted) tab index (0-based). */
    public TabBar activeTab(int index) {
        this.activeTab = index;
        return this;
    }

    public TabBar activeColor(int argb) {
        this.activeColor = argb;
        return this;
    }

    public TabBar inactiveColor(int argb) {
        this.inactiveColor = argb;
        return this;
    }

    public TabBar tabHeight(int height) {
        this.tabHeight = height;
        // Element height is kept equal to the strip height. Setting only tabHeight would leave the
        // bounds at the old height.
        this.height = height;
        return this;
    }

    /** Server-side handler fired when a tab is clicked. Receives (player, newTabIndex). */
    public TabBar onTabChange(BiConsumer<ServerPlayer, Integer> handler) {
        this.tabChangeHandler = handler;
        return this;
    }

    /** All tab labels. */
    public List<Component> tabs() {
        return tabs;
    }

    public int activeTab() {
        return activeTab;
    }

    public int activeColor() {
        return activeColor;
    }

    public int inactiveColor() {
        return inactiveColor;
    }

    public int tabHeight() {
        return tabHeight;
    }

    public BiConsumer<ServerPlayer, Integer> tabChangeHandler() {
        return tabChangeHandler;
    }

    @Override
    public ElementType getType() {
        return ElementType.TAB_BAR;
    }

    @Override
    protected void writeElementData(CompoundTag tag) {
        ListTag tabList = new ListTag();
        for (Component tab : tabs) {
            // Each label becomes one string entry in tab order, and fromNbt reads them back in
            // that same order.
            tabList.add(StringTag.m_129297_(Component.Serializer.m_130703_(tab)));
        }
        tag.m_128365_("Tabs", tabList);
        tag.m_128405_("ActiveTab", activeTab);
        tag.m_128405_("ActiveColor", activeColor);
        tag.m_128405_("InactiveColor", inactiveColor);
        tag.m_128405_("TabHeight", tabHeight);
    }

    public static TabBar fromNbt(String id, CompoundTag tag) {
        // X, Y and width come from the tag here. Height is restored from H on the next line
        // because the constructor always uses 20.
        TabBar element = new TabBar(id, tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("W"));
        element.height = tag.m_128451_("H");
        element.activeTab = tag.m_128451_("ActiveTab");
        element.activeColor = tag.m_128451_("ActiveColor");
        element.inactiveColor = tag.m_128451_("InactiveColor");
        // A tag without TabHeight falls back to 20, the field default.
        element.tabHeight = tag.m_128441_("TabHeight") ? tag.m_128451_("TabHeight") : 20;
        // 8 = string tag type
        ListTag tabList = tag.m_128437_("Tabs", 8);
        for (int i = 0; i < tabList.size(); i++) {
            Component tabLabel = Component.Serializer.m_130701_(tabList.m_128778_(i));
            // Entries that don't parse are dropped, so later tabs shift down one index. ActiveTab
            // may then point at a different label.
            if (tabLabel != null) {
                element.tabs.add(tabLabel);
            }
        }
        return element;
    }
}
