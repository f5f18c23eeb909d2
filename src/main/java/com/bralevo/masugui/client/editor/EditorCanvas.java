/*
 * Draws the editor's middle preview panel and turns mouse input on it into editor actions. The
 * enhanced GUI, the chest fallback, or both side by side are each drawn into their own subregion.
 * Both views share one zoom and one pan offset and are drawn in virtual units, which are screen
 * pixels divided by zoom. The render pass also records hover state, the chest origin and the
 * hovered chest item. The later tooltip and click calls read that state, so render must run before
 * them.
 */
package com.bralevo.masugui.client.editor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.descriptor.ClientElementDescriptor;
import com.bralevo.masugui.client.descriptor.ClientElementDescriptors;
import com.bralevo.masugui.client.render.ElementRenderer;
import com.bralevo.masugui.client.render.ModernUi;
import com.bralevo.masugui.client.render.PaneLayout;
import com.bralevo.masugui.client.render.ScissorHelper;
import com.bralevo.masugui.client.render.ThemedUi;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Window;
import com.bralevo.masugui.fallback.FallbackGuiMapper;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** The middle panel: renders the GUI preview (enhanced and/or chest fallback) and owns
 * preview-panel input -- selection, drag handles, pan and click-to-place. */
@OnlyIn(Dist.CLIENT)
final class EditorCanvas {

    /**
     * The tooltip is held back until the same element has been hovered for this many units of the
     * Util clock.
     */
    private static final int TOOLTIP_DELAY_MS = 400;
    /**
     * Side of a resize handle square in screen pixels; clickEnhanced also uses it as the hit
     * tolerance on each side of a handle's anchor.
     */
    private static final int HANDLE = 4;
    /**
     * Chest slot pitch in virtual units, shared by the chest size math, slot drawing and
     * click-to-slot mapping.
     */
    private static final int CHEST_SLOT = 18;

    /**
     * Supplies the font, UI scale, item renderer and tooltip drawing.
     */
    private final EditorScreen screen;
    /**
     * Holds the documents, selection, zoom, view mode and drag state that this panel reads and
     * changes.
     */
    private final EditorState state;

    /**
     * Whole panel bounds; setBounds replaces them and layoutRegions derives the two view regions
     * from them.
     */
    private EditorRegion canvas = new EditorRegion(0, 0, 0, 0);
    /**
     * In single-view modes this is the same object as canvas, so click routing and hit-testing
     * read the full panel.
     */
    private EditorRegion enhancedRegion = new EditorRegion(0, 0, 0, 0);
    private EditorRegion chestRegion = new EditorRegion(0, 0, 0, 0);

    /** Pan offset in screen pixels, applied after centering. Reset when fit-to-view. */
    private double panX;
    /**
     * Panning a view to the right is done by raising panX, because it is added to the centered
     * screen offset before dividing by zoom.
     */
    private double panY;
    /**
     * True only between startPan and endPan; dragPan does nothing outside that window.
     */
    private boolean panning;
    /**
     * Mouse position and pan offset captured at startPan, so each drag step computes an absolute
     * offset from the start rather than summing deltas.
     */
    private double panStartMouseX;
    private double panStartMouseY;
    private double panStartX;
    private double panStartY;

    /**
     * Message drawn at the top of the panel while the clock is below toastUntil.
     */
    private String toast = "";
    private long toastUntil;

    // Hover tooltip delay tracking.
    @Nullable
    private String hoveredElementId;
    /**
     * Clock reading at which the current hover began; renderTooltip compares it against
     * TOOLTIP_DELAY_MS.
     */
    private long hoverStart;
    /**
     * Element key whose hover is being timed; when the hovered key differs from it, the timer
     * restarts.
     */
    @Nullable
    private String lastTooltipElement;
    /**
     * Set by renderChest when a non-empty slot is hovered; renderTooltip consumes it and then
     * clears it.
     */
    @Nullable
    private ItemStack hoveredChestItem;

    /** Position of the chest panel in zoomed (virtual) units, for click mapping. */
    private int[] chestOrigin = {0, 0};

    /**
     * Holds references only; bounds stay zero-sized until setBounds is called.
     */
    EditorCanvas(EditorScreen screen, EditorState state) {
        this.screen = screen;
        this.state = state;
    }

    /**
     * Regions are re-derived at once so later hit-tests use the new size.
     */
    void setBounds(EditorRegion bounds) {
        this.canvas = bounds;
        layoutRegions();
    }

    /**
     * Tests against the whole panel, including the divider and the empty margins around the
     * previews.
     */
    boolean contains(double mouseX, double mouseY) {
        return canvas.contains(mouseX, mouseY);
    }

    void showToast(String message) {
        this.toast = message;
        // The toast stays up for 2500 units of the same Util clock that render compares against.
        this.toastUntil = Util.m_137550_() + 2500L;
    }

