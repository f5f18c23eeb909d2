package com.bralevo.masugui.client.input;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.render.WindowRenderer;
import com.bralevo.masugui.client.theme.ThemeToggle;
import com.bralevo.masugui.element.Window;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Window button strip: close buttons and the theme toggle. */
@OnlyIn(Dist.CLIENT)
public final class WindowInput implements ElementInput<Window> {

    @Override
    public boolean mouseClicked(Window window, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        int hit = WindowRenderer.hit(window, mouseX, mouseY, ctx.guiLeft(), ctx.guiTop());
        // HIT_BACK reports a window button to the server, HIT_CLOSE closes the screen locally with
        // no interaction sent, and HIT_THEME toggles the theme on the client. Any other value
        // leaves the click unclaimed.
        if (hit == WindowRenderer.HIT_BACK) {
            // Window button — reported to the server
            ctx.playClickSound();
            ctx.sendInteraction(window.id(), InteractionType.CLICK, ClickData.of(button));
            return true;
        }
        if (hit == WindowRenderer.HIT_THEME) {
            // Theme toggle
            ctx.playClickSound();
            ThemeToggle.toggle();
            return true;
        }
        if (hit == WindowRenderer.HIT_CLOSE) {
            // Titlebar close button — closes the GUI locally
            ctx.playClickSound();
            ctx.closeScreen();
            return true;
        }
        return false;
    }
}
