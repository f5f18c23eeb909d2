/*
 * Turns a button click into either a direct CLICK interaction or a confirmation prompt, keyed by
 * the button's id and carrying the mouse button from ClickData.of. Every path returns true, so a
 * disabled button still swallows the click, with no sound and nothing sent.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.Button;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Button input. Honors {@code enabled} and asks for confirmation when a confirm message is set. */
@OnlyIn(Dist.CLIENT)
public final class ButtonInput implements ElementInput<Button> {

    @Override
    public boolean mouseClicked(Button button, ElementInputContext ctx, double mouseX, double mouseY, int mouseButton) {
        if (!button.enabled()) {
            return true;
        }
        ctx.playClickSound();
        // A non-empty confirm message routes the click through askToConfirm, which receives the
        // same payload a direct click would send, plus the message and the button label.
        if (!button.confirmMessage().isEmpty()) {
            ctx.askToConfirm(button.id(), ClickData.of(mouseButton),
                    button.confirmMessage(), button.label());
        } else {
            ctx.sendInteraction(button.id(), InteractionType.CLICK, ClickData.of(mouseButton));
        }
        return true;
    }
}