    /** Fits the preview layout: each view gets its own subregion; side-by-side vertically
     * splits the panel so neither view inherits the other's dimensions. */
    void fitZoomToView() {
        // Regions are refreshed first so each fit reads the current view mode's subregion sizes.
        layoutRegions();
        panX = 0;
        panY = 0;
        // Starts at the largest float so the min below picks whichever fit applies; every view
        // mode reaches at least one of the two fits, replacing this value.
        float zoom = Float.MAX_VALUE;
        if (state.viewMode() != EditorState.ViewMode.FALLBACK) {
            // fitZoom stores its result in state, which is read back right away so the chest fit
            // below cannot overwrite it.
            state.fitZoom(enhancedRegion.width(), enhancedRegion.height(),
                    state.guiWidth(), state.guiHeight());
            zoom = state.zoom();
        }
        FallbackGuiMapper.ChestPreview chest = state.chest();
        // Chest size matches renderChest: a 9 by 3 chest gives 9*18+14 = 176 wide and 3*18+24 = 78
        // tall. Without a chest, 176 by 132 is used.
        int chestWidth = chest != null ? chest.columns() * CHEST_SLOT + 14 : 176;
        int chestHeight = chest != null ? chest.rows() * CHEST_SLOT + 24 : 132;
        if (state.viewMode() != EditorState.ViewMode.ENHANCED) {
            state.fitZoom(chestRegion.width(), chestRegion.height(), chestWidth, chestHeight);
            // Taking the smaller zoom makes both previews fit at once in side-by-side mode, since
            // they share one zoom.
            zoom = Math.min(zoom, state.zoom());
        }
        // The final shared zoom is written back, overriding whichever fit ran last.
        state.setZoom(zoom);
    }

    void layoutRegions() {
        if (state.viewMode() == EditorState.ViewMode.SIDE_BY_SIDE) {
            // Odd widths give the extra pixel to the chest side: a width of 401 splits into 200
            // and 201.
            int half = canvas.width() / 2;
            enhancedRegion = new EditorRegion(canvas.x(), canvas.y(), half, canvas.height());
            chestRegion = new EditorRegion(canvas.x() + half, canvas.y(), canvas.width() - half, canvas.height());
        } else {
            // A single view owns the whole panel so its fit reads the full width/height.
            enhancedRegion = canvas;
            chestRegion = canvas;
        }
    }

    void render(PoseStack pose, int mouseX, int mouseY) {
        Font font = screen.editorFont();
        ModernUi.fill(pose, canvas.x(), canvas.y(),
                canvas.x() + canvas.width(), canvas.y() + canvas.height(), 0xFF101010);
        // Cleared every frame so a stale hover never outlives the frame; renderEnhanced sets it
        // again if the cursor is over an element.
        hoveredElementId = null;

        if (state.viewMode() != EditorState.ViewMode.FALLBACK) {
            renderEnhanced(pose, mouseX, mouseY);
        }
        if (state.viewMode() != EditorState.ViewMode.ENHANCED) {
            renderChest(pose, mouseX, mouseY);
        }
        if (state.viewMode() == EditorState.ViewMode.SIDE_BY_SIDE) {
            // One-pixel divider at the left edge of the chest region, drawn after both views so it
            // sits on top.
            ModernUi.fill(pose, chestRegion.x(), canvas.y(),
                    chestRegion.x() + 1, canvas.y() + canvas.height(), 0xFF333333);
        }

        if (Util.m_137550_() < toastUntil) {
            // The toast box is the text width plus 6 pixels of padding on each side, centered
            // horizontally in the panel.
            int toastWidth = font.m_92895_(toast) + 12;
            int toastX = canvas.x() + (canvas.width() - toastWidth) / 2;
            ModernUi.fill(pose, toastX, canvas.y() + 4, toastX + toastWidth, canvas.y() + 18, 0xE0202020);
            ModernUi.outline(pose, toastX, canvas.y() + 4, toastX + toastWidth, canvas.y() + 18, ModernUi.accent());
            font.m_92883_(pose, toast, toastX + 6, canvas.y() + 7, 0xFFFFFFFF);
        }
    }

    /**
     * Converts the centered screen origin to virtual units. Region x 100, width 400, GUI width
     * 176, zoom 2, no pan: (100 + (400 - 352) / 2) / 2 = 62, and 62 * 2 = 124 puts the GUI 24
     * pixels inside the region.
     */
    private int enhancedLeft() {
        return (int) Math.round(
                (enhancedRegion.x() + (enhancedRegion.width() - state.guiWidth() * state.zoom()) / 2.0f + panX)
                        / state.zoom());
    }

