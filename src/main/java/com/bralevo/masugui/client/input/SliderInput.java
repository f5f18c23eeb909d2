/*
 * Moves a slider's handle on the client while the mouse presses and drags. SliderRenderer holds
 * the position as a 0 to 1 fraction, along with the drag state. A press sets the position and
 * starts the drag, and each drag updates it. A release maps the fraction onto the slider's range
 * and sends it once, as a CLICK carrying a SliderValue float.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.render.SliderRenderer;
import com.bralevo.masugui.element.Slider;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Drag-to-move slider: dragging moves the handle at once while the server is notified only on
 * release.
 */
@OnlyIn(Dist.CLIENT)
public final class SliderInput implements ElementInput<Slider> {

    @Override
    public boolean mouseClicked(Slider slider, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        // Instant jump to the click, then keep dragging with the handle
        SliderRenderer.setClientValue(slider.id(), relativeX(slider, ctx, mouseX));
        SliderRenderer.startDrag(slider.id());
        return true;
    }

    @Override
    public boolean mouseDragged(Slider slider, ElementInputContext ctx, double mouseX, double mouseY) {
        // Drag and release act only while SliderRenderer marks this slider as dragging, so events
        // for other sliders return false.
        if (!SliderRenderer.isDragging(slider.id())) {
            return false;
        }
        SliderRenderer.setClientValue(slider.id(), relativeX(slider, ctx, mouseX));
        return true;
    }

    @Override
    public boolean mouseReleased(Slider slider, ElementInputContext ctx) {
        if (!SliderRenderer.isDragging(slider.id())) {
            return false;
        }
        float finalValue = SliderRenderer.getClientValue(slider);
        // The fraction maps linearly onto the range: min 10, max 50 and fraction 0.25 give 10 +
        // 0.25 * 40 = 20.
        float displayValue = slider.minValue() + finalValue * (slider.maxValue() - slider.minValue());
        CompoundTag data = new CompoundTag();
        data.m_128350_("SliderValue", displayValue);
        ctx.sendInteraction(slider.id(), InteractionType.CLICK, data);
        SliderRenderer.stopDrag();
        return true;
    }

    private static float relativeX(Slider slider, ElementInputContext ctx, double mouseX) {
        // This is the cursor's fraction of the slider width from its left edge, clamped to 0..1:
        // with width 100, a cursor 30 pixels in gives 0.3, and a cursor left of the slider gives
        // 0.
        float relativeX = (float) (mouseX - ctx.guiLeft() - slider.x()) / slider.width();
        return Math.max(0.0f, Math.min(1.0f, relativeX));
    }
}
