// Stand-in for Minecraft 1.18.2's ItemRenderer: draws nothing; item icons and count labels go to DrawnTextLog.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.DrawnTextLog;
import net.minecraft.client.gui.Font;
import net.minecraft.world.item.ItemStack;

public class ItemRenderer {
    /** renderAndDecorateItem: records the icon of a non-empty stack. */
    public void m_115203_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            DrawnTextLog.item(stack.m_41786_().getString(), x, y);
        }
    }

    /** renderGuiItemDecorations: the count label, bottom-right of the 16 px icon, when not 1. */
    public void m_115169_(Font font, ItemStack stack, int x, int y) {
        if (!stack.m_41619_() && stack.m_41613_() != 1) {
            String count = String.valueOf(stack.m_41613_());
            font.m_92883_(new PoseStack(), count, x + 17 - font.m_92895_(count), y + 9, 0xFFFFFF);
        }
    }
}
