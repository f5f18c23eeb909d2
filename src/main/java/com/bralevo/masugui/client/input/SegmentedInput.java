/*
 * Selects a segment on click, updating the element's selection at once and sending the segment
 * index with the mouse button.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.render.SegmentedRenderer;
import com.bralevo.masugui.element.Segmented;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Segmented selector click: moves the selection locally and notifies the server. */
@OnlyIn(Dist.CLIENT)
public final class SegmentedInput implements ElementInput<Segmented> {

    @Override
    public boolean mouseClicked(Segmented segmented, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        int index = SegmentedRenderer.hit(segmented, mouseX, mouseY, ctx.guiLeft(), ctx.guiTop(), ctx.font());
        // Clicking the segment that is already selected is claimed but plays no sound and sends
        // nothing.
        if (index >= 0 && index != segmented.selectedIndex()) {
            ctx.playClickSound();
            segmented.selected(index);
            ctx.sendInteraction(segmented.id(), InteractionType.CLICK, ClickData.of(button, index));
        }
        // A miss (negative index) returns false and leaves the click unclaimed, unlike a click on
        // the current segment.
        return index >= 0;
    }
}
