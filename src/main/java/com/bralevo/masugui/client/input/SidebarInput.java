/*
 * Sends the row index of the clicked sidebar entry, with the mouse button, and claims every click
 * on the sidebar.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.render.SidebarRenderer;
import com.bralevo.masugui.element.Sidebar;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Sidebar navigation click: notifies the server of the clicked entry. */
@OnlyIn(Dist.CLIENT)
public final class SidebarInput implements ElementInput<Sidebar> {

    @Override
    public boolean mouseClicked(Sidebar sidebar, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        int row = SidebarRenderer.hit(sidebar, mouseX, mouseY, ctx.guiLeft(), ctx.guiTop());
        // The row must be a hit and lie below the entry count, so a hit past the last entry sends
        // nothing, and a non-interactive sidebar sends nothing either.
        if (row >= 0 && row < sidebar.entries().size() && sidebar.interactive()) {
            ctx.playClickSound();
            ctx.sendInteraction(sidebar.id(), InteractionType.CLICK, ClickData.of(button, row));
        }
        return true;
    }
}
