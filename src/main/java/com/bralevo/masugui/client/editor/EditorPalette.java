/*
 * Lays out one tile for each descriptor in the registry's palette order, two per row, filling the
 * left column then the right, each tile 12 px tall on a 13 px pitch. Every tile registers a
 * clipped click target that sets or clears the editor state's pending insert type, and the tile
 * whose type name matches it is drawn with the accent colour. render returns the y below the grid
 * so the outline panel can continue drawing beneath it.
 */
package com.bralevo.masugui.client.editor;

import com.bralevo.masugui.client.descriptor.ClientElementDescriptor;
import com.bralevo.masugui.client.descriptor.ClientElementDescriptors;
import com.bralevo.masugui.client.render.ModernUi;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The insertable element types as a two-column grid in the descriptor registry's palette order.
 * A tile selects the type as the pending insert type, and clicking it again clears it.
 */
@OnlyIn(Dist.CLIENT)
final class EditorPalette {
    private final EditorScreen screen;
    private final EditorState state;
    private final EditorHitTargets hitTargets;

    EditorPalette(EditorScreen screen, EditorState state, EditorHitTargets hitTargets) {
        this.screen = screen;
        this.state = state;
        this.hitTargets = hitTargets;
    }

    /** Draws the grid starting at {@code y} and returns the y just below it. */
    int render(PoseStack pose, EditorRegion panel, int leftWidth, int y, int mouseX, int mouseY) {
        Font font = screen.editorFont();
        // Subtracts the outer margins and the 2 px gutter; with leftWidth 150 each column is 70 px
        // wide, starting at x 3 and x 75.
        int columnWidth = (leftWidth - 9) / 2;
        int index = 0;
        for (ClientElementDescriptor<?> entry : ClientElementDescriptors.paletteOrder()) {
            // Even indices go to the left column, odd ones to the right.
            int x = 3 + (index % 2) * (columnWidth + 2);
            int rowTop = y + (index / 2) * 13;
            String type = entry.type().name();
            boolean active = type.equals(state.pendingInsertType());
            boolean hovered = ModernUi.inside(mouseX, mouseY, x, rowTop, x + columnWidth, rowTop + 12)
                    && panel.contains(mouseX, mouseY);
            ModernUi.fill(pose, x, rowTop, x + columnWidth, rowTop + 12,
                    active ? ModernUi.tint(ModernUi.accent(), 0.35f) : hovered ? 0xFF2E2E2E : 0xFF222222);
            ModernUi.outline(pose, x, rowTop, x + columnWidth, rowTop + 12,
                    active ? ModernUi.accent() : 0xFF303030);
            ModernUi.textCentered(pose, font,
                    ModernUi.fit(font, new TextComponent(entry.paletteLabel()), columnWidth - 4),
                    x + columnWidth / 2f, rowTop + 2, 0xFFAAAAAA, 1);
            // Clicking the tile that is already pending clears the pending type to null; clicking
            // any other tile replaces it.
            hitTargets.addClipped(panel, x, rowTop, x + columnWidth, rowTop + 12,
                    () -> state.setPendingInsertType(type.equals(state.pendingInsertType()) ? null : type));
            index++;
        }
        // (index + 1) / 2 rounds the row count up: 5 tiles give 3 rows, so y + 39 + 2; an empty
        // palette still adds 2.
        return y + ((index + 1) / 2) * 13 + 2;
    }
}
