package com.bralevo.masugui.client.theme;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Blits the theme widget atlas and flat surface textures: nine-sliced, fixed-size and
 * repeated draws.
 *
 * <p>Every draw restores the shader color it changed when faded, so later drawing is not
 * tinted.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class ThemeSkin {
    /** Atlas texels per logical GUI unit. */
    private static final int UNIT = ThemeRegion.TEXELS_PER_UNIT;
    /** Surface texels per logical GUI unit. */
    private static final int SURFACE_UNIT = ThemeRegion.SURFACE_TEXELS_PER_UNIT;
    /** Alpha multiplier applied to everything this class draws. */
    private static float opacity = 1f;

    private ThemeSkin() {}

    /** Set the alpha multiplier for everything this class draws from now until the next call. */
    public static void setOpacity(float alpha) {
        // The value is neither clamped nor reset here. A caller that fades must set it back to 1f,
        // or every later draw stays faded.
        opacity = alpha;
    }

    /** The current alpha multiplier. */
    public static float opacity() {
        return opacity;
    }

    /** The widget atlas for a theme. */
    public static ResourceLocation atlas(ThemeId theme) {
        return texture(theme.key());
    }

    /** The flat surface texture for a theme. */
    public static ResourceLocation surface(ThemeId theme, ThemeSurface surface) {
        return texture(surface.textureName(theme));
    }

    private static ResourceLocation texture(String name) {
        // For example, WOOD resolves to masugui:textures/gui/theme/wood.png.
        return new ResourceLocation("masugui", "textures/gui/theme/" + name + ".png");
    }

    /** A sliceable region stretched to width x height. */
    public static void draw(PoseStack pose, ThemeId theme, ThemeRegion r, int x, int y, int width, int height) {
        drawSliced(pose, theme, r, x, y, width, height, true);
        restoreShaderColor();
    }

    /** Only the region's frame; the center keeps whatever the caller already painted. */
    public static void drawFrame(PoseStack pose, ThemeId theme, ThemeRegion r, int x, int y, int width, int height) {
        drawSliced(pose, theme, r, x, y, width, height, false);
        restoreShaderColor();
    }

    /** A region at its own size in GUI units. */
    public static void drawFixed(PoseStack pose, ThemeId theme, ThemeRegion r, int x, int y) {
        bind(atlas(theme));
        // The source is the whole region and the destination is its unit size, e.g. a 36-texel
        // ICON_SEARCH covers 9x9 units.
        piece(
                pose,
                r,
                0,
                0,
                r.width(),
                r.height(),
                x,
                y,
                r.widthUnits(),
                r.heightUnits());
        restoreShaderColor();
    }

    /** A flat surface repeated across the area, wrapping the texture from the given origin. */
    public static void drawSurface(
            PoseStack pose,
            ThemeId theme,
            ThemeSurface surface,
            int x,
            int y,
            int width,
            int height,
            int originX,
            int originY) {
        // An empty area returns before binding, so the shader color is left as it was.
        if (width <= 0 || height <= 0) {
            return;
        }
        bind(surface(theme, surface));
        // This is the wrap size in GUI units: 512x288 for the 1024x576 texture.
        int wrapW = ThemeRegion.SURFACE_WIDTH / SURFACE_UNIT;
        int wrapH = ThemeRegion.SURFACE_HEIGHT / SURFACE_UNIT;
        // floorMod keeps a negative origin in range, e.g. originX -10 starts at source column 502.
        int startU = Math.floorMod(originX, wrapW);
        int startV = Math.floorMod(originY, wrapH);
        // Each piece stops at the texture edge, and later rows and columns restart at 0. For
        // example, height 100 from startV 250 draws 38 units, then 62.
        for (int drawn = 0, sourceV = startV; drawn < height; sourceV = 0) {
            int pieceHeight = Math.min(height - drawn, wrapH - sourceV);
            for (int drawnX = 0, sourceU = startU; drawnX < width; sourceU = 0) {
                int pieceWidth = Math.min(width - drawnX, wrapW - sourceU);
                GuiComponent.m_93160_(
                        pose,
                        x + drawnX,
                        y + drawn,
                        pieceWidth,
                        pieceHeight,
                        sourceU * SURFACE_UNIT,
                        sourceV * SURFACE_UNIT,
                        pieceWidth * SURFACE_UNIT,
                        pieceHeight * SURFACE_UNIT,
                        ThemeRegion.SURFACE_WIDTH,
                        ThemeRegion.SURFACE_HEIGHT);
                drawnX += pieceWidth;
            }
            drawn += pieceHeight;
        }
        restoreShaderColor();
    }

    /** Resets the shader color after a faded draw. */
    private static void restoreShaderColor() {
        // At full opacity bind already passed 1f for every channel, so there is nothing to undo.
        if (opacity < 1f) RenderSystem.m_157429_(1f, 1f, 1f, 1f);
    }

    private static void drawSliced(
            PoseStack pose, ThemeId theme, ThemeRegion r, int x, int y, int width, int height, boolean withMiddle) {
        // Empty areas skip the bind here as well.
        if (width <= 0 || height <= 0) {
            return;
        }
        bind(atlas(theme));
        // Keep both corner caps inside the drawn area when it is smaller than the region's slice.
        int slice = Math.min(r.sliceUnits(), Math.min(width, height) / 2);
        // This is reached when the region has no slice or the area is under 2 units on a side. The
        // whole region is then stretched, center included, even for drawFrame.
        if (slice == 0) {
            piece(
                    pose,
                    r,
                    0,
                    0,
                    r.width(),
                    r.height(),
                    x,
                    y,
                    width,
                    height);
            return;
        }
        // This is the corner size in atlas texels from the possibly clamped slice: CARD at 4 units
        // gives 16 texels and a 32-texel middle. A clamp samples smaller corners and a wider
        // middle.
        int s = slice * UNIT;
        int mw = r.width() - s * 2; // middle spans, atlas texels
        int mh = r.height() - s * 2;
        // This is zero when the area is exactly twice the slice, and piece then skips the matching
        // edge and middle pieces.
        int dmw = width - slice * 2; // destination middle spans, GUI units
        int dmh = height - slice * 2;
        int far = r.width() - s;
        int bot = r.height() - s;
        int x1 = x + width - slice;
        int y1 = y + height - slice;
        // Corners, then the edges, then the middle.
        piece(pose, r, 0, 0, s, s, x, y, slice, slice);
        piece(pose, r, far, 0, s, s, x1, y, slice, slice);
        piece(pose, r, 0, bot, s, s, x, y1, slice, slice);
        piece(pose, r, far, bot, s, s, x1, y1, slice, slice);
        piece(pose, r, s, 0, mw, s, x + slice, y, dmw, slice);
        piece(pose, r, s, bot, mw, s, x + slice, y1, dmw, slice);
        piece(pose, r, 0, s, s, mh, x, y + slice, slice, dmh);
        piece(pose, r, far, s, s, mh, x1, y + slice, slice, dmh);
        if (withMiddle) {
            piece(pose, r, s, s, mw, mh, x + slice, y + slice, dmw, dmh);
        }
    }

    private static void bind(ResourceLocation texture) {
        // Blending is enabled on every bind so the opacity multiplier takes effect.
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157429_(1f, 1f, 1f, opacity);
        RenderSystem.m_157456_(0, texture);
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
    }

    /**
     * Zero or negative sizes on either side are ignored, which drops empty edges and middles.
     * Non-tiled pieces stretch their source over the destination.
     */
    private static void piece(
            PoseStack pose,
            ThemeRegion region,
            int sourceX,
            int sourceY,
            int sourceWidth,
            int sourceHeight,
            int x,
            int y,
            int width,
            int height) {
        if (width <= 0 || height <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {
            return;
        }
        if (!region.tiled()) {
            blitAtlas(pose, region, sourceX, sourceY, sourceWidth, sourceHeight, x, y, width, height);
            return;
        }

        // Repeat the source rect at one unit per UNIT texels instead of stretching it.
        int sourceTileWidth = Math.max(1, sourceWidth / UNIT);
        int sourceTileHeight = Math.max(1, sourceHeight / UNIT);
        for (int drawnY = 0; drawnY < height; ) {
            int tileHeight = Math.min(sourceTileHeight, height - drawnY);
            for (int drawnX = 0; drawnX < width; ) {
                int tileWidth = Math.min(sourceTileWidth, width - drawnX);
                blitAtlas(
                        pose,
                        region,
                        sourceX,
                        sourceY,
                        tileWidth * UNIT,
                        tileHeight * UNIT,
                        x + drawnX,
                        y + drawnY,
                        tileWidth,
                        tileHeight);
                drawnX += tileWidth;
            }
            drawnY += tileHeight;
        }
    }

    private static void blitAtlas(
            PoseStack pose,
            ThemeRegion region,
            int sourceX,
            int sourceY,
            int sourceWidth,
            int sourceHeight,
            int x,
            int y,
            int width,
            int height) {
        // Source coordinates are relative to the region and are offset by its u/v here, with the
        // atlas size as the texture size.
        GuiComponent.m_93160_(
                pose,
                x,
                y,
                width,
                height,
                region.u() + sourceX,
                region.v() + sourceY,
                sourceWidth,
                sourceHeight,
                ThemeRegion.ATLAS_WIDTH,
                ThemeRegion.ATLAS_HEIGHT);
    }
}