    /**
     * Same centering as enhancedLeft, but vertical, using the GUI height and panY.
     */
    private int enhancedTop() {
        return (int) Math.round(
                (enhancedRegion.y() + (enhancedRegion.height() - state.guiHeight() * state.zoom()) / 2.0f + panY)
                        / state.zoom());
    }

    private void renderEnhanced(PoseStack pose, int mouseX, int mouseY) {
        Font font = screen.editorFont();
        float uiScale = screen.uiScale();
        float zoom = state.zoom();
        int guiLeft = enhancedLeft();
        int guiTop = enhancedTop();
        // The mouse is divided by zoom like every other coordinate so that the editor renderers
        // can hit-test in virtual units.
        int virtualMouseX = (int) Math.floor(mouseX / zoom);
        int virtualMouseY = (int) Math.floor(mouseY / zoom);
        boolean mouseInRegion = enhancedRegion.contains(mouseX, mouseY);

        Window window = null;
        // When several visible non-fallback Windows exist, the last one in list order wins and
        // supplies the accent.
        for (EditorState.PreviewElement preview : state.previewElements()) {
            if (preview.element() instanceof Window found
                    && found.isVisible() && !found.isFallbackOnly()) {
                window = found;
            }
        }
        // The accent is set before anything is drawn so every element this frame uses the window's
        // color, or the default when no window is shown.
        ClientGuiState.setAccent(window != null ? window.accent() : 0xFFFFAA00);

        // Render the element pipeline into the region's subregion under the zoom
        // transform of the model view.
        PoseStack modelView = RenderSystem.m_157191_();
        modelView.m_85836_();
        modelView.m_85841_(zoom, zoom, 1.0f);
        RenderSystem.m_157182_();
        ScissorHelper.setContentScale(uiScale * zoom);
        // The finally block restores the content scale and removes the zoom even if an element
        // renderer throws, so the rest of the screen is not drawn zoomed.
        try {
            // Children render in virtual space too, so the scissor must be virtual
            // to clip them to the region at the current zoom.
            ScissorHelper.enableScissor((int) (enhancedRegion.x() / zoom), (int) (enhancedRegion.y() / zoom),
                    (int) Math.ceil(enhancedRegion.width() / zoom), (int) Math.ceil(enhancedRegion.height() / zoom));
            ThemedUi.beginFrame();

            // Background layer first.
            if (window == null) {
                renderDefaultBackground(pose, guiLeft, guiTop);
            }
            if (state.gridVisible()) {
                renderGrid(pose, guiLeft, guiTop);
            }
            // Only elements not hidden in the editor feed the pane layout, so hidden panes do not
            // take up space in it.
            List<GuiElement> shown = new ArrayList<>();
            for (EditorState.PreviewElement preview : state.previewElements()) {
                if (!state.isHiddenInEditor(preview.source())) {
                    shown.add(preview.element());
                }
            }
            PaneLayout panes = PaneLayout.of(shown);

            // Pass 0 draws only background-layer elements and pass 1 draws the rest, so
            // backgrounds stay beneath everything else regardless of list order.
            for (int layer = 0; layer < 2; layer++) {
                for (EditorState.PreviewElement preview : state.previewElements()) {
                    GuiElement element = preview.element();
                    if (element.isFallbackOnly() || state.isHiddenInEditor(preview.source())) {
                        continue;
                    }
                    ClientElementDescriptor<?> descriptor = ClientElementDescriptors.get(element.getType());
                    boolean background = descriptor.renderer().isBackgroundLayer();
                    if (background != (layer == 0) || !element.isVisible()) {
                        continue;
                    }
                    // A mouse position of -10000 is passed when the cursor is outside this region,
                    // so no element shows hover state from a cursor over the other view.
                    descriptor.editorRenderer().render(pose, element, guiLeft, guiTop,
                            mouseInRegion ? virtualMouseX : -10000, mouseInRegion ? virtualMouseY : -10000,
                            font, screen);
                    // The pane body draws right after its window element, above the window but
                    // below elements later in the list.
                    if (panes != null && element == panes.window()) {
                        panes.renderBody(pose, guiLeft, guiTop);
                    }
                }
            }
            // Dividers draw after both passes so that no element covers them.
            if (panes != null) {
                panes.renderDividers(pose, guiLeft, guiTop);
            }

            // Ghost overlays draw above the pipeline elements.
            ScissorHelper.enableScissor((int) (enhancedRegion.x() / zoom), (int) (enhancedRegion.y() / zoom),
                    (int) Math.ceil(enhancedRegion.width() / zoom), (int) Math.ceil(enhancedRegion.height() / zoom));
            renderGhosts(pose, guiLeft, guiTop);
            ScissorHelper.disableScissor();
        } finally {
            ScissorHelper.setContentScale(uiScale);
            modelView.m_85849_();
            RenderSystem.m_157182_();
        }

        // From here on, drawing is in screen pixels, outside the zoom transform, so the scissor
        // uses the region's raw bounds.
        ScissorHelper.enableScissor(enhancedRegion.x(), enhancedRegion.y(), enhancedRegion.width(), enhancedRegion.height());
        if (mouseInRegion) {
            EditorState.PreviewElement hovered = elementAt(mouseX, mouseY);
            if (hovered != null) {
                // The key pairs document and id so that same-named elements in two documents time
                // their tooltips separately.
                hoveredElementId = hovered.source().document() + ":" + hovered.source().id();
                // The selected element skips the faint hover outline because renderSelection draws
                // its own outline.
                if (!hovered.source().equals(state.selection())) {
                    int[] bounds = screenBounds(hovered.element());
                    ModernUi.outline(pose, bounds[0] - 1, bounds[1] - 1, bounds[2] + 1, bounds[3] + 1, 0x80FFFFFF);
                }
            }
        }
        renderSelection(pose);
        ScissorHelper.disableScissor();
    }

