package com.bralevo.masugui.element;

import net.minecraft.nbt.CompoundTag;

/**
 * A horizontal or vertical rule. The box carries the geometry: a horizontal divider is
 * {@code length x thickness}, a vertical one {@code thickness x length}.
 */
public final class Divider extends GuiElement {

    /**
     * 0xFF555555 is also the renderer's "unset" value: that exact colour gets the themed rule,
     * any other colour fills the box.
     */
    private int color = 0xFF555555;
    private boolean horizontal = true;
    private int thickness = 1;

    public Divider(final String id, final int x, final int y, final int width) {
        // Starts horizontal, so the height is the thickness.
        super(id, x, y, width, 1);
    }

    public Divider color(final int color) {
        this.color = color;
        return this;
    }

    /**
     * Lays the rule out horizontally: the long side becomes the width. No-op when already
     * horizontal.
     */
    public Divider horizontal() {
        if (!this.horizontal) {
            this.horizontal = true;
            this.width = this.height;
            this.height = this.thickness;
        }
        return this;
    }

    /**
     * Stands the rule up: the long side becomes the height. No-op when already vertical.
     */
    public Divider vertical() {
        if (this.horizontal) {
            this.horizontal = false;
            this.height = this.width;
            this.width = this.thickness;
        }
        return this;
    }

    /**
     * Sets the cross dimension for the current orientation.
     */
    public Divider thickness(final int thickness) {
        this.thickness = thickness;
        if (this.horizontal) {
            this.height = thickness;
        } else {
            this.width = thickness;
        }
        return this;
    }

    public int color() {
        return this.color;
    }

    @Override
    public ElementType getType() {
        return ElementType.DIVIDER;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        tag.m_128405_("Color", this.color);
        tag.m_128379_("Horizontal", this.horizontal);
        tag.m_128405_("Thickness", this.thickness);
    }

    public static Divider fromNbt(final String id, final CompoundTag tag) {
        final Divider divider = new Divider(id, tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("W"));
        // The stored box already has the orientation's shape, so W and H are taken as they are.
        divider.height = tag.m_128451_("H");
        divider.color = tag.m_128451_("Color");
        // A missing Horizontal key reads as true, the field default.
        divider.horizontal = !tag.m_128441_("Horizontal") || tag.m_128471_("Horizontal");
        divider.thickness = tag.m_128441_("Thickness") ? tag.m_128451_("Thickness") : 1;
        return divider;
    }
}
