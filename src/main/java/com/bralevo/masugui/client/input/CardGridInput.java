/*
 * Handles clicks and wheel scrolling on a card grid, with CardGridRenderer doing the hit testing
 * and holding the scroll position. Because scrollsBeforeContainers returns true, the grid's own
 * wheel handling runs before any enclosing container gets the scroll.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.render.CardGridRenderer;
import com.bralevo.masugui.element.CardGrid;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Card grid input. Wheel scrolling is handled before containers get the scroll. */
@OnlyIn(Dist.CLIENT)
public final class CardGridInput implements ElementInput<CardGrid> {

    @Override
    public boolean mouseClicked(CardGrid grid, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        // A negative index means no card is under the cursor. A non-interactive grid still claims
        // the click but sends nothing.
        int index = CardGridRenderer.hit(grid, mouseX, mouseY, ctx.guiLeft(), ctx.guiTop());
        if (index >= 0 && grid.interactive()) {
            ctx.playClickSound();
            ctx.sendInteraction(grid.id(), InteractionType.CLICK, ClickData.of(button, index));
        }
        return true;
    }

    @Override
    public boolean scrollsBeforeContainers() {
        return true;
    }

    @Override
    public boolean mouseScrolled(CardGrid grid, ElementInputContext ctx, double delta) {
        // A positive delta (wheel up) maps to a step of -1, and any zero or negative delta maps to
        // +1.
        CardGridRenderer.scrollBy(grid, delta > 0 ? -1 : 1);
        return true;
    }
}
