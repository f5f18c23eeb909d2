/*
 * Describes an element that draws a rectangle of a texture, given by a texture name, the texture's
 * pixel size and a UV rectangle. writeElementData writes these fields under the base fields, and
 * fromNbt builds an Image from the same keys, restoring position, size and image fields. When
 * optional keys are absent, the field defaults apply.
 */
package com.bralevo.masugui.element;

import net.minecraft.nbt.CompoundTag;

/**
 * An element that renders a texture region at logical panel coordinates.
 */
public final class Image extends GuiElement {
    /** The texture resource location string. */
    private String texture = "";
    private int textureWidth = 256;
    private int textureHeight = 256;
    /** UV rect: (u0, v0) to (u1, v1) as fractions of the texture. Default full image. */
    private float u0 = 0F, v0 = 0F, u1 = 1F, v1 = 1F;

    public Image(String id, int x, int y, int width, int height) {
        super(id, x, y, width, height);
    }

    public Image texture(String texture) {
        this.texture = texture;
        return this;
    }

    public Image textureSize(int width, int height) {
        this.textureWidth = width;
        this.textureHeight = height;
        return this;
    }

    /**
     * Values are stored as given, with no clamping or ordering check, unlike opacity in the base
     * class.
     */
    public Image uv(float u0, float v0, float u1, float v1) {
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
        return this;
    }

    public String texture() {
        return texture;
    }

    public int textureWidth() {
        return textureWidth;
    }

    public int textureHeight() {
        return textureHeight;
    }

    public float u0() {
        return u0;
    }

    public float v0() {
        return v0;
    }

    public float u1() {
        return u1;
    }

    public float v1() {
        return v1;
    }

    @Override
    public ElementType getType() {
        return ElementType.IMAGE;
    }

    @Override
    protected void writeElementData(CompoundTag tag) {
        tag.m_128359_("Texture", texture);
        tag.m_128405_("TexW", textureWidth);
        tag.m_128405_("TexH", textureHeight);
        // All four UV floats are written together, and only when any differs from the full-image
        // default; uv(0, 0, 0.5F, 1) writes all four, while the default writes none.
        if (u0 != 0F || v0 != 0F || u1 != 1F || v1 != 1F) {
            tag.m_128350_("U0", u0);
            tag.m_128350_("V0", v0);
            tag.m_128350_("U1", u1);
            tag.m_128350_("V1", v1);
        }
    }

    public static Image fromNbt(String id, CompoundTag tag) {
        Image image = new Image(id,
                tag.m_128451_("X"), tag.m_128451_("Y"),
                tag.m_128451_("W"), tag.m_128451_("H"));
        // No presence check here, since writeElementData always writes Texture.
        image.texture = tag.m_128461_("Texture");
        // A missing TexW or TexH falls back to 256, matching the field defaults, so older or
        // minimal tags still decode.
        image.textureWidth = tag.m_128441_("TexW") ? tag.m_128451_("TexW") : 256;
        image.textureHeight = tag.m_128441_("TexH") ? tag.m_128451_("TexH") : 256;
        // Each absent UV key restores its default, so a tag written with the full-image UV comes
        // back as 0, 0, 1, 1.
        image.u0 = tag.m_128441_("U0") ? tag.m_128457_("U0") : 0F;
        image.v0 = tag.m_128441_("V0") ? tag.m_128457_("V0") : 0F;
        image.u1 = tag.m_128441_("U1") ? tag.m_128457_("U1") : 1F;
        image.v1 = tag.m_128441_("V1") ? tag.m_128457_("V1") : 1F;
        return image;
    }
}
