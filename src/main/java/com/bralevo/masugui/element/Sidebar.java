package com.bralevo.masugui.element;

import com.bralevo.masugui.api.ClickButton;
import com.bralevo.masugui.api.TriConsumer;
import com.bralevo.masugui.element.data.SidebarEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * A vertical icon + label list used for category rails and context tools. Each entry is
 * {@code rowHeight} px user GUI units tall. {@link #onSelect(TriConsumer)} registers a handler
 * receiving the clicked index and button, and marks the sidebar interactive.
 */
public final class Sidebar extends GuiElement {

    /**
     * entries() returns this list itself, so callers can change the sidebar's entries in place.
     * entries(List) stores a copy instead.
     */
    private List<SidebarEntry> entries = new ArrayList<>();
    /** Active/selected entry index. */
    private int activeIndex;
    private int rowHeight = 14;
    /** Whether the sidebar accepts clicks. */
    private boolean interactive;
    private transient TriConsumer<ServerPlayer, Integer, ClickButton> clickHandler;
    /**
     * Compact fallback: when set, the sidebar can be shown as a label plus item icon.
     * Authored with {@link #fallbackCompact(Component, ItemStack)}.
     */
    private transient boolean fallbackCompact;
    /**
     * These fields are transient together with fallbackCompact. writeElementData never writes the
     * compact fallback, and fromNbt leaves the defaults.
     */
    private transient Component fallbackLabel = TextComponent.f_131282_;
    private transient net.minecraft.world.item.ItemStack fallbackIcon = net.minecraft.world.item.ItemStack.f_41583_;

    public Sidebar(String id, int x, int y, int width, int height) {
        // Height is authored here, and each entry takes rowHeight of it. For example, height 70
        // with rowHeight 14 fits 5 rows.
        super(id, x, y, width, height);
    }

    /** Provide a compact (label + icon) rendering and flag the sidebar as fallbackable. */
    public Sidebar fallbackCompact(Component iconLabel, net.minecraft.world.item.ItemStack icon) {
        // The flag is set in the same call as the label and icon, so fallbackCompact() is true
        // only once both have been supplied.
        this.fallbackCompact = true;
        this.fallbackLabel = iconLabel;
        this.fallbackIcon = icon;
        return this;
    }

    public boolean fallbackCompact() { return fallbackCompact; }
    public Component fallbackLabel() { return fallbackLabel; }
    public net.minecraft.world.item.ItemStack fallbackIcon() { return fallbackIcon; }

    public Sidebar entries(List<SidebarEntry> entries) {
        this.entries = new ArrayList<>(entries);
        return this;
    }

    /** The active/selected entry index. */
    public Sidebar active(int index) {
        this.activeIndex = index;
        return this;
    }

    /** Row height in user GUI px, at least 10. */
    public Sidebar rowHeight(int rowHeight) {
        // Values below 10 are raised to 10, so rowHeight(6) stores 10. Larger values are kept as
        // given.
        this.rowHeight = Math.max(10, rowHeight);
        return this;
    }

    /** The handler receives an index plus the click button; also makes the sidebar interactive. */
    public Sidebar onSelect(TriConsumer<ServerPlayer, Integer, ClickButton> handler) {
        // Registering a handler also turns interactive on. A later interactive(false) turns it off
        // again but keeps the handler.
        this.clickHandler = handler;
        this.interactive = true;
        return this;
    }

    /**
     * Whichever of this and onSelect is called last decides the interactive flag.
     */
    public Sidebar interactive(boolean value) {
        this.interactive = value;
        return this;
    }

    public List<SidebarEntry> entries() { return entries; }
    public int activeIndex() { return activeIndex; }
    public int rowHeight() { return rowHeight; }
    public boolean interactive() { return interactive; }
    public TriConsumer<ServerPlayer, Integer, ClickButton> clickHandler() { return clickHandler; }

    @Override
    public ElementType getType() {
        return ElementType.SIDEBAR;
    }

    @Override
    public int requiredFeatureLevel() {
        return 2;
    }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128365_("Entries", Nbt.writeList(entries, SidebarEntry::toNbt));
        tag.m_128405_("Active", activeIndex);
        tag.m_128405_("RowHeight", rowHeight);
        // Interactive is serialized but the click handler is transient, so a rebuilt sidebar can
        // be interactive with no handler.
        tag.m_128379_("Interactive", interactive);
    }

    public static Sidebar fromNbt(String id, CompoundTag tag) {
        // A rebuilt sidebar starts at 0,0. Only W and H size it.
        Sidebar element = new Sidebar(id, 0, 0, tag.m_128451_("W"), tag.m_128451_("H"));
        element.entries = Nbt.readList(tag, "Entries", SidebarEntry::fromNbt);
        element.activeIndex = tag.m_128451_("Active");
        element.rowHeight = tag.m_128451_("RowHeight");
        element.interactive = tag.m_128471_("Interactive");
        return element;
    }
}
