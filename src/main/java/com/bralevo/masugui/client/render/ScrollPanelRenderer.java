/*
 * Draws a scroll panel: its children are drawn clipped to the content area and shifted up by the
 * stored scroll offset, then a themed scrollbar is drawn outside the clip. The offset lives in
 * ClientGuiState, keyed by panel id; getScrollOffset caps it at maxScroll on read, and
 * adjustScrollOffset clamps the new value into 0..maxScroll on write.
 */
package com.bralevo.masugui.client.render;

import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.descriptor.ClientElementDescriptors;
import com.bralevo.masugui.client.screen.DataDrivenScreen;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ScrollPanel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ScrollPanelRenderer implements ElementRenderer {

    public static int getScrollOffset(ScrollPanel panel) {
        // Capping on read covers content that has shrunk since the offset was stored; a panel that
        // was never scrolled reads 0.
        return Math.min(ClientGuiState.scroll(panel.id(), 0), panel.maxScroll());
    }

    public static void adjustScrollOffset(ScrollPanel panel, int pixelDelta) {
        // With maxScroll 200 and offset 180, a delta of +50 stores 200 and a delta of -300 stores
        // 0.
        ClientGuiState.setScroll(panel.id(), Math.max(0, Math.min(panel.maxScroll(), getScrollOffset(panel) + pixelDelta)));
    }

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop, int mouseX, int mouseY,
                       Font font, Screen screen) {
        ScrollPanel panel = (ScrollPanel) element;
        // Children are looked up in the screen's definition, so any other kind of screen draws
        // nothing.
        if (!(screen instanceof DataDrivenScreen dds)) return;

        float opacity = panel.opacity();
        int panelX = guiLeft + panel.x();
        int panelY = guiTop + panel.y();

        // The scrollbar width plus a 1-pixel gap is kept out of the clipped content width.
        int contentWidth = panel.width() - panel.scrollBarWidth() - 1;

        int scrollOffset = ScrollPanelRenderer.getScrollOffset(panel);

        // 启用 scissor 裁剪
        ScissorHelper.enableScissor(panelX, panelY, contentWidth, panel.height());

        // 渲染子组件
        GuiDefinition definition = dds.getDefinition();
        // The -scrollOffset shift applies only between this call and the matching one after the
        // loop, so the scrollbar is drawn unshifted.
        poseStack.m_85836_();
        poseStack.m_85837_(0, -scrollOffset, 0);

        // Children are drawn in childElementIds order; each id matches the first element with that
        // id, and hidden children or those with no renderer are skipped.
        for (String childId : panel.childElementIds()) {
            for (GuiElement child : definition.elements()) {
                if (child.id().equals(childId) && child.isVisible()) {
                    var renderer = ClientElementDescriptors.renderer(child.getType());
                    if (renderer != null) {
                        // guiLeft/guiTop 保持原始屏幕偏移（不含滚动）
                        // mouseY += scrollOffset 以便子元素 hover 检测能正确命中 scrolled 后的位置
                        renderer.render(poseStack, child, guiLeft, guiTop, mouseX, mouseY + scrollOffset, font, screen);
                    }
                    break;
                }
            }
        }
        poseStack.m_85849_();

        ScissorHelper.disableScissor();

        // 渲染滚动条（使用绝对坐标）
        int scrollBarX = panelX + contentWidth + 1;
        int scrollBarHeight = panel.height();
        // Floored at 1 so content shorter than the panel never hands the scrollbar a zero or
        // negative range.
        int maxScroll = Math.max(1, panel.contentHeight() - panel.height());

        ThemedUi.scrollbar(poseStack, scrollBarX, panelY, panel.scrollBarWidth(),
                scrollBarHeight, panel.height(), panel.contentHeight(), scrollOffset, maxScroll);
    }
}
