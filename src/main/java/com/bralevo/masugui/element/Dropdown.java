package com.bralevo.masugui.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * A closed face showing the selected option, which expands into the option list on click. The
 * expanded state lives on the client only.
 */
public final class Dropdown extends GuiElement {

    /**
     * options() replaces this list with a copy of the caller's list; the getter hands out that
     * copy itself.
     */
    private List<Component> options = new ArrayList<>();
    /** Not checked against the options; the renderer shows "Select..." for an out-of-range index. */
    private int selectedIndex;
    private int dropdownColor = 0xFF222222;
    private int hoverColor = 0xFF444444;
    private int borderColor = 0xFF555555;
    private boolean modern;
    private Component label = TextComponent.f_131282_;
    /** Fired with (player, optionIndex) when an option is picked. Server-side only. */
    private transient BiConsumer<ServerPlayer, Integer> selectionHandler;

    public Dropdown(final String id, final int x, final int y, final int width, final int height) {
        super(id, x, y, width, height);
    }

    public Dropdown options(final List<Component> options) {
        this.options = new ArrayList<>(options);
        return this;
    }

    public Dropdown selectedIndex(final int index) {
        this.selectedIndex = index;
        return this;
    }

    public Dropdown dropdownColor(final int dropdownColor) {
        this.dropdownColor = dropdownColor;
        return this;
    }

    public Dropdown hoverColor(final int hoverColor) {
        this.hoverColor = hoverColor;
        return this;
    }

    public Dropdown borderColor(final int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    /**
     * Draws the themed face instead of the flat colours.
     */
    public Dropdown modern(final boolean modern) {
        this.modern = modern;
        return this;
    }

    /** Optional leading label, shown as "Label: option". */
    public Dropdown label(final Component label) {
        this.label = label;
        return this;
    }

    /**
     * The handler is transient. writeElementData never writes it and fromNbt leaves it null.
     */
    public Dropdown onSelect(final BiConsumer<ServerPlayer, Integer> handler) {
        this.selectionHandler = handler;
        return this;
    }

    public List<Component> options() { return options; }
    public int selectedIndex() { return selectedIndex; }
    public int dropdownColor() { return dropdownColor; }
    public int hoverColor() { return hoverColor; }
    public int borderColor() { return borderColor; }
    public boolean modern() { return modern; }
    public Component label() { return label; }
    public BiConsumer<ServerPlayer, Integer> selectionHandler() { return selectionHandler; }

    @Override
    public ElementType getType() {
        return ElementType.DROPDOWN;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        tag.m_128365_("Options", Nbt.writeComponents(this.options));
        tag.m_128405_("Selected", this.selectedIndex);
        tag.m_128405_("DropdownColor", this.dropdownColor);
        tag.m_128405_("HoverColor", this.hoverColor);
        tag.m_128405_("BorderColor", this.borderColor);
        if (this.modern) {
            tag.m_128379_("Modern", true);
        }
        tag.m_128359_("Label", Nbt.writeComponent(this.label));
    }

    public static Dropdown fromNbt(final String id, final CompoundTag tag) {
        final Dropdown dropdown = new Dropdown(id, tag.m_128451_("X"), tag.m_128451_("Y"),
                tag.m_128451_("W"), tag.m_128451_("H"));
        dropdown.options = Nbt.readComponents(tag, "Options");
        dropdown.selectedIndex = tag.m_128451_("Selected");
        dropdown.dropdownColor = tag.m_128451_("DropdownColor");
        dropdown.hoverColor = tag.m_128451_("HoverColor");
        dropdown.borderColor = tag.m_128451_("BorderColor");
        dropdown.modern = tag.m_128471_("Modern");
        dropdown.label = Nbt.readComponent(tag, "Label");
        return dropdown;
    }
}
