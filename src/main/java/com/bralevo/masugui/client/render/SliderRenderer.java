package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Slider;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renderer for sliders (dragging, value display).
 * <p>
 * The slider is a well with a grip riding its value fraction, and the
 * numeric readout is drawn as wood text.
 * </p>
 */
@OnlyIn(Dist.CLIENT)
public final class SliderRenderer implements ElementRenderer {

    /**
     * Checks if this slider is being dragged.
     */
    public static boolean isDragging(final String sliderId) {
        // Returns false while nothing is being dragged, since the stored id is then null; sliderId
        // itself must not be null.
        return sliderId.equals(ClientGuiState.draggingId());
    }

    /**
     * Starts dragging a slider.
     */
    public static void startDrag(final String sliderId) {
        ClientGuiState.setDragging(sliderId);
    }

    /**
     * Stops dragging.
     */
    public static void stopDrag() {
        // Clearing the id makes isDragging false for every slider.
        ClientGuiState.setDragging(null);
    }

    /**
     * Gets the current client-side value for a slider.
     */
    public static float getClientValue(final Slider slider) {
        // Falls back to the element's own value until a client-side value has been stored for this
        // id.
        return ClientGuiState.sliderValues().getOrDefault(slider.id(), slider.value());
    }

    /**
     * Sets the client-side value for a slider, clamped to [0, 1].
     */
    public static void setClientValue(final String sliderId, final float value) {
        // Values outside the range are pinned to an end, so -0.2 is stored as 0 and 1.5 as 1.
        ClientGuiState.sliderValues().put(sliderId, Math.max(0, Math.min(1, value)));
    }

    @Override
    public void render(final PoseStack poseStack, final GuiElement element, final int guiLeft, final int guiTop, final int mouseX, final int mouseY, final Font font, final Screen screen) {
        final Slider slider = (Slider) element;
        final float opacity = slider.opacity();
        final int x = guiLeft + slider.x();
        final int y = guiTop + slider.y();
        final int w = slider.width();
        final int h = slider.height();

        // Get current value (client-side)
        final float currentValue = getClientValue(slider);

        // The value track is a well.
        ThemedUi.region(poseStack, ThemeRegion.WELL, x, y, w, h);

        // Filled part inside the well.
        final int fillWidth = (int) ((w - 2) * currentValue);
        // A zero value gives no fill, so no empty rectangle is drawn.
        if (fillWidth > 0) {
            GuiComponent.m_93172_(poseStack, x + 1, y + 1, x + 1 + fillWidth, y + h - 1,
                RenderHelper.applyOpacity(slider.fillColor(), opacity));
        }

        // The thumb is a grip riding the value fraction.
        int thumbWidth = Math.max(6, h / 2);
        // The thumb travels only over w minus its own width, so it stays inside the track. With h
        // = 10 the width is 6, and with w = 100 at value 1 it sits at x + 94.
        int thumbX = x + (int) ((w - thumbWidth) * currentValue);
        ThemedUi.region(poseStack, ThemeRegion.BUTTON_SECONDARY,
            thumbX, y - 1, thumbWidth, h + 2);

        // Value text centred on the track — integers read without a
        // trailing ".0".
        if (slider.showValue()) {
            // Maps the 0..1 fraction onto the slider's range. With min 0 and max 20, a value of
            // 0.25 reads "5" and 0.33 reads "6.6". The default locale decides the decimal
            // separator.
            float displayVal = slider.minValue() + currentValue * (slider.maxValue() - slider.minValue());
            final String valText;
            if (displayVal == (int) displayVal) {
                valText = String.valueOf((int) displayVal);
            } else {
                valText = String.format("%.1f", displayVal);
            }
            ThemedUi.woodText(poseStack, font, new TextComponent(valText),
                x + w / 2.0f, y + (h - 7) / 2, 0, ModernUi.Align.CENTER,
                ThemedUi.palette().onWood(), 1.0f);
        }
    }
}
