/*
 * Draws the editor's left column inside a scissored, scrollable region that runs from the top bar
 * down to the canvas bottom: a collapsible insert palette, an outline of each document's root and
 * elements, and the bindings grouped as variables, providers and actions. Each row registers its
 * click target, clipped to the panel, in the shared hit-target registry while it is drawn, so
 * clicks resolve against the layout drawn last. render records the content height that
 * mouseScrolled clamps against, and it rebuilds the binding tooltip each frame for the screen to
 * read afterwards.
 */
package com.bralevo.masugui.client.editor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.client.render.ModernUi;
import com.bralevo.masugui.client.render.ScissorHelper;
import com.bralevo.masugui.network.packets.EditorOpenPacket;
import com.bralevo.masugui.protocol.EditorProblem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The left panel: the insert palette, the document outline with each element's type and mode
 * badge, and the binding list for the editor's mod.
 */
@OnlyIn(Dist.CLIENT)
final class EditorOutlinePanel {
    /**
     * Height in pixels of one outline row; a missing-document row adds two pixels of spacing below
     * it.
     */
    private static final int OUTLINE_ROW = 11;

    private final EditorScreen screen;
    private final EditorState state;
    private final EditorHitTargets hitTargets;
    private final EditorPalette palette;

    /**
     * Copied from the layout at the start of each render so the row helpers, which take no layout,
     * can size rows and place right-aligned badges.
     */
    private int leftWidth;
    /**
     * Pixels scrolled down from the top, kept by mouseScrolled between 0 and contentHeight minus
     * the visible height.
     */
    private int scroll;
    /**
     * Unscrolled height of everything drawn in the last render, measured from the panel top; zero
     * until the first render.
     */
    private int contentHeight;
    private boolean insertExpanded = true;
    @Nullable
    private Component bindingTooltip;

    EditorOutlinePanel(EditorScreen screen, EditorState state, EditorHitTargets hitTargets) {
        this.screen = screen;
        this.state = state;
        this.hitTargets = hitTargets;
        // The palette shares this panel's hit-target registry, so its tiles are registered in the
        // same pass as the outline rows.
        this.palette = new EditorPalette(screen, state, hitTargets);
    }

    /** The binding-row tooltip from the latest render. */
    @Nullable
    Component bindingTooltip() {
        return bindingTooltip;
    }

    void render(PoseStack pose, EditorLayout layout, int mouseX, int mouseY) {
        // Cleared first so a tooltip only survives while a binding row is hovered in this frame.
        bindingTooltip = null;
        leftWidth = layout.leftWidth();
        int bottom = layout.canvasBottom();
        EditorRegion panel = new EditorRegion(0, EditorLayout.TOP_HEIGHT,
                leftWidth, bottom - EditorLayout.TOP_HEIGHT);
        ModernUi.fill(pose, 0, EditorLayout.TOP_HEIGHT, leftWidth, bottom, 0xFF181818);
        ModernUi.fill(pose, leftWidth - 1, EditorLayout.TOP_HEIGHT,
                leftWidth, bottom, 0xFF333333);

        // The scissor only limits drawing; click areas are clipped separately through addClipped.
        ScissorHelper.enableScissor(panel.x(), panel.y(), panel.width(), panel.height());
        // Content starts 2 px below the top bar and moves up by scroll; with scroll 20 the first
        // header sits at y 12, partly above the panel, so both its drawing and its click area are
        // cut to the visible part.
        int y = EditorLayout.TOP_HEIGHT + 2 - scroll;

        y = sectionHeader(pose, panel, "Insert", y, insertExpanded,
                () -> insertExpanded = !insertExpanded);
        if (insertExpanded) {
            y = palette.render(pose, panel, leftWidth, y, mouseX, mouseY);
        }

        // The outline header gets a no-op toggle, so it always shows as expanded while still
        // registering a click target over its row.
        y = sectionHeader(pose, panel, "Outline", y + 2, true, () -> {
        });
        for (EditorState.Document document : EditorState.Document.values()) {
            y = renderOutlineDocument(pose, panel, document, y, mouseX, mouseY);
        }
        y = renderBindings(pose, panel, y + 4, mouseX, mouseY);

        // Adding scroll back gives the unscrolled height: a final y of 310 with scroll 40 gives
        // 310 + 40 - 30 = 320.
        contentHeight = y + scroll - EditorLayout.TOP_HEIGHT;
        ScissorHelper.disableScissor();
    }

    boolean mouseScrolled(EditorLayout layout, double mouseX, double mouseY, double delta) {
        // Only wheel events over the left panel, between the top bar and the canvas bottom, are
        // taken; anything else returns false and leaves scroll unchanged.
        if (mouseX >= layout.leftWidth() || mouseY < EditorLayout.TOP_HEIGHT
                || mouseY >= layout.canvasBottom()) {
            return false;
        }
        int visible = layout.canvasBottom() - EditorLayout.TOP_HEIGHT;
        // One wheel unit moves 12 px, and positive delta scrolls up; with contentHeight 500,
        // visible 300, scroll 195 and delta -1, 207 is clamped to 200.
        scroll = (int) Math.max(0, Math.min(Math.max(0, contentHeight - visible), scroll - delta * 12));
        return true;
    }

