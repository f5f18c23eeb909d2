/*
 * Draws an image element as one textured quad over its bounds, sampling the element's UV rectangle
 * of a resolved texture. Blending is enabled around the draw. An opacity below 1 is applied as the
 * shader colour's alpha, which is reset to opaque white before blending is switched off again.
 * Nothing is drawn when the texture string is empty or resolves to null.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Image;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Renders an {@link Image}: a textured quad with selectable UV region and optional opacity. */
@OnlyIn(Dist.CLIENT)
public final class ImageRenderer implements ElementRenderer {

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop, int mouseX, int mouseY, Font font, Screen parentScreen) {
        Image img = (Image) element;
        if (img.texture().isEmpty()) {
            return;
        }
        // Images honor per-element opacity by blending the texture with the shader color.
        float opacity = img.opacity();
        int ix = guiLeft + img.x(), iy = guiTop + img.y();
        ResourceLocation texRes = RenderHelper.resolveTexture(img.texture());
        // A texture that cannot be resolved skips the draw before any render state is changed, so
        // nothing needs restoring.
        if (texRes == null) {
            return;
        }

        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, texRes);
        RenderSystem.m_69478_();
        if (opacity < 1.0f) {
            RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, opacity);
        }

        // Vertices are transformed by the current pose matrix, so the quad follows any translation
        // or scale pushed by the caller.
        Matrix4f matrix = poseStack.m_85850_().m_85861_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        // The corners go bottom-left, bottom-right, top-right, top-left. (u0, v0) maps to the
        // top-left and (u1, v1) to the bottom-right.
        bufferBuilder.m_85982_(matrix, ix, iy + img.height(), 0).m_7421_(img.u0(), img.v1()).m_5752_();
        bufferBuilder.m_85982_(matrix, ix + img.width(), iy + img.height(), 0).m_7421_(img.u1(), img.v1()).m_5752_();
        bufferBuilder.m_85982_(matrix, ix + img.width(), iy, 0).m_7421_(img.u1(), img.v0()).m_5752_();
        bufferBuilder.m_85982_(matrix, ix, iy, 0).m_7421_(img.u0(), img.v0()).m_5752_();

        tesselator.m_85914_();
        // Only the tinted case changed the shader colour, so only that case resets it.
        if (opacity < 1.0f) {
            RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, 1.0f);
        }
        RenderSystem.m_69461_();
    }
}
