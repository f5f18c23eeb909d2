package com.bralevo.masugui.client.screen;

import com.bralevo.masugui.client.render.ThemedUi;
import com.bralevo.masugui.client.theme.ThemeRegion;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Paints the gui's own player-inventory grid and answers hit tests on it,
 *  mapping a pixel to one of the player's inventory slot indices
 *  (9-35 main inventory, 0-8 hotbar). */
@OnlyIn(Dist.CLIENT)
final class PlayerInventoryPanel {

    // 18px cells, 9 columns, 3 main rows + 1 hotbar row.
    private static final int INV_CELL_SIZE = 18;
    private static final int INV_COLS = 9;
    private static final int INV_GAP = 4; // vertical gap between the main rows and the hotbar

    private final DataDrivenScreen screen;

    PlayerInventoryPanel(DataDrivenScreen screen) {
        this.screen = screen;
    }

    /** Whether the gui's own grid should be shown: opted in via a non-negative
     *  {@code playerInventoryY}, and only while a local player exists. */
    boolean isShown() {
        Minecraft minecraft = Minecraft.m_91087_();
        // A negative playerInventoryY opts out. With no local player, both render and slotAt would
        // have no inventory to read.
        return screen.getDefinition().playerInventoryY() >= 0 && minecraft.f_91074_ != null;
    }

    /** Paints the player-inventory grid, with the hovered item's tooltip. */
    void render(PoseStack poseStack, int mouseX, int mouseY) {
        int invY = screen.getDefinition().playerInventoryY();
        int gridWidth = INV_COLS * INV_CELL_SIZE;
        // The grid is 9 * 18 = 162 px wide and centred in the definition. A 176 px wide gui gives
        // invX = 7.
        int invX = (screen.getDefinition().width() - gridWidth) / 2;
        int absX = screen.getGuiLeft() + invX;
        int absY = screen.getGuiTop() + invY;

        // This assumes a local player. Callers must check isShown() first, because this method
        // does not.
        Inventory inventory = Minecraft.m_91087_().f_91074_.m_150109_();

        // Three rows of the main inventory (player slots 9-35), top to bottom.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < INV_COLS; col++) {
                // Example: row 1, column 2 gives 9 + 9 + 2 = slot 20.
                int slotIndex = 9 + row * INV_COLS + col;
                renderSlot(poseStack, inventory.m_8020_(slotIndex), absX + col * INV_CELL_SIZE, absY + row * INV_CELL_SIZE, mouseX, mouseY);
            }
        }
        // Hotbar (player slots 0-8), a gap below the main inventory.
        int hotbarY = absY + 3 * INV_CELL_SIZE + INV_GAP;
        for (int col = 0; col < INV_COLS; col++) {
            renderSlot(poseStack, inventory.m_8020_(col), absX + col * INV_CELL_SIZE, hotbarY, mouseX, mouseY);
        }
    }

    /** One 17×17 slot cell with an inset item, and a light highlight on hover. */
    private void renderSlot(PoseStack poseStack, ItemStack item, int cellX, int cellY, int mouseX, int mouseY) {
        // A 17 px cell in an 18 px pitch leaves a 1 px gap to the right and below.
        ThemedUi.region(poseStack, ThemeRegion.SLOT, cellX, cellY, 17, 17);
        if (!item.m_41619_()) {
            ItemRenderer itemRenderer = screen.screenItemRenderer();
            Font font = screen.screenFont();
            itemRenderer.m_115203_(item, cellX + 1, cellY + 1);
            itemRenderer.m_115169_(font, item, cellX + 1, cellY + 1);
        }
        // The hover test covers the full 18 px pitch, gap included, while the highlight fills only
        // the 17 px cell.
        if (mouseX >= cellX && mouseX < cellX + INV_CELL_SIZE && mouseY >= cellY && mouseY < cellY + INV_CELL_SIZE) {
            GuiComponent.m_93172_(poseStack, cellX, cellY, cellX + INV_CELL_SIZE - 1, cellY + INV_CELL_SIZE - 1, 0x40FFFFFF);
            // Show the hovered item's tooltip.
            if (!item.m_41619_()) {
                screen.renderItemTooltip(poseStack, item, mouseX, mouseY);
            }
        }
    }

    /** Hit test over the built-in player-inventory grid, returning the inventory slot index
     *  (9-35 for the main rows, 0-8 for the hotbar) under a click, or {@code -1} when the grid
     *  isn't shown or the click missed it. Mirrors {@link #render}'s layout exactly. */
    int slotAt(double mouseX, double mouseY) {
        if (!isShown()) return -1;
        int invY = screen.getDefinition().playerInventoryY();
        int gridWidth = INV_COLS * INV_CELL_SIZE;
        int invX = (screen.getDefinition().width() - gridWidth) / 2;
        int absX = screen.getGuiLeft() + invX;
        int absY = screen.getGuiTop() + invY;
        // Main inventory, top row first.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < INV_COLS; col++) {
                int cellX = absX + col * INV_CELL_SIZE;
                int cellY = absY + row * INV_CELL_SIZE;
                // Half-open ranges give a shared edge pixel to exactly one cell.
                if (mouseX >= cellX && mouseX < cellX + INV_CELL_SIZE
                        && mouseY >= cellY && mouseY < cellY + INV_CELL_SIZE) {
                    return 9 + row * INV_COLS + col;
                }
            }
        }
        // Hotbar.
        int hotbarY = absY + 3 * INV_CELL_SIZE + INV_GAP;
        for (int col = 0; col < INV_COLS; col++) {
            int cellX = absX + col * INV_CELL_SIZE;
            if (mouseX >= cellX && mouseX < cellX + INV_CELL_SIZE
                    && mouseY >= hotbarY && mouseY < hotbarY + INV_CELL_SIZE) {
                // A hotbar column maps straight to slots 0-8.
                return col;
            }
        }
        return -1;
    }
}
