package com.bralevo.masugui.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * A check box with a label, optionally framed as a button. The client flips {@link #checked}
 * locally and sends the new state; the server's toggle handler receives it.
 */
public final class Checkbox extends GuiElement {

    private boolean checked;
    private Component label = TextComponent.f_131282_;
    /** Authored colors; kept for the round trip, the themed renderer paints its own. */
    private int checkColor = 0xFF00CC00;
    private int boxColor = 0xFF444444;
    private boolean framed;
    /** Null when the checkbox has no tooltip. */
    private List<Component> tooltip;
    private transient BiConsumer<ServerPlayer, Boolean> toggleHandler;

    public Checkbox(final String id, final int x, final int y) {
        // 11 high fits the 9 px box and its hover rim; 100 wide keeps the label clickable.
        super(id, x, y, 100, 11);
    }

    public Checkbox size(final int width, final int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * A plain setter: the client also calls it when the player clicks.
     */
    public Checkbox checked(final boolean checked) {
        this.checked = checked;
        return this;
    }

    public Checkbox label(final Component label) {
        this.label = label;
        return this;
    }

    public Checkbox checkColor(final int checkColor) {
        this.checkColor = checkColor;
        return this;
    }

    public Checkbox boxColor(final int boxColor) {
        this.boxColor = boxColor;
        return this;
    }

    /**
     * Draws the checkbox as a secondary button with the box at its left.
     */
    public Checkbox framed(final boolean framed) {
        this.framed = framed;
        return this;
    }

    /**
     * Hover lines; the list is copied.
     */
    public Checkbox tooltip(final List<Component> lines) {
        this.tooltip = new ArrayList<>(lines);
        return this;
    }

    /**
     * Server-side handler, called with the player and the new state. It is transient:
     * writeElementData doesn't write it and fromNbt leaves it null.
     */
    public Checkbox onToggle(final BiConsumer<ServerPlayer, Boolean> handler) {
        this.toggleHandler = handler;
        return this;
    }

    public boolean checked() {
        return this.checked;
    }

    public Component label() {
        return this.label;
    }

    public boolean framed() {
        return this.framed;
    }

    /** May be null. */
    public List<Component> tooltip() {
        return this.tooltip;
    }

    public BiConsumer<ServerPlayer, Boolean> toggleHandler() {
        return this.toggleHandler;
    }

    @Override
    public ElementType getType() {
        return ElementType.CHECKBOX;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        tag.m_128379_("Checked", this.checked);
        tag.m_128359_("Label", Nbt.writeComponent(this.label));
        tag.m_128405_("CheckColor", this.checkColor);
        tag.m_128405_("BoxColor", this.boxColor);
        if (this.framed) {
            tag.m_128379_("Framed", true);
        }
        // Tooltip is written only when it has lines, and read back only when present, so a null
        // or empty tooltip comes back null.
        if (this.tooltip != null && !this.tooltip.isEmpty()) {
            tag.m_128365_("Tooltip", Nbt.writeComponents(this.tooltip));
        }
    }

    public static Checkbox fromNbt(final String id, final CompoundTag tag) {
        final Checkbox checkbox = new Checkbox(id, tag.m_128451_("X"), tag.m_128451_("Y"));
        checkbox.width = tag.m_128451_("W");
        checkbox.height = tag.m_128451_("H");
        checkbox.checked = tag.m_128471_("Checked");
        checkbox.label = Nbt.readComponent(tag, "Label");
        checkbox.checkColor = tag.m_128451_("CheckColor");
        checkbox.boxColor = tag.m_128451_("BoxColor");
        checkbox.framed = tag.m_128471_("Framed");
        if (tag.m_128441_("Tooltip")) {
            checkbox.tooltip = Nbt.readComponents(tag, "Tooltip");
        }
        return checkbox;
    }
}
