/*
 * Describes a progress bar with a fill fraction, fill and background colors and an optional label,
 * which writeElementData and fromNbt carry through NBT under fixed keys.
 */
package com.bralevo.masugui.element;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class ProgressBar extends GuiElement {

    private float progress; // 0.0 ~ 1.0
    private int fillColor = 0xFF00AA00;
    private int backgroundColor = 0xFF333333;
    private Component label;

    public ProgressBar(final String id, final int x, final int y, final int width, final int height) {
        super(id, x, y, width, height);
    }

    public ProgressBar progress(final float progress) {
        // Clamps to the range 0 to 1; for example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
        this.progress = Math.max(0.0F, Math.min(1.0F, progress));
        return this;
    }

    public ProgressBar fillColor(final int color) {
        this.fillColor = color;
        return this;
    }

    public ProgressBar backgroundColor(final int color) {
        this.backgroundColor = color;
        return this;
    }

    public ProgressBar label(final Component label) {
        this.label = label;
        return this;
    }

    public float progress() { return this.progress; }
    public int fillColor() { return this.fillColor; }
    public int backgroundColor() { return this.backgroundColor; }
    public Component label() { return this.label; }

    @Override
    public ElementType getType() {
        return ElementType.PROGRESS_BAR;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        tag.m_128350_("Progress", this.progress);
        tag.m_128405_("FillColor", this.fillColor);
        tag.m_128405_("BgColor", this.backgroundColor);
        if (this.label != null) {
            tag.m_128359_("Label", Component.Serializer.m_130703_(this.label));
        }
    }

    public static ProgressBar fromNbt(final String id, final CompoundTag tag) {
        final ProgressBar bar = new ProgressBar(id, tag.m_128451_("X"), tag.m_128451_("Y"),
                tag.m_128451_("W"), tag.m_128451_("H"));
        // Assigned directly, without going through the clamp in progress().
        bar.progress = tag.m_128457_("Progress");
        bar.fillColor = tag.m_128451_("FillColor");
        bar.backgroundColor = tag.m_128451_("BgColor");
        // Label is written only when it is non-null, so it stays null when the entry is absent.
        // This reader keeps whatever the serializer returns and does not fall back to empty text
        // as Nbt.readComponent does.
        if (tag.m_128441_("Label")) {
            bar.label = Component.Serializer.m_130701_(tag.m_128461_("Label"));
        }
        return bar;
    }
}
