/*
 * Sends a CLICK with the mouse button for item displays that have a click handler. Displays
 * without one return false and leave the click unclaimed.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.ItemDisplay;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Item display input; only reacts when a click handler is set. */
@OnlyIn(Dist.CLIENT)
public final class ItemDisplayInput implements ElementInput<ItemDisplay> {

    @Override
    public boolean mouseClicked(ItemDisplay display, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        if (!display.hasClickHandler()) {
            return false;
        }
        // The sound and the interaction come only after the handler check, so a display without a
        // handler stays silent.
        ctx.playClickSound();
        ctx.sendInteraction(display.id(), InteractionType.CLICK, ClickData.of(button));
        return true;
    }
}