    private int sectionHeader(PoseStack pose, EditorRegion panel, String title, int y,
                              boolean expanded, Runnable toggle) {
        Font font = screen.editorFont();
        // Headers are 12 px tall with a 1 px gap below, hence the returned y + 13; the click area
        // stops before the divider column at leftWidth - 1.
        ModernUi.fill(pose, 0, y, leftWidth - 1, y + 12, 0xFF202020);
        font.m_92883_(pose, (expanded ? "v " : "> ") + title, 4, y + 2, ModernUi.accent());
        hitTargets.addClipped(panel, 0, y, leftWidth - 1, y + 12, toggle);
        return y + 13;
    }

    private int renderOutlineDocument(PoseStack pose, EditorRegion panel,
                                      EditorState.Document document, int y, int mouseX, int mouseY) {
        Font font = screen.editorFont();
        // A document that does not exist yet gets one "+ Add" row that creates it on click; hover
        // also requires the point to be inside the panel, so rows scrolled out of view do not
        // light up.
        if (!state.hasDocument(document)) {
            boolean hovered = ModernUi.inside(mouseX, mouseY, 0, y, leftWidth - 1, y + OUTLINE_ROW)
                    && panel.contains(mouseX, mouseY);
            font.m_92883_(pose, "+ Add " + EditorState.fileName(document), 4, y + 2,
                    hovered ? 0xFFFFFFFF : 0xFF777777);
            hitTargets.addClipped(panel, 0, y, leftWidth - 1, y + OUTLINE_ROW,
                    () -> state.createDocument(document));
            return y + OUTLINE_ROW + 2;
        }

        // The root row selects the document itself through an empty element id, shows the fixed
        // type "GUI", has no mode tag and no indent, while element rows indent by 8 px.
        EditorState.Selection root = new EditorState.Selection(document, "");
        outlineRow(pose, panel, root, EditorState.fileName(document), "GUI", "", 0, y, mouseX, mouseY);
        y += OUTLINE_ROW;
        for (JsonObject element : state.elements(document)) {
            String id = EditorState.stringField(element, "id", "?");
            EditorState.Selection target = new EditorState.Selection(document, id);
            outlineRow(pose, panel, target, id, shortType(EditorState.stringField(element, "type", "?")),
                    modeTag(target), 8, y, mouseX, mouseY);
            y += OUTLINE_ROW;
        }
        return y + 2;
    }

    private void outlineRow(PoseStack pose, EditorRegion panel, EditorState.Selection target,
                            String name, String type, String tag, int indent, int y,
                            int mouseX, int mouseY) {
        Font font = screen.editorFont();
        boolean selected = target.equals(state.selection());
        boolean hovered = ModernUi.inside(mouseX, mouseY, 0, y, leftWidth - 1, y + OUTLINE_ROW)
                && panel.contains(mouseX, mouseY);
        if (selected) {
            ModernUi.fill(pose, 0, y, leftWidth - 1, y + OUTLINE_ROW,
                    ModernUi.tint(ModernUi.accent(), 0.25f));
            ModernUi.fill(pose, 0, y, 2, y + OUTLINE_ROW, ModernUi.accent());
        } else if (hovered) {
            ModernUi.fill(pose, 0, y, leftWidth - 1, y + OUTLINE_ROW, 0xFF242424);
        }

        // The dot takes the first non-INFO problem in list order: red for ERROR, orange for
        // WARNING; INFO problems never mark a row.
        boolean hidden = state.isHiddenInEditor(target);
        int problemColor = 0;
        for (EditorProblem problem : state.problemsFor(target)) {
            if (problem.level() != EditorProblem.Level.INFO) {
                problemColor = problem.level() == EditorProblem.Level.ERROR ? 0xFFFF5555 : 0xFFFFAA00;
                break;
            }
        }

        // Badges are laid out right to left: with leftWidth 150, right is 146, the eye starts at
        // 140, the tag at 130 and the type text ends at 127; a type 30 px wide on an element row
        // leaves the name 127 - 30 - 6 - 15 = 76 px.
        int right = leftWidth - 4;
        int eyeLeft = right - 6;
        int tagLeft = eyeLeft - 10;
        int typeRight = tagLeft - 3;
        int typeWidth = font.m_92895_(type);
        int nameMax = typeRight - typeWidth - 6 - (7 + indent);
        // Hidden rows are dimmed, and rows from the fallback document get their own colour.
        int nameColor = hidden ? 0xFF777777
                : target.document() == EditorState.Document.FALLBACK ? 0xFF8FB4FF : 0xFFFFFFFF;
        font.m_92889_(pose, ModernUi.fit(font, new TextComponent(name), nameMax), 7 + indent, y + 2, nameColor);
        font.m_92883_(pose, type, typeRight - typeWidth, y + 2, 0xFF5A5A5A);

        if (!tag.isEmpty()) {
            // F (fallback-only) and E (enhanced-only) get distinct colours, and B shares the
            // neutral grey.
            int tagColor = tag.equals("F") ? 0xFF5B8FE0
                    : tag.equals("E") ? 0xFF55AA55 : 0xFF777777;
            ModernUi.fill(pose, tagLeft, y + 1, tagLeft + 8, y + OUTLINE_ROW - 1,
                    ModernUi.tint(tagColor, 0.4f));
            font.m_92883_(pose, tag, tagLeft + 2, y + 2, tagColor);
        }
        if (problemColor != 0) {
            ModernUi.fill(pose, 3 + indent, y + 4, 5 + indent, y + 7, problemColor);
        }
        // The root row has no visibility toggle.
        if (!target.isRoot()) {
            boolean eyeHovered = ModernUi.inside(mouseX, mouseY, eyeLeft - 1, y, right + 1, y + OUTLINE_ROW);
            font.m_92883_(pose, hidden ? "-" : "o", eyeLeft, y + 1,
                    eyeHovered ? 0xFFFFFFFF : 0xFF777777);
            hitTargets.addClipped(panel, eyeLeft - 1, y, right + 1, y + OUTLINE_ROW,
                    () -> state.toggleHiddenInEditor(target));
        }
        hitTargets.addClipped(panel, 0, y, leftWidth - 1, y + OUTLINE_ROW, () -> {
            screen.unfocusInspector();
            state.select(target);
        });
    }

