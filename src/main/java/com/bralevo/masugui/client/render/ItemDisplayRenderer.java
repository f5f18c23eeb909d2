package com.bralevo.masugui.client.render;

import com.bralevo.masugui.client.theme.ThemeRegion;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ItemDisplay;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Renders an {@link ItemDisplay} (one item, scaled by width/16) and its tooltip. */
@OnlyIn(Dist.CLIENT)
public final class ItemDisplayRenderer implements ElementRenderer {

    @Override
    public void render(PoseStack poseStack, GuiElement element, int guiLeft, int guiTop, int mouseX, int mouseY, Font font, Screen parentScreen) {
        // Only ItemDisplay elements may reach this renderer; any other type fails this cast.
        ItemDisplay id = (ItemDisplay) element;
        ItemStack item = id.item();
        if (id.framed()) {
            // Optional item-slot frame around the item.
            int margin = Math.max(2, id.width() / 8);
            int fx = guiLeft + id.x() - margin;
            int fy = guiTop + id.y() - margin;
            int fSize = id.width() + margin * 2;
            ThemedUi.region(poseStack, ThemeRegion.SLOT, fx, fy, fSize, fSize);
            // Hover highlight only for clickable displays under the mouse.
            if (id.hasClickHandler() && element.containsPoint(mouseX, mouseY, guiLeft, guiTop)) {
                // The hover patch is inset 2px inside the frame.
                ThemedUi.region(poseStack, ThemeRegion.HOVER, fx + 2, fy + 2, fSize - 4, fSize - 4);
            }
        }
        // An empty item renders nothing; the frame above is still drawn.
        if (item.m_41619_()) {
            return;
        }

        int s = id.width(); // display "size" is driven by width for an ITEM element
        ItemRenderer ir = Minecraft.m_91087_().m_91291_();

        // Any other width, including 16, takes the scaled path below.
        if (s == 18) {
            // Native item-slot size: draw unscaled with a 1px inset.
            int ix = guiLeft + id.x() + 1;
            int iy = guiTop + id.y() + 1;
            ir.m_115203_(item, ix, iy);
            ir.m_115169_(font, item, ix, iy);
        } else {
            // Scale the model-view stack so a 16x16 item fills an s x s box.
            float scale = s / 16.0f;
            int ix = guiLeft + id.x();
            int iy = guiTop + id.y();
            PoseStack modelView = RenderSystem.m_157191_();
            modelView.m_85836_();
            // The element's screen position moves into this translation, so the item is drawn at
            // 0,0 below.
            modelView.m_85837_(ix, iy, 100.0D);
            modelView.m_85841_(scale, scale, 1.0f);
            RenderSystem.m_157182_();
            ir.m_115203_(item, 0, 0);
            ir.m_115169_(font, item, 0, 0);
            // Popped only after both item draws, so the scale applies to the item and its overlay
            // and to nothing drawn later.
            modelView.m_85849_();
            RenderSystem.m_157182_();
        }
    }

    @Override
    public List<Component> getTooltip(GuiElement element, int mouseX, int mouseY, int guiLeft, int guiTop) {
        ItemDisplay id = (ItemDisplay) element;
        // A tooltip override replaces the derived tooltip entirely.
        if (!id.tooltipOverride().isEmpty()) {
            return id.tooltipOverride();
        }
        // An empty item with no override gives null, meaning no tooltip.
        if (id.item().m_41619_()) {
            return null;
        }
        // The item's own tooltip lines.
        return RenderHelper.prettifyTooltipNames(id.item().m_41651_(null, TooltipFlag.Default.NORMAL));
    }
}