    private void renderDefaultBackground(PoseStack pose, int guiLeft, int guiTop) {
        String title = EditorState.stringField(state.primaryDocument(), "title", "");
        // A title containing '{' is not drawn as literal text; the TextComponent constant is shown
        // in its place.
        Component shownTitle = title.contains("{") ? TextComponent.f_131282_ : new TextComponent(title);
        PaneLayout.drawPlainFrame(pose, screen.editorFont(), shownTitle,
                guiLeft, guiTop, state.guiWidth(), state.guiHeight());
    }

    private void renderGrid(PoseStack pose, int guiLeft, int guiTop) {
        // Grid spacing is four snap units but never under 8: snap 1 gives 8, snap 4 gives 16.
        int step = Math.max(8, state.gridSnap() * 4);
        // Lines start at one step in, not at zero; the outline below draws the edges.
        for (int x = step; x < state.guiWidth(); x += step) {
            ModernUi.fill(pose, guiLeft + x, guiTop, guiLeft + x + 1, guiTop + state.guiHeight(), 0x10FFFFFF);
        }
        for (int y = step; y < state.guiHeight(); y += step) {
            ModernUi.fill(pose, guiLeft, guiTop + y, guiLeft + state.guiWidth(), guiTop + y + 1, 0x10FFFFFF);
        }
        ModernUi.outline(pose, guiLeft - 1, guiTop - 1,
                guiLeft + state.guiWidth() + 1, guiTop + state.guiHeight() + 1, 0x30FFFFFF);
    }

    private void renderGhosts(PoseStack pose, int guiLeft, int guiTop) {
        Font font = screen.editorFont();
        for (EditorState.PreviewElement preview : state.previewElements()) {
            GuiElement element = preview.element();
            // Visible elements were already drawn, so only hidden-by-flag, non-fallback,
            // editor-shown elements get a white dashed ghost at their bounds.
            if (!element.isVisible() && !element.isFallbackOnly() && !state.isHiddenInEditor(preview.source())) {
                dashedOutline(pose, guiLeft + element.x(), guiTop + element.y(),
                        guiLeft + element.x() + element.width(),
                        guiTop + element.y() + element.height(), 0x70FFFFFF);
            }
        }
        // Any JSON element that produced no preview element is shown as an orange placeholder, so
        // unresolved elements can still be located.
        for (EditorState.Document document : EditorState.Document.values()) {
            for (JsonObject json : state.elements(document)) {
                EditorState.Selection source = new EditorState.Selection(document, EditorState.stringField(json, "id", ""));
                if (isResolved(source)) {
                    continue;
                }
                // Without numeric x and y there is no position to place the placeholder, so the
                // element is skipped.
                if (!EditorState.isNumeric(json, "x") || !EditorState.isNumeric(json, "y")) {
                    continue;
                }
                int x = guiLeft + EditorState.intField(json, "x", 0);
                int y = guiTop + EditorState.intField(json, "y", 0);
                // Placeholders get a floor size of 16 by 10 so the id label stays readable; a
                // missing width or height falls back to 40 by 12.
                int width = Math.max(16, EditorState.intField(json, "width", 40));
                int height = Math.max(10, EditorState.intField(json, "height", 12));
                dashedOutline(pose, x, y, x + width, y + height, 0x70FFAA00);
                font.m_92889_(pose, ModernUi.fit(font, new TextComponent(source.id()), width - 2),
                        x + 2, y + 2, 0x90FFAA00);
            }
        }
    }

