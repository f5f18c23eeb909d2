/*
 * Routes stepper clicks by the region that StepperRenderer.hit reports. Region 0 opens value
 * editing through the context, and any other region is sent to the server as the index along with
 * the mouse button.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.render.StepperRenderer;
import com.bralevo.masugui.element.Stepper;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Stepper click: +/- buttons step the server value; clicking the number (left button) edits it when editable. */
@OnlyIn(Dist.CLIENT)
public final class StepperInput implements ElementInput<Stepper> {

    @Override
    public boolean mouseClicked(Stepper stepper, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        int side = StepperRenderer.hit(stepper, mouseX, mouseY, ctx.guiLeft(), ctx.guiTop());
        // Region 0 starts editing only for an editable stepper and the left mouse button (button
        // 0). Any other click there does nothing but is still claimed.
        if (side == 0 && stepper.editable() && button == 0) {
            ctx.startStepperEdit(stepper);
        } else if (side != 0) {
            ctx.playClickSound();
            ctx.sendInteraction(stepper.id(), InteractionType.CLICK, ClickData.of(button, side));
        }
        return true;
    }
}
