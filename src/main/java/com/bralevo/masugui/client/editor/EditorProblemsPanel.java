/*
 * Draws the bottom strip between the canvas and the status bar: a tab row with live error and
 * warning counts, then a scissored, scrollable area showing either one row per problem or the
 * current selection's JSON line by line. Tab buttons and problem rows register click targets in
 * the shared registry while drawing; a tab click switches tab and resets scroll, and a problem row
 * with an element location selects that element. As in the outline panel, render stores the
 * content height that mouseScrolled clamps against.
 */
package com.bralevo.masugui.client.editor;

import com.bralevo.masugui.client.render.ModernUi;
import com.bralevo.masugui.client.render.ScissorHelper;
import com.bralevo.masugui.protocol.EditorDocument;
import com.bralevo.masugui.protocol.EditorProblem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The bottom panel: problems with counts and clickable locations, and the JSON of the current
 * selection.
 */
@OnlyIn(Dist.CLIENT)
final class EditorProblemsPanel {
    private enum BottomTab {
        PROBLEMS, JSON
    }

    private final EditorScreen screen;
    private final EditorState state;
    private final EditorHitTargets hitTargets;

    private BottomTab bottomTab = BottomTab.PROBLEMS;
    private int scroll;
    private int contentHeight;

    EditorProblemsPanel(EditorScreen screen, EditorState state, EditorHitTargets hitTargets) {
        this.screen = screen;
        this.state = state;
        this.hitTargets = hitTargets;
    }

    void render(PoseStack pose, EditorLayout layout, int mouseX, int mouseY) {
        Font font = screen.editorFont();
        int width = layout.width();
        int top = layout.canvasBottom();
        int bottom = layout.height() - EditorLayout.STATUS_HEIGHT;
        ModernUi.fill(pose, 0, top, width, bottom, 0xFF181818);
        ModernUi.fill(pose, 0, top, width, top + 1, 0xFF333333);

        // INFO problems are listed below but left out of both counts in the tab label.
        long errors = state.problems().stream().filter(p -> p.level() == EditorProblem.Level.ERROR).count();
        long warnings = state.problems().stream().filter(p -> p.level() == EditorProblem.Level.WARNING).count();
        int x = 4;
        String problemsLabel = "Problems (" + errors + " errors, " + warnings + " warnings)";
        // Each tab button returns the x just past its right edge plus a 4 px gap, so the JSON tab
        // follows the problems tab.
        x = bottomTabButton(pose, problemsLabel, BottomTab.PROBLEMS, x, top + 2, mouseX, mouseY);
        bottomTabButton(pose, "JSON", BottomTab.JSON, x, top + 2, mouseX, mouseY);

        // Content starts 15 px below the panel top, under the 12 px tab row drawn at top + 2.
        EditorRegion content = new EditorRegion(0, top + 15, width, bottom - top - 15);
        ScissorHelper.enableScissor(content.x(), content.y(), content.width(), content.height());
        int y = content.y() + 1 - scroll;
        if (bottomTab == BottomTab.PROBLEMS) {
            for (EditorProblem problem : state.problems()) {
                y = problemRow(pose, content, width, problem, y, mouseX, mouseY);
            }
            if (state.problems().isEmpty()) {
                font.m_92883_(pose, "No problems", 6, y + 1, 0xFF777777);
            }
        } else {
            // JSON is split on newlines and drawn 9 px per line, without fitting lines to the
            // width.
            for (String line : state.selectionJson().split("\n")) {
                font.m_92883_(pose, line, 6, y, 0xFFC8C8C8);
                y += 9;
            }
        }
        // Same unscrolled measurement as the outline panel, taken from the content top rather than
        // the panel top.
        contentHeight = y + scroll - content.y();
        ScissorHelper.disableScissor();
    }

    boolean mouseScrolled(EditorLayout layout, double mouseY, double delta) {
        // The panel spans the full screen width, so only the vertical range is checked.
        if (mouseY < layout.canvasBottom() || mouseY >= layout.height() - EditorLayout.STATUS_HEIGHT) {
            return false;
        }
        // bottomHeight - 15 equals the content region's height, since the panel is exactly
        // bottomHeight tall; one wheel unit moves 10 px here.
        int visible = layout.bottomHeight() - 15;
        scroll = (int) Math.max(0, Math.min(Math.max(0, contentHeight - visible), scroll - delta * 10));
        return true;
    }

    private int bottomTabButton(PoseStack pose, String label, BottomTab tab,
                                int x, int y, int mouseX, int mouseY) {
        Font font = screen.editorFont();
        boolean active = bottomTab == tab;
        int right = x + font.m_92895_(label) + 8;
        boolean hovered = ModernUi.inside(mouseX, mouseY, x, y, right, y + 12);
        if (active || hovered) {
            ModernUi.fill(pose, x, y, right, y + 12, active ? 0xFF262626 : 0xFF1E1E1E);
        }
        if (active) {
            ModernUi.fill(pose, x, y + 11, right, y + 12, ModernUi.accent());
        }
        font.m_92883_(pose, label, x + 4, y + 2, active ? 0xFFFFFFFF : 0xFFAAAAAA);
        // Tabs sit above the scrolled content, so they are registered unclipped; scroll is reset
        // because the two tabs have different content heights.
        hitTargets.add(x, y, right, y + 12, () -> {
            bottomTab = tab;
            scroll = 0;
        });
        return right + 4;
    }

    private int problemRow(PoseStack pose, EditorRegion content, int width,
                           EditorProblem problem, int y, int mouseX, int mouseY) {
        Font font = screen.editorFont();
        int color = switch (problem.level()) {
            case ERROR -> 0xFFFF5555;
            case WARNING -> 0xFFFFAA00;
            case INFO -> 0xFF55AAFF;
        };
        String level = switch (problem.level()) {
            case ERROR -> "Error";
            case WARNING -> "Warning";
            case INFO -> "Info";
        };
        boolean hovered = ModernUi.inside(mouseX, mouseY, 0, y, width, y + 10) && content.contains(mouseX, mouseY);
        if (hovered) {
            ModernUi.fill(pose, 0, y, width, y + 10, 0xFF222222);
        }
        ModernUi.fill(pose, 6, y + 3, 10, y + 7, color);
        font.m_92883_(pose, level, 14, y + 1, color);
        // The location column is empty for GUI problems, prefixed "F " for fallback elements and
        // the bare element id otherwise; columns are fixed at x 64 (96 px wide) and x 164 for the
        // message.
        String where = problem.document() == EditorDocument.GUI
                ? "" : problem.document() == EditorDocument.FALLBACK ? "F " + problem.elementId() : problem.elementId();
        font.m_92889_(pose, ModernUi.fit(font, new TextComponent(where), 96), 64, y + 1, 0xFFAAAAAA);
        font.m_92889_(pose, ModernUi.fit(font, new TextComponent(problem.message()), width - 170),
                164, y + 1, 0xFFFFFFFF);
        // GUI problems get no click target; FALLBACK maps to the fallback document and every other
        // non-GUI document to ENHANCED.
        if (problem.document() != EditorDocument.GUI) {
            EditorState.Document document = problem.document() == EditorDocument.FALLBACK
                    ? EditorState.Document.FALLBACK : EditorState.Document.ENHANCED;
            EditorState.Selection target = new EditorState.Selection(document, problem.elementId());
            hitTargets.addClipped(content, 0, y, width, y + 10, () -> {
                // The lookup runs at click time, so a row whose id no longer resolves to an
                // element does nothing.
                if (state.findElement(target) != null) {
                    screen.unfocusInspector();
                    state.select(target);
                }
            });
        }
        return y + 10;
    }
}
