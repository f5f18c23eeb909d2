/*
 * Draws the editor's top bar and bottom status bar from the shared EditorState each frame. The top
 * bar holds the title, the document name with a dirty marker, the data source aligned right, and a
 * row of buttons laid out left to right, each call returning where the next one starts. Every
 * button is drawn and registered as a hit target in the same call, so its clickable area is
 * exactly the rectangle drawn this frame. The status bar shows keyboard hints, or placement
 * instructions while an insert is pending.
 */
package com.bralevo.masugui.client.editor;

import com.bralevo.masugui.client.render.ModernUi;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class EditorToolbar {
    private final EditorScreen screen;
    private final EditorState state;
    private final EditorHitTargets hitTargets;

    EditorToolbar(EditorScreen screen, EditorState state, EditorHitTargets hitTargets) {
        this.screen = screen;
        this.state = state;
        this.hitTargets = hitTargets;
    }

    /**
     * The title and name share the first line at y 3; the buttons form a second row starting at y
     * 15.
     */
    void renderTopBar(PoseStack pose, EditorLayout layout, int mouseX, int mouseY) {
        Font font = screen.editorFont();
        int width = layout.width();
        ModernUi.fill(pose, 0, 0, width, EditorLayout.TOP_HEIGHT, 0xFF1B1B1B);
        ModernUi.fill(pose, 0, EditorLayout.TOP_HEIGHT - 1, width, EditorLayout.TOP_HEIGHT, 0xFF333333);
        int x = 4;
        font.m_92883_(pose, "MasuGUI Editor", x, 3, ModernUi.accent());
        x += font.m_92895_("MasuGUI Editor") + 10;
        String name = state.modId() + " / " + state.guiName() + (state.isDirty() ? " *" : "");
        font.m_92883_(pose, name, x, 3, state.isDirty() ? 0xFFFFFF55 : 0xFFFFFFFF);
        int sourceRight = width - 4;
        // The source label gets whatever space remains after the name plus a 20-unit gap, never
        // below zero; e.g. sourceRight 956, x 100 and a name 200 wide leave 636.
        Component source = ModernUi.fit(font, new TextComponent(state.dataSource()),
                Math.max(0, sourceRight - x - font.m_92895_(name) - 20));
        font.m_92889_(pose, source, sourceRight - font.m_92852_(source), 3, 0xFF777777);
        int y = 15;
        x = 4;
        // Save, Undo, Redo, Duplicate and Delete register their actions even when drawn grey; the
        // colour only signals whether the action applies.
        x = toolbarButton(pose, "Save", x, y, mouseX, mouseY, state.isDirty() ? 0xFF55FF55 : 0xFFAAAAAA, false,
                () -> screen.save(Screen.m_96638_()));
        x = toolbarButton(pose, "Undo", x, y, mouseX, mouseY, state.canUndo() ? 0xFFFFFFFF : 0xFF777777, false, state::undo);
        x = toolbarButton(pose, "Redo", x, y, mouseX, mouseY, state.canRedo() ? 0xFFFFFFFF : 0xFF777777, false, state::redo) + 6;
        // Button order follows the declaration order of the view modes; the switch covers every
        // mode, so each gets a label.
        for (EditorState.ViewMode mode : EditorState.ViewMode.values()) {
            String label = switch (mode) {
                case ENHANCED -> "Enhanced";
                case FALLBACK -> "Fallback chest";
                case SIDE_BY_SIDE -> "Side by side";
            };
            x = toolbarButton(pose, label, x, y, mouseX, mouseY, 0xFFFFFFFF, state.viewMode() == mode, () -> screen.setViewMode(mode));
        }
        x += 6;
        x = toolbarButton(pose, "Snap " + state.gridSnap(), x, y, mouseX, mouseY, 0xFFFFFFFF, false, state::cycleGridSnap);
        x = toolbarButton(pose, "Grid", x, y, mouseX, mouseY, 0xFFFFFFFF, state.gridVisible(), () -> state.setGridVisible(!state.gridVisible()));
        x = toolbarButton(pose, "-", x, y, mouseX, mouseY, 0xFFFFFFFF, false, () -> state.zoomBy(-1.0F));
        // Zoom shows as a rounded percentage, e.g. 1.25 becomes "125%"; it is plain text between
        // the minus and plus buttons, not a hit target.
        String zoom = Math.round(state.zoom() * 100) + "%";
        font.m_92883_(pose, zoom, x + 1, y + 2, 0xFFAAAAAA);
        x += font.m_92895_(zoom) + 4;
        x = toolbarButton(pose, "+", x, y, mouseX, mouseY, 0xFFFFFFFF, false, () -> state.zoomBy(1.0F)) + 6;
        boolean hasElement = !state.selection().isRoot();
        x = toolbarButton(pose, "Duplicate", x, y, mouseX, mouseY, hasElement ? 0xFFFFFFFF : 0xFF777777, false, state::duplicateSelected);
        toolbarButton(pose, "Delete", x, y, mouseX, mouseY, hasElement ? 0xFFFF5555 : 0xFF777777, false, state::deleteSelected);
    }

    /**
     * Buttons are 12 tall with 4 units of padding on each side of the label; active buttons use
     * the accent colour and white text in place of the given colour.
     */
    private int toolbarButton(PoseStack pose, String label, int x, int y, int mouseX, int mouseY, int color,
                              boolean active, Runnable action) {
        Font font = screen.editorFont();
        int right = x + font.m_92895_(label) + 8;
        boolean hovered = ModernUi.inside(mouseX, mouseY, x, y, right, y + 12);
        ModernUi.fill(pose, x, y, right, y + 12,
                active ? ModernUi.tint(ModernUi.accent(), 0.35F) : hovered ? 0xFF303030 : 0xFF242424);
        ModernUi.outline(pose, x, y, right, y + 12, active ? ModernUi.accent() : 0xFF3A3A3A);
        font.m_92883_(pose, label, x + 4, y + 2, active ? 0xFFFFFFFF : color);
        hitTargets.add(x, y, right, y + 12, action);
        // The returned x leaves a 2-unit gap before the next button.
        return right + 2;
    }

    void renderStatusBar(PoseStack pose, EditorLayout layout) {
        Font font = screen.editorFont();
        int width = layout.width();
        int height = layout.height();
        int y = height - EditorLayout.STATUS_HEIGHT;
        ModernUi.fill(pose, 0, y, width, height, 0xFF1B1B1B);
        ModernUi.fill(pose, 0, y, width, y + 1, 0xFF333333);
        // While an element type is waiting to be placed, the general hints are replaced by
        // placement instructions, and the text is trimmed to the bar width minus margins.
        String hints = state.pendingInsertType() != null
                ? "Click the canvas to place " + state.pendingInsertType() + "   Esc cancel"
                : "Click select   Drag move   Handles resize   Arrows nudge   Ctrl+D duplicate   Ctrl+Z undo   Ctrl+S save (Shift: despite errors)   Middle/Space+drag pan   Wheel zoom";
        font.m_92889_(pose, ModernUi.fit(font, new TextComponent(hints), width - 8), 4, y + 2, 0xFF777777);
    }
}
