package com.bralevo.masugui.client.render;

import com.bralevo.masugui.element.GuiElement;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders one type of {@link GuiElement}.
 */
@OnlyIn(Dist.CLIENT)
public interface ElementRenderer {

    /**
     * Renders the element.
     *
     * @param poseStack  the current transform stack
     * @param element    the element to render (will be cast to the correct subtype)
     * @param guiLeft    left edge of the GUI window in screen coordinates
     * @param guiTop     top edge of the GUI window in screen coordinates
     * @param mouseX     current mouse X in screen coordinates
     * @param mouseY     current mouse Y in screen coordinates
     * @param font       the client font renderer
     * @param parentScreen the screen being rendered
     */
    void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop, int mouseX, int mouseY, Font font, Screen parentScreen);

    /**
     * Returns the tooltip lines for this element at the given mouse position, or null if
     * there is none.
     * Default: no tooltip.
     *
     * @param element the element under the mouse
     * @param mouseX  current mouse X
     * @param mouseY  current mouse Y
     * @param guiLeft left edge of the GUI window
     * @param guiTop  top edge of the GUI window
     */
    default List<Component> getTooltip(GuiElement element, int mouseX, int mouseY, int guiLeft, int guiTop) {
        // Null, not an empty list, means no tooltip. Implementations follow the same convention
        // when they have nothing to show.
        return null;
    }

    /**
     * Whether this element draws in the background pass, below other elements.
     * Defaults to false.
     */
    default boolean isBackgroundLayer() {
        // Renderers for depth-neutral decoration, such as DividerRenderer, return true so they
        // draw beneath the other elements.
        return false;
    }
}
