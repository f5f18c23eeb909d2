/*
 * Holds the settings of a window element and turns them into NBT and back. Fluent setters change
 * this instance and return it, so calls can be chained, and accessors hand out the stored fields.
 * writeElementData stores title, subtitle, accent, chips and the close and back flags, with each
 * chip encoded by Chip.toNbt. fromNbt reads the same keys plus W and H and rebuilds the chips with
 * Chip.fromNbt. The back handler is transient and is never written, so a window rebuilt from NBT
 * keeps its Back flag but has no handler.
 */
package com.bralevo.masugui.element;

import com.bralevo.masugui.element.data.Chip;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The floating panel: header with title, subtitle and chips, close control and optional
 *  back button. It may also carry a fallback icon and info lines. */
public final class Window extends GuiElement {

    public static final int HEADER_HEIGHT = 20;

    private Component title = TextComponent.f_131282_;
    private Component subtitle = TextComponent.f_131282_;
    /** Header accent colour, ARGB. */
    private int accent = 0xFFFFAA00;
    /**
     * Mutable list: chip appends to it in place, while chips replaces it with a fresh ArrayList
     * copy of its argument.
     */
    private List<Chip> chips = new ArrayList<>();
    private boolean closeButton = true;
    private boolean hasBack;
    private ItemStack fallbackIcon = new ItemStack(Items.f_42517_);
    private List<Component> fallbackInfo = new ArrayList<>();
    /**
     * Not written by writeElementData, and only onBack sets it.
     */
    private transient Consumer<ServerPlayer> backHandler;

    public Window(String id, int width, int height) {
        super(id, 0, 0, width, height);
        // Every window starts at z-order -1000, including one rebuilt by fromNbt, because fromNbt
        // goes through this constructor.
        zOrder(-1000);
    }

    // ---- fluent setters ------------------------------------------------------

    public Window size(int w, int h) { this.width = w; this.height = h; return this; }

    public Window title(Component t) { this.title = t; return this; }

    public Window subtitle(Component s) { this.subtitle = s; return this; }

    public Window accent(int argb) { this.accent = argb; return this; }

    public Window chips(List<Chip> c) { this.chips = new ArrayList<>(c); return this; }

    public Window chip(Chip c) { this.chips.add(c); return this; }

    public Window closeButton(boolean b) { this.closeButton = b; return this; }

    /**
     * Setting a handler also turns hasBack on. Calling hasBack(false) afterwards clears the flag
     * but leaves the handler in place.
     */
    public Window onBack(Consumer<ServerPlayer> handler) { this.backHandler = handler; this.hasBack = true; return this; }

    public Window hasBack(boolean b) { this.hasBack = b; return this; }

    /**
     * Stores what m_41777_ returns for the given stack instead of the caller's reference.
     */
    public Window fallbackIcon(ItemStack s) { this.fallbackIcon = s.m_41777_(); return this; }

    public Window fallbackInfo(List<Component> lines) { this.fallbackInfo = new ArrayList<>(lines); return this; }

    // ---- accessors -----------------------------------------------------------

    public Component title() { return title; }
    public Component subtitle() { return subtitle; }
    public int accent() { return accent; }
    /**
     * Returns the live list, so changes made by the caller show up in the next writeElementData.
     */
    public List<Chip> chips() { return chips; }
    public boolean closeButton() { return closeButton; }
    public boolean hasBack() { return hasBack; }
    public ItemStack fallbackIcon() { return fallbackIcon; }
    public List<Component> fallbackInfo() { return fallbackInfo; }
    public Consumer<ServerPlayer> backHandler() { return backHandler; }

    @Override public ElementType getType() { return ElementType.WINDOW; }

    @Override
    public int requiredFeatureLevel() { return 2; }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128359_("Title", Nbt.writeComponent(title));
        tag.m_128359_("Subtitle", Nbt.writeComponent(subtitle));
        tag.m_128405_("Accent", accent);
        // Chips are encoded through Nbt.writeList, with Chip.toNbt applied to each element.
        tag.m_128365_("Chips", Nbt.writeList(chips, Chip::toNbt));
        tag.m_128379_("Close", closeButton);
        tag.m_128379_("Back", hasBack);
    }

    /** Fallback icon and info are not round-tripped. */
    public static Window fromNbt(String id, CompoundTag tag) {
        // Width and height come from W and H, which writeElementData does not write. The position
        // starts at 0,0 from the constructor.
        Window w = new Window(id, tag.m_128451_("W"), tag.m_128451_("H"));
        w.title = Nbt.readComponent(tag, "Title");
        w.subtitle = Nbt.readComponent(tag, "Subtitle");
        w.accent = tag.m_128451_("Accent");
        // Chips are replaced wholesale with whatever Nbt.readList builds, not appended to the
        // default empty list.
        w.chips = Nbt.readList(tag, "Chips", Chip::fromNbt);
        w.closeButton = tag.m_128471_("Close");
        w.hasBack = tag.m_128471_("Back");
        return w;
    }
}
