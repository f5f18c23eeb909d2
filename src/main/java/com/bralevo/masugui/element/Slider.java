package com.bralevo.masugui.element;

import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Horizontal progress/value slider.
 *
 * <p>The slider stores a normalised value (0.0–1.0). Set min/max via {@link #range(float, float)}
 * and the mapped value is available from {@link #displayValue()}.
 *
 * <p>Use {@link #value(float)} to seed the rendered thumb position before the UI opens (handy for
 * pulling HP ratios, energy fractions, or cooldown progress).
 */
public final class Slider extends GuiElement {

    /** Normalised value in [0, 1]. */
    private float value = 0.5f;
    /** Logical min/max for the displayed number. */
    private float minValue = 0f;
    /**
     * minValue and maxValue only affect displayValue(), and value itself stays normalised. range()
     * accepts min above max, which inverts the mapping: with range(10, 0) and value 0.25, the
     * displayed value is 7.5.
     */
    private float maxValue = 1f;
    /**
     * The colors are ARGB ints with alpha in the top byte.
     */
    private int trackColor = 0xFF333333;
    private int thumbColor = 0xFF888888;
    /** Color of the filled (left-of-thumb) portion of the track. */
    private int fillColor = 0xFF00AA00;
    private Component label = TextComponent.f_131282_;
    private boolean showValue = true;
    /** Server-side change handler. */
    private transient BiConsumer<ServerPlayer, Float> changeHandler;

    public Slider(String id, int x, int y, int width, int height) {
        super(id, x, y, width, height);
    }

    /** Set the fill ratio, clamped to [0, 1]. */
    public Slider value(float value) {
        // The input is clamped, so value(1.4f) stores 1.0 and value(-2f) stores 0.
        this.value = Math.max(0f, Math.min(1f, value));
        return this;
    }

    public Slider range(float min, float max) {
        this.minValue = min;
        this.maxValue = max;
        return this;
    }

    public Slider trackColor(int argb) {
        this.trackColor = argb;
        return this;
    }

    public Slider thumbColor(int argb) {
        this.thumbColor = argb;
        return this;
    }

    /** Fill (progress) color — distinct from {@link #trackColor} (the unfilled remainder). */
    public Slider fillColor(int argb) {
        this.fillColor = argb;
        return this;
    }

    public Slider label(Component label) {
        this.label = label;
        return this;
    }

    public Slider showValue(boolean showValue) {
        this.showValue = showValue;
        return this;
    }

    /** Called when the player changes the value. */
    public Slider onChange(BiConsumer<ServerPlayer, Float> handler) {
        // The handler is transient. It is never serialized and fromNbt leaves it null.
        this.changeHandler = handler;
        return this;
    }

    // -- Getters --

    public float value() { return value; }
    public float minValue() { return minValue; }
    public float maxValue() { return maxValue; }
    public int trackColor() { return trackColor; }
    public int thumbColor() { return thumbColor; }
    public int fillColor() { return fillColor; }
    public Component label() { return label; }
    public boolean showValue() { return showValue; }
    public BiConsumer<ServerPlayer, Float> changeHandler() { return changeHandler; }

    /** The value mapped into [minValue, maxValue]. */
    public float displayValue() {
        // For example, range(0, 200) with value 0.25 gives 0 + 0.25 * 200 = 50.
        return minValue + value * (maxValue - minValue);
    }

    @Override
    public ElementType getType() { return ElementType.SLIDER; }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128350_("Value", value);
        tag.m_128350_("Min", minValue);
        tag.m_128350_("Max", maxValue);
        tag.m_128405_("TrackColor", trackColor);
        tag.m_128405_("ThumbColor", thumbColor);
        tag.m_128405_("FillColor", fillColor);
        // The label is stored as a serialized string. fromNbt parses it back and uses empty text
        // when parsing yields null.
        tag.m_128359_("Label", net.minecraft.network.chat.Component.Serializer.m_130703_(label));
        tag.m_128379_("ShowValue", showValue);
    }

    public static Slider fromNbt(String id, CompoundTag tag) {
        // Unlike the fixed-height elements, a slider restores its X and Y as well as its size.
        Slider element = new Slider(id, tag.m_128451_("X"), tag.m_128451_("Y"),
                tag.m_128451_("W"), tag.m_128451_("H"));
        element.value = tag.m_128457_("Value");
        element.minValue = tag.m_128457_("Min");
        element.maxValue = tag.m_128457_("Max");
        element.trackColor = tag.m_128451_("TrackColor");
        element.thumbColor = tag.m_128451_("ThumbColor");
        // A tag without a FillColor key falls back to the field's default, 0xFF00AA00.
        element.fillColor = tag.m_128441_("FillColor") ? tag.m_128451_("FillColor") : 0xFF00AA00;
        net.minecraft.network.chat.Component lbl =
                net.minecraft.network.chat.Component.Serializer.m_130701_(tag.m_128461_("Label"));
        element.label = lbl != null ? lbl : TextComponent.f_131282_;
        // An absent ShowValue key counts as true, matching the field default. Only an explicit
        // false hides the value.
        element.showValue = !tag.m_128441_("ShowValue") || tag.m_128471_("ShowValue");
        return element;
    }
}