    /**
     * Linear scan over all preview elements, run once per JSON element in renderGhosts.
     */
    private boolean isResolved(EditorState.Selection source) {
        for (EditorState.PreviewElement preview : state.previewElements()) {
            if (preview.source().equals(source)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dashes are 2 pixels long every 4 pixels; Math.min trims the last dash so it never runs past
     * the far edge.
     */
    private static void dashedOutline(PoseStack pose, int x1, int y1, int x2, int y2, int color) {
        for (int x = x1; x < x2; x += 4) {
            ModernUi.fill(pose, x, y1, Math.min(x + 2, x2), y1 + 1, color);
            ModernUi.fill(pose, x, y2 - 1, Math.min(x + 2, x2), y2, color);
        }
        for (int y = y1; y < y2; y += 4) {
            ModernUi.fill(pose, x1, y, x1 + 1, Math.min(y + 2, y2), color);
            ModernUi.fill(pose, x2 - 1, y, x2, Math.min(y + 2, y2), color);
        }
    }

    /** {@code [x1, y1, x2, y2]} in scaled-screen pixels. */
    private int[] screenBounds(GuiElement element) {
        float zoom = state.zoom();
        // Each edge is rounded on its own, so at fractional zoom the outline may be off from the
        // drawn element by up to a pixel.
        int x1 = Math.round((enhancedLeft() + element.x()) * zoom);
        int y1 = Math.round((enhancedTop() + element.y()) * zoom);
        return new int[]{x1, y1, x1 + Math.round(element.width() * zoom), y1 + Math.round(element.height() * zoom)};
    }

    private void renderSelection(PoseStack pose) {
        Font font = screen.editorFont();
        EditorState.PreviewElement selected = state.selectedPreview();
        // No selection chrome in fallback-only mode, because the enhanced bounds have no meaning
        // there.
        if (selected == null || selected.element().isFallbackOnly() || state.viewMode() == EditorState.ViewMode.FALLBACK) {
            return;
        }
        int[] bounds = screenBounds(selected.element());
        ModernUi.outline(pose, bounds[0] - 1, bounds[1] - 1, bounds[2] + 1, bounds[3] + 1, 0xFF4A9EFF);

        // Resize handles for editable elements.
        JsonObject json = state.selectedJson();
        // Handles show when the element can be moved or has a width key.
        if ((json != null && state.canMove(json)) || (json != null && json.has("width"))) {
            for (EditorState.DragMode mode : EditorState.DragMode.values()) {
                int[] handle = handlePosition(mode, bounds);
                if (handle == null) {
                    continue;
                }
                // Each handle is a white square with HANDLE/2 = 2 pixels each way from its anchor,
                // filled blue one pixel in, leaving a white border.
                ModernUi.fill(pose, handle[0] - HANDLE / 2, handle[1] - HANDLE / 2,
                        handle[0] + HANDLE / 2, handle[1] + HANDLE / 2, 0xFFFFFFFF);
                ModernUi.fill(pose, handle[0] - HANDLE / 2 + 1, handle[1] - HANDLE / 2 + 1,
                        handle[0] + HANDLE / 2 - 1, handle[1] + HANDLE / 2 - 1, 0xFF4A9EFF);
            }
        }

        // Size badge next to the selection.
        String label = selected.source().id() + " (" + EditorOutlinePanel.shortType(selected.element().getType().name())
                + ") " + selected.element().width() + " x " + selected.element().height();
        int labelWidth = font.m_92895_(label) + 6;
        // The badge hangs 3 pixels below the selection's bottom edge and is 11 pixels tall.
        int labelTop = bounds[3] + 3;
        ModernUi.fill(pose, bounds[0], labelTop, bounds[0] + labelWidth, labelTop + 11, 0xFF2563A8);
        font.m_92883_(pose, label, bounds[0] + 3, labelTop + 2, 0xFFFFFFFF);
    }

    /** Anchor point for each resize mode, in scaled-screen pixels. */
    @Nullable
    private static int[] handlePosition(EditorState.DragMode mode, int[] bounds) {
        // Midpoints of the edges anchor the side handles.
        int midX = (bounds[0] + bounds[2]) / 2;
        int midY = (bounds[1] + bounds[3]) / 2;
        return switch (mode) {
            case RESIZE_TOP_LEFT -> new int[]{bounds[0], bounds[1]};
            case RESIZE_TOP -> new int[]{midX, bounds[1]};
            case RESIZE_TOP_RIGHT -> new int[]{bounds[2], bounds[1]};
            case RESIZE_RIGHT -> new int[]{bounds[2], midY};
            case RESIZE_BOTTOM_RIGHT -> new int[]{bounds[2], bounds[3]};
            case RESIZE_BOTTOM -> new int[]{midX, bounds[3]};
            case RESIZE_BOTTOM_LEFT -> new int[]{bounds[0], bounds[3]};
            case RESIZE_LEFT -> new int[]{bounds[0], midY};
            // Modes that are not resizes, such as a move, have no handle; callers skip null.
            default -> null;
        };
    }

    /** Topmost element under the cursor (later elements paint over earlier ones). */
    @Nullable
    private EditorState.PreviewElement elementAt(double mouseX, double mouseY) {
        List<EditorState.PreviewElement> elements = state.previewElements();
        // Walking backwards returns the last-drawn element first, so the one painted on top wins.
        for (int i = elements.size() - 1; i >= 0; i--) {
            EditorState.PreviewElement preview = elements.get(i);
            if (preview.element().isFallbackOnly() || state.isHiddenInEditor(preview.source())) {
                continue;
            }
            int[] bounds = screenBounds(preview.element());
            // Bounds are half-open, so a point on the right or bottom edge belongs to the next
            // element.
            if (mouseX >= bounds[0] && mouseX < bounds[2] && mouseY >= bounds[1] && mouseY < bounds[3]) {
                return preview;
            }
        }
        return null;
    }

    private void renderChest(PoseStack pose, int mouseX, int mouseY) {
        Font font = screen.editorFont();
        float uiScale = screen.uiScale();
        FallbackGuiMapper.ChestPreview chest = state.chest();
        // Without a chest preview, only a centered message is drawn and chestOrigin keeps its last
        // value.
        if (chest == null) {
            ModernUi.textCentered(pose, font, new TextComponent("No fallback preview (see Problems)"),
                    chestRegion.x() + chestRegion.width() / 2.0f, chestRegion.y() + chestRegion.height() / 2.0f,
                    0xFF777777, 1.0f);
            return;
        }

        // Zoom, pan and center the chest the same way as the enhanced view:
        // subregion, scale via the model view, uiScale*zoom for the scissor mapping.
        // Slots and title all render in virtual coordinates.
        float zoom = state.zoom();
        // 7 pixels of margin on each side and 17 pixels for the title above the slots, plus 7
        // below: hence +14 and +24.
        int chestWidth = chest.columns() * CHEST_SLOT + 14;
        int chestHeight = chest.rows() * CHEST_SLOT + 24;
        int left = (int) Math.round(
                (chestRegion.x() + (chestRegion.width() - chestWidth * zoom) / 2.0f + panX) / zoom);
        int top = (int) Math.round(
                (chestRegion.y() + (chestRegion.height() - chestHeight * zoom) / 2.0f + panY) / zoom);
        int virtualMouseX = (int) Math.floor(mouseX / zoom);
        int virtualMouseY = (int) Math.floor(mouseY / zoom);
        boolean mouseInRegion = chestRegion.contains(mouseX, mouseY);
        int hoveredSlot = -1;
        // Stored for clickChest, which maps clicks using the origin from the most recent render.
        chestOrigin = new int[]{left, top};

        PoseStack modelView = RenderSystem.m_157191_();
        modelView.m_85836_();
        modelView.m_85841_(zoom, zoom, 1.0f);
        RenderSystem.m_157182_();
        ScissorHelper.setContentScale(uiScale * zoom);
        try {
            ScissorHelper.enableScissor((int) (chestRegion.x() / zoom), (int) (chestRegion.y() / zoom),
                    (int) Math.ceil(chestRegion.width() / zoom), (int) Math.ceil(chestRegion.height() / zoom));
            // Minecraft-style chest panel.
            ModernUi.fill(pose, left, top, left + chestWidth, top + chestHeight, 0xFFC6C6C6);
            ModernUi.fill(pose, left, top, left + chestWidth, top + 1, 0xFFFFFFFF);
            ModernUi.fill(pose, left, top, left + 1, top + chestHeight, 0xFFFFFFFF);
            ModernUi.fill(pose, left, top + chestHeight - 1, left + chestWidth, top + chestHeight, 0xFF555555);
            ModernUi.fill(pose, left + chestWidth - 1, top, left + chestWidth, top + chestHeight, 0xFF555555);
            font.m_92889_(pose, ModernUi.fit(font, chest.title(), chestWidth - 14), left + 8, top + 6, 0xFF404040);

            // A root selection has no element id, so null here keeps every slot from showing as
            // selected.
            String selectedId = state.selection().isRoot() ? null : state.selection().id();
            for (int slot = 0; slot < chest.items().size(); slot++) {
                // Slots fill row by row: with 9 columns, slot 10 is column 1 of row 1, at left+25,
                // top+35.
                int slotX = left + 7 + (slot % chest.columns()) * CHEST_SLOT;
                int slotY = top + 17 + (slot / chest.columns()) * CHEST_SLOT;
                ModernUi.fill(pose, slotX, slotY, slotX + 18, slotY + 18, 0xFF8B8B8B);
                ModernUi.fill(pose, slotX, slotY, slotX + 17, slotY + 1, 0xFF373737);
                ModernUi.fill(pose, slotX, slotY, slotX + 1, slotY + 17, 0xFF373737);
                ModernUi.fill(pose, slotX + 1, slotY + 17, slotX + 18, slotY + 18, 0xFFFFFFFF);
                ModernUi.fill(pose, slotX + 17, slotY + 1, slotX + 18, slotY + 18, 0xFFFFFFFF);
                ItemStack stack = chest.items().get(slot);
                if (!stack.m_41619_()) {
                    screen.editorItemRenderer().m_115203_(stack, slotX + 1, slotY + 1);
                    screen.editorItemRenderer().m_115169_(font, stack, slotX + 1, slotY + 1);
                }
                // Selected / hover overlays draw above the item sprite, so push
                // their z level in front of the item renderer's own.
                boolean hovered = mouseInRegion
                        && virtualMouseX >= slotX && virtualMouseX < slotX + 18
                        && virtualMouseY >= slotY && virtualMouseY < slotY + 18;
                // Overlays move forward by 300 on the z axis so they are not hidden behind the
                // item sprite; the pop right after keeps the shift from building up across slots.
                pose.m_85836_();
                pose.m_85837_(0, 0, 300);
                if (hovered) {
                    hoveredSlot = slot;
                    ModernUi.fill(pose, slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0x80FFFFFF);
                }
                // Slots map to element ids by index; the selected element's slot gets a blue
                // outline.
                if (selectedId != null && selectedId.equals(chest.slotElementIds().get(slot))) {
                    ModernUi.outline(pose, slotX, slotY, slotX + 18, slotY + 18, 0xFF4A9EFF);
                }
                pose.m_85849_();
            }
            ScissorHelper.disableScissor();
        } finally {
            ScissorHelper.setContentScale(uiScale);
            modelView.m_85849_();
            RenderSystem.m_157182_();
        }

        // Item tooltips draw later in screen space, once the scissor is gone.
        if (hoveredSlot >= 0 && !chest.items().get(hoveredSlot).m_41619_()) {
            hoveredChestItem = chest.items().get(hoveredSlot);
        }
    }

    /**
     * Priority order is the hovered chest item, then the caller's binding tooltip, then a delayed
     * element tooltip.
     */
    void renderTooltip(PoseStack pose, int mouseX, int mouseY, @Nullable Component bindingTooltip) {
        if (hoveredChestItem != null) {
            screen.renderItemTooltip(pose, hoveredChestItem, mouseX, mouseY);
            // Cleared after one use so the item tooltip needs a fresh render to appear again.
            hoveredChestItem = null;
            return;
        }
        if (bindingTooltip != null) {
            screen.m_96602_(pose, bindingTooltip, mouseX, mouseY);
            return;
        }
        // While nothing is hovered or a drag is active, the timer keeps resetting, so the delay
        // starts over once hovering resumes.
        if (hoveredElementId == null || state.dragMode() != EditorState.DragMode.NONE) {
            hoverStart = Util.m_137550_();
            lastTooltipElement = null;
            return;
        }
        if (!hoveredElementId.equals(lastTooltipElement)) {
            lastTooltipElement = hoveredElementId;
            hoverStart = Util.m_137550_();
        }
        // Returns until the same element has stayed hovered for TOOLTIP_DELAY_MS.
        if (Util.m_137550_() - hoverStart < TOOLTIP_DELAY_MS) {
            return;
        }
        // The hit-test runs again on the current mouse position rather than trusting the id
        // recorded in render.
        EditorState.PreviewElement hovered = elementAt(mouseX, mouseY);
        if (hovered == null) {
            return;
        }
        ElementRenderer renderer = ClientElementDescriptors.renderer(hovered.element().getType());
        float zoom = state.zoom();
        // The renderer receives the mouse and GUI origin in virtual units, matching how it drew
        // the element.
        List<Component> tooltip = renderer.getTooltip(hovered.element(),
                (int) (mouseX / zoom), (int) (mouseY / zoom), enhancedLeft(), enhancedTop());
        if (tooltip != null && !tooltip.isEmpty()) {
            screen.m_96597_(pose, tooltip, mouseX, mouseY);
        }
    }

    void click(double mouseX, double mouseY) {
        // In fallback mode chestRegion and enhancedRegion are both the whole panel, so the chest
        // takes every click; in enhanced mode the view check sends clicks on to the enhanced
        // branch.
        if (state.viewMode() != EditorState.ViewMode.ENHANCED && chestRegion.contains(mouseX, mouseY)) {
            clickChest(mouseX, mouseY);
            return;
        }
        if (enhancedRegion.contains(mouseX, mouseY)) {
            clickEnhanced(mouseX, mouseY);
        }
    }

    private void clickEnhanced(double mouseX, double mouseY) {
        float zoom = state.zoom();
        // Click-to-place mode drops a new element where the click lands.
        String insertType = state.pendingInsertType();
        if (insertType != null) {
            state.setPendingInsertType(null);
            // The insert point is the virtual mouse position minus the GUI origin, which makes it
            // relative to the GUI. Mouse 150 at zoom 2 with origin 62 gives x = 13.
            int x = (int) Math.floor(mouseX / zoom) - enhancedLeft();
            int y = (int) Math.floor(mouseY / zoom) - enhancedTop();
            state.insertElement(insertType, x, y);
            return;
        }
        // A resize handle on the selection takes priority over body hit-testing.
        EditorState.PreviewElement selected = state.selectedPreview();
        if (selected != null && !selected.element().isFallbackOnly()) {
            int[] bounds = screenBounds(selected.element());
            for (EditorState.DragMode mode : EditorState.DragMode.values()) {
                int[] handle = handlePosition(mode, bounds);
                // A handle is hit within HANDLE pixels on each axis of its anchor, a 9 by 9 pixel
                // target around it.
                if (handle != null && Math.abs(mouseX - handle[0]) <= HANDLE
                        && Math.abs(mouseY - handle[1]) <= HANDLE) {
                    state.startDrag(mode, mouseX, mouseY);
                    return;
                }
            }
        }
        EditorState.PreviewElement clicked = elementAt(mouseX, mouseY);
        if (clicked == null) {
            // Clicking empty space selects the root of the enhanced document when there is one,
            // else the fallback root.
            state.selectRoot(state.hasDocument(EditorState.Document.ENHANCED)
                    ? EditorState.Document.ENHANCED : EditorState.Document.FALLBACK);
            return;
        }
        state.select(clicked.source());
        JsonObject json = state.selectedJson();
        if (json != null && state.canMove(json)) {
            state.startDrag(EditorState.DragMode.MOVE, mouseX, mouseY);
        } else if (json != null && !json.has("x")) {
            showToast(clicked.source().id() + " fills the GUI and cannot be moved");
        } else {
            showToast("The position of " + clicked.source().id() + " comes from a variable");
        }
    }

    private void clickChest(double mouseX, double mouseY) {
        FallbackGuiMapper.ChestPreview chest = state.chest();
        if (chest == null) {
            return;
        }
        float zoom = state.zoom();
        // Uses chestOrigin from the last render. Zoom 2, origin (62, 30), mouse (150, 100): 75 -
        // 62 - 7 = 6 and 50 - 30 - 17 = 3, which is column 0, row 0, slot 0.
        int virtualX = (int) Math.floor(mouseX / zoom) - chestOrigin[0] - 7;
        int virtualY = (int) Math.floor(mouseY / zoom) - chestOrigin[1] - 17;
        // Checked before dividing, since integer division would round offsets from -1 to -17 up to
        // slot 0.
        if (virtualX < 0 || virtualY < 0) {
            return;
        }
        int column = virtualX / CHEST_SLOT;
        int row = virtualY / CHEST_SLOT;
        // Clicks in the margin to the right of or below the grid map to no slot.
        if (column >= chest.columns() || row >= chest.rows()) {
            return;
        }
        int slot = row * chest.columns() + column;
        String insertType = state.pendingInsertType();
        if (insertType != null) {
            state.setPendingInsertType(null);
            // Click-to-place in the chest targets a slot index rather than a pixel position, and
            // the pending insert type is cleared first.
            state.insertFallbackElement(insertType, slot);
            return;
        }
        String elementId = chest.slotElementIds().get(slot);
        // An empty id marks a slot filled by the fallback layout, with no element behind it.
        if (elementId.isEmpty()) {
            showToast("This slot is placed by the fallback layout");
            return;
        }
        // The fallback document is searched first, so a slot id present in both documents selects
        // the fallback element.
        for (EditorState.Document document : List.of(EditorState.Document.FALLBACK, EditorState.Document.ENHANCED)) {
            EditorState.Selection target = new EditorState.Selection(document, elementId);
            if (state.findElement(target) != null) {
                state.select(target);
                return;
            }
        }
        showToast("Slot belongs to " + elementId + " (fallback navigation)");
    }

    void startPan(double mouseX, double mouseY) {
        this.panning = true;
        this.panStartMouseX = mouseX;
        this.panStartMouseY = mouseY;
        this.panStartX = panX;
        this.panStartY = panY;
    }

    boolean dragPan(double mouseX, double mouseY) {
        if (!panning) {
            return false;
        }
        // The offset is absolute from the start values, so a dropped drag event cannot make the
        // drift build up.
        panX = panStartX + (mouseX - panStartMouseX);
        panY = panStartY + (mouseY - panStartMouseY);
        return true;
    }

    /**
     * Returns false when no pan was active, so the caller can tell whether the release belonged to
     * a pan.
     */
    boolean endPan() {
        if (!panning) {
            return false;
        }
        panning = false;
        return true;
    }
}
