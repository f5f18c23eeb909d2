/*
 * Flips a checkbox on every click and reports the new state to the server.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.Checkbox;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Checkbox input. Toggles the checked state and notifies the server. */
@OnlyIn(Dist.CLIENT)
public final class CheckboxInput implements ElementInput<Checkbox> {

    @Override
    public boolean mouseClicked(Checkbox checkbox, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        ctx.playClickSound();
        // The state changes locally before the send, so the checkbox shows its new state at once.
        // The payload holds only the Checked flag, not the mouse button.
        boolean newState = !checkbox.checked();
        checkbox.checked(newState);
        ctx.sendInteraction(checkbox.id(), InteractionType.CLICK, ClickData.checked(newState));
        return true;
    }
}
