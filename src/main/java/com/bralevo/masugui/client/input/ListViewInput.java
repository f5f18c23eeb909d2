/*
 * Handles list clicks, wheel scrolling and scrollbar dragging. ListRenderer does the hit testing
 * and scrolling, and ClientGuiState holds the id of the list being dragged. A press on the
 * scrollbar records that id and jumps the scroll to the pressed point. mouseDragged and
 * mouseReleased act only while the stored id matches this list, and a release clears it.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.render.ListRenderer;
import com.bralevo.masugui.element.ListView;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * List click, wheel scrolling and scrollbar drag.
 */
@OnlyIn(Dist.CLIENT)
public final class ListViewInput implements ElementInput<ListView> {

    @Override
    public boolean mouseClicked(ListView list, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        // The scrollbar is tested before the rows, so a press on it never counts as a row click.
        if (ListRenderer.onScrollbar(list, mouseX, mouseY, ctx.guiLeft(), ctx.guiTop())) {
            ClientGuiState.setDragging(list.id());
            ListRenderer.dragTo(list, mouseY, ctx.guiTop());
            return true;
        }
        // A negative row means no row was hit. A non-interactive list still claims the click but
        // sends nothing.
        int row = ListRenderer.hitRow(list, mouseX, mouseY, ctx.guiLeft(), ctx.guiTop());
        if (row >= 0 && list.interactive()) {
            ctx.playClickSound();
            ctx.sendInteraction(list.id(), InteractionType.CLICK, ClickData.of(button, row));
        }
        return true; // claimed even on empty space
    }

    @Override
    public boolean scrollsBeforeContainers() {
        return true;
    }

    @Override
    public boolean mouseScrolled(ListView list, ElementInputContext ctx, double delta) {
        // A positive delta (wheel up) scrolls by -1, and anything else scrolls by +1.
        ListRenderer.scrollBy(list, delta > 0 ? -1 : 1);
        return true;
    }

    @Override
    public boolean mouseDragged(ListView list, ElementInputContext ctx, double mouseX, double mouseY) {
        if (!list.id().equals(ClientGuiState.draggingId())) {
            return false;
        }
        ListRenderer.dragTo(list, mouseY, ctx.guiTop());
        return true;
    }

    @Override
    public boolean mouseReleased(ListView list, ElementInputContext ctx) {
        if (!list.id().equals(ClientGuiState.draggingId())) {
            return false;
        }
        // Clearing the stored id ends the drag, so later drag and release events no longer match
        // this list.
        ClientGuiState.setDragging(null);
        return true;
    }
}
