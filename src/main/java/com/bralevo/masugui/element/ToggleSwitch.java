/*
 * Holds an on/off switch's initial state, label and description, built with chained setters that
 * each return the element. writeElementData stores these three values in a tag and fromNbt reads
 * them back. The toggle handler is never written, so a switch rebuilt from a tag carries none.
 */
package com.bralevo.masugui.element;

import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * iOS-style toggle. The {@link #on} field is the authored initial state.
 * Sized {@code 12} px user GUI units tall.
 */
public final class ToggleSwitch extends GuiElement {

    private boolean on;
    private Component label = TextComponent.f_131282_;
    private Component description = TextComponent.f_131282_;
    private transient BiConsumer<ServerPlayer, Boolean> toggleHandler;

    public ToggleSwitch(String id, int x, int y, int width) {
        // Height is fixed at 12 regardless of content; callers pick only position and width.
        super(id, x, y, width, 12);
    }

    public ToggleSwitch on(boolean on) {
        this.on = on;
        return this;
    }

    public ToggleSwitch label(Component label) {
        this.label = label;
        return this;
    }

    public ToggleSwitch description(Component description) {
        this.description = description;
        return this;
    }

    public ToggleSwitch onToggle(BiConsumer<ServerPlayer, Boolean> handler) {
        this.toggleHandler = handler;
        return this;
    }

    public boolean isOn() { return on; }
    public Component label() { return label; }
    public Component description() { return description; }
    public BiConsumer<ServerPlayer, Boolean> toggleHandler() { return toggleHandler; }

    @Override
    public ElementType getType() { return ElementType.SWITCH; }

    /**
     * Reports level 2, the same as Segmented, Sidebar, StatusBar and Stepper, while Slider, TabBar
     * and TextField don't override it.
     */
    @Override
    public int requiredFeatureLevel() { return 2; }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128379_("On", on);
        tag.m_128359_("Label", Nbt.writeComponent(label));
        tag.m_128359_("Description", Nbt.writeComponent(description));
    }

    public static ToggleSwitch fromNbt(String id, CompoundTag tag) {
        // Coordinates are set to 0,0 and height to the fixed 12; only the width is taken from the
        // tag's "W" entry.
        ToggleSwitch element = new ToggleSwitch(id, 0, 0, tag.m_128451_("W"));
        element.on = tag.m_128471_("On");
        element.label = Nbt.readComponent(tag, "Label");
        element.description = Nbt.readComponent(tag, "Description");
        return element;
    }
}
