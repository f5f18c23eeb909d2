/*
 * Sends the index of a clicked tab to the server without changing the active tab locally.
 */
package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.render.TabBarRenderer;
import com.bralevo.masugui.element.TabBar;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Tab bar click: notifies the server when a tab other than the active one is clicked. */
@OnlyIn(Dist.CLIENT)
public final class TabBarInput implements ElementInput<TabBar> {

    @Override
    public boolean mouseClicked(TabBar tabBar, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        int clickedTab = TabBarRenderer.getClickedTab(tabBar, mouseX, mouseY, ctx.guiLeft(), ctx.guiTop());
        // Clicking the active tab, or missing every tab (negative index), sends nothing, yet the
        // click on the bar is still claimed.
        if (clickedTab >= 0 && clickedTab != tabBar.activeTab()) {
            ctx.playClickSound();
            ctx.sendInteraction(tabBar.id(), InteractionType.CLICK, ClickData.index(clickedTab));
        }
        return true;
    }
}
