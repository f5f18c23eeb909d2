/*
 * Flips a toggle switch on each click and sends its new state to the server.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.ToggleSwitch;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Toggle-switch click: flips the on/off state and notifies the server. */
@OnlyIn(Dist.CLIENT)
public final class ToggleSwitchInput implements ElementInput<ToggleSwitch> {

    @Override
    public boolean mouseClicked(ToggleSwitch toggle, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        ctx.playClickSound();
        toggle.on(!toggle.isOn());
        // isOn is read after the flip, so the payload carries the new state, holding only the
        // Checked flag just as the checkbox's does.
        ctx.sendInteraction(toggle.id(), InteractionType.CLICK, ClickData.checked(toggle.isOn()));
        return true;
    }
}
