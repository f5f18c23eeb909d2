// Stand-in for Minecraft 1.18.2's RenderSystem: render state calls do nothing; the model-view stack is kept.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final PoseStack MODEL_VIEW = new PoseStack();

    private RenderSystem() {
    }

    /** getModelViewStack: also applied to recorded text and item positions. */
    public static PoseStack m_157191_() {
        return MODEL_VIEW;
    }

    /** applyModelViewMatrix. */
    public static void m_157182_() {
    }

    /** setShader. */
    public static void m_157427_(Supplier<ShaderInstance> shader) {
    }

    /** setShaderColor. */
    public static void m_157429_(float red, float green, float blue, float alpha) {
    }

    /** setShaderTexture. */
    public static void m_157456_(int unit, ResourceLocation texture) {
    }

    /** enableBlend. */
    public static void m_69478_() {
    }

    /** disableBlend. */
    public static void m_69461_() {
    }

    /** defaultBlendFunc. */
    public static void m_69453_() {
    }

    /** enableTexture. */
    public static void m_69493_() {
    }

    /** disableTexture. */
    public static void m_69472_() {
    }

    /** enableScissor. */
    public static void m_69488_(int x, int y, int width, int height) {
    }

    /** disableScissor. */
    public static void m_69471_() {
    }
}