    /**
     * Finds the first preview element built from this selection and returns E when it is
     * enhanced-only, F when fallback-only and B otherwise; an empty string means no preview
     * element came from it, so no badge is drawn.
     */
    private String modeTag(EditorState.Selection target) {
        for (EditorState.PreviewElement preview : state.previewElements()) {
            if (preview.source().equals(target)) {
                if (preview.element().isEnhancedOnly()) {
                    return "E";
                }
                if (preview.element().isFallbackOnly()) {
                    return "F";
                }
                return "B";
            }
        }
        return "";
    }

    /**
     * For example "TEXT_FIELD" becomes "text field".
     */
    static String shortType(String type) {
        return type.toLowerCase(Locale.ROOT).replace('_', ' ');
    }

    /** Inserter rows that double as a reference sheet; body clicks insert, hovers describe. */
    private int renderBindings(PoseStack pose, EditorRegion panel, int y, int mouseX, int mouseY) {
        // The whole section, header included, is left out when the mod provides no variables,
        // providers or actions.
        if (state.variables().isEmpty() && state.providers().isEmpty() && state.actions().isEmpty()) {
            return y;
        }
        y = sectionHeader(pose, panel, "Provided by " + state.modId(), y, true, () -> {
        });
        // Variables are written as {name}, providers as $name and actions bare; the same text is
        // what a click inserts into the focused field.
        y = bindingGroup(pose, panel, state.variables(), "{", "}", 0xFF66CCFF, y, mouseX, mouseY);
        y = bindingGroup(pose, panel, state.providers(), "$", "", 0xFFCC88FF, y, mouseX, mouseY);
        return bindingGroup(pose, panel, state.actions(), "", "", 0xFFFFCC66, y, mouseX, mouseY);
    }

    private int bindingGroup(PoseStack pose, EditorRegion panel,
                             List<EditorOpenPacket.Binding> bindings, String prefix, String suffix,
                             int color, int y, int mouseX, int mouseY) {
        Font font = screen.editorFont();
        for (EditorOpenPacket.Binding binding : bindings) {
            String text = prefix + binding.name() + suffix;
            // Binding rows are 10 px tall, 1 px shorter than outline rows.
            boolean hovered = ModernUi.inside(mouseX, mouseY, 0, y, leftWidth - 1, y + 10)
                    && panel.contains(mouseX, mouseY);
            if (hovered) {
                ModernUi.fill(pose, 0, y, leftWidth - 1, y + 10, 0xFF242424);
            }
            font.m_92889_(pose, ModernUi.fit(font, new TextComponent(text), leftWidth - 10),
                    6, y + 1, color);
            // Rows do not overlap, so at most one hovered row with a description sets the tooltip
            // per frame.
            if (hovered && !binding.description().isEmpty()) {
                bindingTooltip = new TextComponent(binding.description());
            }
            // These are the only targets in this panel registered with keepsFocus set.
            hitTargets.addClipped(panel, 0, y, leftWidth - 1, y + 10,
                    () -> screen.insertIntoFocusedField(text), true);
            y += 10;
        }
        return y;
    }
}
