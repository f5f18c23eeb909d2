/*
 * Describes a rectangular panel drawn on the client, with a fill color, an optional border, an
 * optional vertical or horizontal gradient, an optional nine-slice texture and a style token, all
 * set through chained setters. writeElementData writes the colors and the border flag every time,
 * but writes the gradient, nine-slice and non-PLAIN style entries only when they are in use.
 * fromNbt treats the presence of GradientEnd or NineSlice as switching that feature on, and falls
 * back to PLAIN when Style is absent. gradient and gradientHorizontal share one end color, so the
 * last of them called decides both the color and the direction.
 */
package com.bralevo.masugui.element;

import net.minecraft.nbt.CompoundTag;

/**
 * 待客戶端渲染的面板。
 */
public final class Panel extends GuiElement {

    /**
     * Visual style token; {@code PLAIN} is the default and is not written to NBT.
     */
    public enum Style {
        PLAIN, CARD, WELL;

        /**
         * Works like Label.Role.parse: a case-insensitive match on the names, with PLAIN for null
         * or for any name that matches none, including a missing Style entry.
         */
        public static Style parse(final String name) {
            for (final Style style : values()) {
                if (style.name().equalsIgnoreCase(name)) {
                    return style;
                }
            }
            return PLAIN;
        }
    }

    private int backgroundColor = 0xCC000000; // dark, semi-transparent
    private int borderColor = 0xFF333333;
    private boolean hasBorder = true;
    /**
     * Meaningful only while hasGradient is true; otherwise writeElementData does not write it.
     */
    private int gradientEndColor;
    private boolean hasGradient;
    private boolean gradientHorizontal;
    /**
     * Null means no nine-slice, and this field alone decides whether the four slice entries are
     * written.
     */
    private String nineSliceTexture;
    /**
     * These defaults of 4 and 32 by 32 stay in place unless a nineSlice call overrides them; the
     * two-argument nineSlice keeps the current texture size.
     */
    private int nineSliceSize = 4;
    private int nineSliceTexWidth = 32;
    private int nineSliceTexHeight = 32;
    private Style style = Style.PLAIN;

    public Panel(final String id, final int x, final int y, final int width, final int height) {
        super(id, x, y, width, height);
    }

    public Panel color(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public Panel border(final int borderColor) {
        this.borderColor = borderColor;
        // Setting a border color also turns the border back on, so noBorder has an effect only if
        // it is called after border.
        this.hasBorder = true;
        return this;
    }

    public Panel gradient(final int endColor) {
        this.gradientEndColor = endColor;
        this.hasGradient = true;
        // Resets the direction so that an earlier gradientHorizontal call is undone.
        this.gradientHorizontal = false;
        return this;
    }

    public Panel gradientHorizontal(final int endColor) {
        this.gradientEndColor = endColor;
        this.hasGradient = true;
        this.gradientHorizontal = true;
        return this;
    }

    public Panel nineSlice(final String texture, final int sliceSize) {
        this.nineSliceTexture = texture;
        this.nineSliceSize = sliceSize;
        return this;
    }

    public Panel nineSlice(final String texture, final int sliceSize, final int texWidth, final int texHeight) {
        this.nineSliceTexture = texture;
        this.nineSliceSize = sliceSize;
        this.nineSliceTexWidth = texWidth;
        this.nineSliceTexHeight = texHeight;
        return this;
    }

    public Panel style(final Style style) {
        this.style = style;
        return this;
    }

    public Panel noBorder() {
        this.hasBorder = false;
        return this;
    }

    public int backgroundColor() {
        return this.backgroundColor;
    }

    public int borderColor() {
        return this.borderColor;
    }

    public boolean hasBorder() {
        return this.hasBorder;
    }

    public int gradientEndColor() {
        return this.gradientEndColor;
    }

    public boolean hasGradient() {
        return this.hasGradient;
    }

    public boolean isGradientHorizontal() {
        return this.gradientHorizontal;
    }

    public String nineSliceTexture() {
        return this.nineSliceTexture;
    }

    public int nineSliceSize() {
        return this.nineSliceSize;
    }

    public int nineSliceTexWidth() {
        return this.nineSliceTexWidth;
    }

    public int nineSliceTexHeight() {
        return this.nineSliceTexHeight;
    }

    public Style style() {
        return this.style;
    }

    @Override
    public ElementType getType() {
        return ElementType.PANEL;
    }

    @Override
    protected void writeElementData(final CompoundTag tag) {
        if (this.style != Style.PLAIN) {
            tag.m_128359_("Style", this.style.name());
        }
        tag.m_128405_("BgColor", this.backgroundColor);
        tag.m_128405_("BorderColor", this.borderColor);
        tag.m_128379_("HasBorder", this.hasBorder);
        if (this.hasGradient) {
            tag.m_128405_("GradientEnd", this.gradientEndColor);
            tag.m_128379_("GradientHorizontal", this.gradientHorizontal);
        }
        if (this.nineSliceTexture != null) {
            tag.m_128359_("NineSlice", this.nineSliceTexture);
            tag.m_128405_("SliceSize", this.nineSliceSize);
            tag.m_128405_("SliceTexW", this.nineSliceTexWidth);
            tag.m_128405_("SliceTexH", this.nineSliceTexHeight);
        }
    }

    public static Panel fromNbt(final String id, final CompoundTag tag) {
        final Panel panel = new Panel(id, tag.m_128451_("X"), tag.m_128451_("Y"),
                tag.m_128451_("W"), tag.m_128451_("H"));
        panel.style = Style.parse(tag.m_128461_("Style"));
        panel.backgroundColor = tag.m_128451_("BgColor");
        panel.borderColor = tag.m_128451_("BorderColor");
        // A missing HasBorder entry means true, which matches the field default.
        panel.hasBorder = !tag.m_128441_("HasBorder") || tag.m_128471_("HasBorder");
        if (tag.m_128441_("GradientEnd")) {
            panel.hasGradient = true;
            panel.gradientEndColor = tag.m_128451_("GradientEnd");
            panel.gradientHorizontal = tag.m_128471_("GradientHorizontal");
        }
        if (tag.m_128441_("NineSlice")) {
            panel.nineSliceTexture = tag.m_128461_("NineSlice");
            // SliceSize is read without a fallback, while the texture width and height fall back
            // to 32, the field defaults; writeElementData always writes all three together with
            // NineSlice.
            panel.nineSliceSize = tag.m_128451_("SliceSize");
            panel.nineSliceTexWidth = tag.m_128441_("SliceTexW") ? tag.m_128451_("SliceTexW") : 32;
            panel.nineSliceTexHeight = tag.m_128441_("SliceTexH") ? tag.m_128451_("SliceTexH") : 32;
        }
        return panel;
    }
}
