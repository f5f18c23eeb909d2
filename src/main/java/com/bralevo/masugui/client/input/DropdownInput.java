/*
 * Handles dropdown clicks in two modes chosen by the expanded flag that DropdownRenderer keeps per
 * dropdown id. A click on a collapsed dropdown only toggles it open. A click while it is expanded
 * sends the picked option index, if there is one, and then collapses every dropdown.
 * clickExpandedOption does the same pick for clicks on the open list, and returns false when
 * nothing was picked so the caller can pass the click on.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.render.DropdownRenderer;
import com.bralevo.masugui.element.Dropdown;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Dropdown click (open/close) plus picking an option from the expanded list.
 */
@OnlyIn(Dist.CLIENT)
public final class DropdownInput implements ElementInput<Dropdown> {

    @Override
    public boolean mouseClicked(Dropdown dropdown, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        // The sound plays before the branch, so it also plays when an expanded click picks no
        // option and only closes the list.
        ctx.playClickSound();
        if (DropdownRenderer.isExpanded(dropdown.id())) {
            int clickedOption = DropdownRenderer.getClickedOption(dropdown, mouseX, mouseY,
                    ctx.guiLeft(), ctx.guiTop());
            if (clickedOption >= 0) {
                ctx.sendInteraction(dropdown.id(), InteractionType.CLICK, ClickData.index(clickedOption));
            }
            // collapseAll runs whether or not an option was hit, so a click that misses every
            // option still closes the list.
            DropdownRenderer.collapseAll();
        } else {
            DropdownRenderer.toggleExpanded(dropdown.id());
        }
        return true;
    }

    /** Handles a click landing on an expanded option list. Returns true when consumed. */
    public static boolean clickExpandedOption(Dropdown dropdown, ElementInputContext ctx,
                                              double mouseX, double mouseY) {
        // Returning false here and at the miss below leaves the click unconsumed and plays no
        // sound, so the caller can keep looking for a target.
        if (!DropdownRenderer.isExpanded(dropdown.id())) {
            return false;
        }
        int clickedOption = DropdownRenderer.getClickedOption(dropdown, mouseX, mouseY,
                ctx.guiLeft(), ctx.guiTop());
        if (clickedOption < 0) {
            return false;
        }
        ctx.playClickSound();
        ctx.sendInteraction(dropdown.id(), InteractionType.CLICK, ClickData.index(clickedOption));
        DropdownRenderer.collapseAll();
        return true;
    }
}
