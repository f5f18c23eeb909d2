/*
 * Renders text fields by drawing nothing at all, so no part of a field appears through this
 * renderer.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.element.GuiElement;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renderer for text input fields that draws nothing.
 */
@OnlyIn(Dist.CLIENT)
public final class TextFieldRenderer implements ElementRenderer {

    /**
     * Every argument is ignored, and the element is never cast to a text field or checked.
     */
    @Override
    public void render(final PoseStack poseStack, final GuiElement element, final int guiLeft, final int guiTop, final int mouseX, final int mouseY, final Font font, final Screen screen) {
        // Intentionally draws nothing.
    }
}
