/*
 * Scrolls a scroll panel by a fixed 15 per wheel event, -15 for a positive delta (wheel up). It
 * keeps the interface's default ordering and click handling.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.client.render.ScrollPanelRenderer;
import com.bralevo.masugui.element.ScrollPanel;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Scroll panel wheel scrolling. */
@OnlyIn(Dist.CLIENT)
public final class ScrollPanelInput implements ElementInput<ScrollPanel> {

    @Override
    public boolean mouseScrolled(ScrollPanel panel, ElementInputContext ctx, double delta) {
        ScrollPanelRenderer.adjustScrollOffset(panel, delta > 0 ? -15 : 15);
        return true;
    }
}
