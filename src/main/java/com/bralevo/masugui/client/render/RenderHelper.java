/*
 * Static drawing helpers for GUI elements: gradient quads built vertex by vertex through the
 * shared Tesselator, arithmetic on colours packed as 0xAARRGGBB ints, texture lookups handed to
 * RemoteTextureManager, tooltip first-line clean-up, and nine-slice drawing that splits one
 * texture into corners, edges and a stretched centre. Each gradient and stretched-quad method
 * begins its own buffer and draws it before returning, so nothing is left pending for the next
 * call.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.texture.RemoteTextureManager;
import com.bralevo.masugui.element.GuiElement;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class RenderHelper {

    // ── 渐变 ──

    public static void fillGradientVertical(PoseStack poseStack, int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        RenderSystem.m_69472_();
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();

        RenderSystem.m_157427_(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        Matrix4f matrix = poseStack.m_85850_().m_85861_();

        // Each channel is shifted down, masked to 0..255 and divided by 255; for 0x80FF0000 this
        // gives a=0.502, r=1, g=0, b=0.
        float aT = (float) (colorTop >> 24 & 0xFF) / 255.0F;
        float rT = (float) (colorTop >> 16 & 0xFF) / 255.0F;
        float gT = (float) (colorTop >> 8 & 0xFF) / 255.0F;
        float bT = (float) (colorTop & 0xFF) / 255.0F;
        float aB = (float) (colorBottom >> 24 & 0xFF) / 255.0F;
        float rB = (float) (colorBottom >> 16 & 0xFF) / 255.0F;
        float gB = (float) (colorBottom >> 8 & 0xFF) / 255.0F;
        float bB = (float) (colorBottom & 0xFF) / 255.0F;

        // The two top corners take the top colour and the two bottom corners take the bottom
        // colour, so the blend runs along y only; the corners go top-left, bottom-left,
        // bottom-right, top-right.
        builder.m_85982_(matrix, x1, y1, 0).m_85950_(rT, gT, bT, aT).m_5752_();
        builder.m_85982_(matrix, x1, y2, 0).m_85950_(rB, gB, bB, aB).m_5752_();
        builder.m_85982_(matrix, x2, y2, 0).m_85950_(rB, gB, bB, aB).m_5752_();
        builder.m_85982_(matrix, x2, y1, 0).m_85950_(rT, gT, bT, aT).m_5752_();

        // The quad is drawn here, so the caller gets a finished fill with no open buffer.
        tesselator.m_85914_();
        RenderSystem.m_69461_();
        RenderSystem.m_69493_();
    }

    public static void fillGradientHorizontal(PoseStack poseStack, int x1, int y1, int x2, int y2, int colorLeft, int colorRight) {
        RenderSystem.m_69472_();
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();

        RenderSystem.m_157427_(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        Matrix4f matrix = poseStack.m_85850_().m_85861_();

        float aL = (float) (colorLeft >> 24 & 0xFF) / 255.0F;
        float rL = (float) (colorLeft >> 16 & 0xFF) / 255.0F;
        float gL = (float) (colorLeft >> 8 & 0xFF) / 255.0F;
        float bL = (float) (colorLeft & 0xFF) / 255.0F;
        float aR = (float) (colorRight >> 24 & 0xFF) / 255.0F;
        float rR = (float) (colorRight >> 16 & 0xFF) / 255.0F;
        float gR = (float) (colorRight >> 8 & 0xFF) / 255.0F;
        float bR = (float) (colorRight & 0xFF) / 255.0F;

        // The left vertices take colorLeft and the right ones colorRight, so the blend runs along
        // x; this order starts at bottom-left, where the vertical version starts at top-left.
        builder.m_85982_(matrix, x1, y2, 0).m_85950_(rL, gL, bL, aL).m_5752_();
        builder.m_85982_(matrix, x2, y2, 0).m_85950_(rR, gR, bR, aR).m_5752_();
        builder.m_85982_(matrix, x2, y1, 0).m_85950_(rR, gR, bR, aR).m_5752_();
        builder.m_85982_(matrix, x1, y1, 0).m_85950_(rL, gL, bL, aL).m_5752_();

        tesselator.m_85914_();
        RenderSystem.m_69461_();
        RenderSystem.m_69493_();
    }

    /**
     * colorFrom goes to the top edge, or to the left edge when horizontal is true, and colorTo
     * goes to the opposite edge.
     */
    public static void fillGradient(PoseStack poseStack, int x1, int y1, int x2, int y2, int colorFrom, int colorTo, boolean horizontal) {
        if (horizontal) {
            fillGradientHorizontal(poseStack, x1, y1, x2, y2, colorFrom, colorTo);
        } else {
            fillGradientVertical(poseStack, x1, y1, x2, y2, colorFrom, colorTo);
        }
    }

    // ── 颜色插值 ──

    public static int applyOpacity(int color, float opacity) {
        // At opacity 1 or more the colour comes back unchanged; below that only alpha is scaled,
        // so 0xFF336699 at 0.5 becomes 0x7F336699 (255*0.5 truncates to 127).
        if (opacity >= 1.0F) return color;
        int a = (int) (((color >> 24) & 0xFF) * opacity);
        return (a << 24) | (color & 0x00FFFFFF);
    }

    public static int lerpColor(int colorA, int colorB, float t) {
        // t is clamped to 0..1 so the result stays between the two colours; each channel blends on
        // its own and truncates, so a channel going from 0 to 255 at t=0.5 gives 127.
        t = Math.max(0.0F, Math.min(1.0F, t));
        int aA = (colorA >> 24) & 0xFF, rA = (colorA >> 16) & 0xFF, gA = (colorA >> 8) & 0xFF, bA = colorA & 0xFF;
        int aB = (colorB >> 24) & 0xFF, rB = (colorB >> 16) & 0xFF, gB = (colorB >> 8) & 0xFF, bB = colorB & 0xFF;
        int a = (int) (aA + (aB - aA) * t);
        int r = (int) (rA + (rB - rA) * t);
        int g = (int) (gA + (gB - gA) * t);
        int b = (int) (bA + (bB - bA) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Adds amount to R, G and B, capping each at 255 and keeping alpha; 0xFFF01010 lightened by
     * 0x20 gives 0xFFFF3030.
     */
    public static int lightenColor(int color, int amount) {
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(255, (color & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Mirrors lightenColor: it subtracts from each colour channel and floors it at 0, leaving
     * alpha untouched.
     */
    public static int darkenColor(int color, int amount) {
        int a = (color >> 24) & 0xFF;
        int r = Math.max(0, ((color >> 16) & 0xFF) - amount);
        int g = Math.max(0, ((color >> 8) & 0xFF) - amount);
        int b = Math.max(0, (color & 0xFF) - amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // ── 纹理解析 ──

    public static ResourceLocation resolveTexture(String textureOrUrl) {
        return RemoteTextureManager.resolve(textureOrUrl);
    }

    public static boolean isTextureReady(String textureOrUrl) {
        return RemoteTextureManager.isReady(textureOrUrl);
    }

    // ── 提示词美化 ──

    public static List<Component> prettifyTooltipNames(List<Component> tooltip) {
        // A null or empty list comes back as given; otherwise only the first line is checked, and
        // a rewrite goes into a copy so the caller's list is not altered.
        if (tooltip == null || tooltip.isEmpty()) return tooltip;
        String firstLine = tooltip.get(0).getString();
        if (looksLikeTranslationKey(firstLine)) {
            String pretty = GuiElement.prettifyTranslationKey(firstLine);
            List<Component> fixed = new ArrayList<>(tooltip);
            fixed.set(0, new TextComponent(pretty).m_130948_(tooltip.get(0).m_7383_()));
            return fixed;
        }
        return tooltip;
    }

    private static boolean looksLikeTranslationKey(String text) {
        // Text of five characters or fewer, or text holding a space, is never a key; otherwise a
        // colon or at least two dots is enough, so "item.mod.gem" matches and "item.gem" does not.
        if (text.length() <= 5 || text.contains(" ")) return false;
        return text.contains(":") || text.chars().filter(c -> c == '.').count() >= 2;
    }

    // ── 九宫格 ──

    public static void drawNineSlice(PoseStack poseStack, ResourceLocation texture,
                                     int x, int y, int width, int height,
                                     int sliceSize, int textureWidth, int textureHeight) {
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, texture);
        RenderSystem.m_69478_();

        // The source is split into s-pixel borders and a middle of tw-2s by th-2s; a 32x32 texture
        // with s=4 drawn at 100x40 gives 4x4 corners and a 92x32 centre stretched from the 24x24
        // middle of the texture.
        int s = sliceSize, tw = textureWidth, th = textureHeight;
        int innerW = width - s * 2, innerH = height - s * 2;
        int texInnerW = tw - s * 2, texInnerH = th - s * 2;

        // Corners are copied at native size while edges and centre are stretched, so the border
        // keeps its thickness at any target size.
        blit(poseStack, x, y, 0, 0, s, s, tw, th);
        blit(poseStack, x + width - s, y, tw - s, 0, s, s, tw, th);
        blit(poseStack, x, y + height - s, 0, th - s, s, s, tw, th);
        blit(poseStack, x + width - s, y + height - s, tw - s, th - s, s, s, tw, th);
        blitStretched(poseStack, x + s, y, innerW, s, s, 0, texInnerW, s, tw, th);
        blitStretched(poseStack, x + s, y + height - s, innerW, s, s, th - s, texInnerW, s, tw, th);
        blitStretched(poseStack, x, y + s, s, innerH, 0, s, s, texInnerH, tw, th);
        blitStretched(poseStack, x + width - s, y + s, s, innerH, tw - s, s, s, texInnerH, tw, th);
        blitStretched(poseStack, x + s, y + s, innerW, innerH, s, s, texInnerW, texInnerH, tw, th);

        RenderSystem.m_69461_();
    }

    private static void blit(PoseStack poseStack, int x, int y, int u, int v, int w, int h, int tw, int th) {
        GuiComponent.m_93133_(poseStack, x, y, u, v, w, h, tw, th);
    }

    private static void blitStretched(PoseStack poseStack, int x, int y, int width, int height,
                                      int u, int v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        // A zero or negative span, as when the target is no larger than two slices, draws nothing.
        if (width <= 0 || height <= 0) return;
        Matrix4f matrix = poseStack.m_85850_().m_85861_();
        // Texture coordinates are normalised by the texture size; u=4, uWidth=24 and
        // textureWidth=32 give u0=0.125 and u1=0.875.
        float u0 = (float) u / (float) textureWidth;
        float v0 = (float) v / (float) textureHeight;
        float u1 = (float) (u + uWidth) / (float) textureWidth;
        float v1 = (float) (v + vHeight) / (float) textureHeight;

        RenderSystem.m_157427_(GameRenderer::m_172817_);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // Each screen corner is paired with its matching texture corner, going bottom-left,
        // bottom-right, top-right, top-left.
        builder.m_85982_(matrix, x, y + height, 0).m_7421_(u0, v1).m_5752_();
        builder.m_85982_(matrix, x + width, y + height, 0).m_7421_(u1, v1).m_5752_();
        builder.m_85982_(matrix, x + width, y, 0).m_7421_(u1, v0).m_5752_();
        builder.m_85982_(matrix, x, y, 0).m_7421_(u0, v0).m_5752_();
        Tesselator.m_85913_().m_85914_();
    }
}
