/*
 * Describes a fixed-height section header with a left label and right-hand text, both serialised
 * through Nbt as component strings. fromNbt restores only the width and places the section at 0,0,
 * and a text that is missing or fails to parse comes back as empty text.
 */
package com.bralevo.masugui.element;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/**
 * Section header with a label and optional text on the right. Feature level 2.
 */
public final class Section extends GuiElement {

    /** Fixed section height in pixels. */
    public static final int HEIGHT = 12;

    private Component label = TextComponent.f_131282_;
    private Component right = TextComponent.f_131282_;

    public Section(final String id, final int x, final int y, final int width) {
        super(id, x, y, width, HEIGHT);
    }

    public Section label(final Component label) {
        this.label = label;
        return this;
    }

    public Section right(final Component right) {
        this.right = right;
        return this;
    }

    public Component label() {
        return this.label;
    }

    public Component right() {
        return this.right;
    }

    @Override
    public ElementType getType() {
        return ElementType.SECTION;
    }

    @Override
    public int requiredFeatureLevel() {
        // Reports level 2, the same level that ListView returns.
        return 2;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        tag.m_128359_("Label", Nbt.writeComponent(this.label));
        tag.m_128359_("Right", Nbt.writeComponent(this.right));
    }

    public static Section fromNbt(final String id, final CompoundTag tag) {
        final Section section = new Section(id, 0, 0, tag.m_128451_("W"));
        section.label = Nbt.readComponent(tag, "Label");
        section.right = Nbt.readComponent(tag, "Right");
        return section;
    }
}
