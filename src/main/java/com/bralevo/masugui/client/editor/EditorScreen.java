/*
 * Runs the client-side screen for editing a GUI document that a server opened, drawing it at its
 * own scale and routing input to its panels. One EditorState is shared by the toolbar, outline,
 * problems panel, canvas and inspector, and all of them read and change it. Each frame, rendering
 * first clears the hit targets and the panels then register clickable rectangles into them, which
 * later clicks look up. Edits raise the state's revision; the tick waits until edits pause and
 * then sends both document variants to the server as a preview request. Responses are matched back
 * by request id, and saving uses the same request with a save flag.
 */
package com.bralevo.masugui.client.editor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.client.ClientGuiState;
import com.bralevo.masugui.client.render.ModernUi;
import com.bralevo.masugui.client.render.ScissorHelper;
import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.packets.EditorOpenPacket;
import com.bralevo.masugui.network.packets.EditorPreviewPacket;
import com.bralevo.masugui.network.packets.EditorPreviewRequestPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public final class EditorScreen extends Screen {
    /**
     * An edit must sit unchanged this many milliseconds, with no drag in progress, before a
     * preview request is sent.
     */
    private static final int PREVIEW_DELAY_MS = 150;
    /**
     * Minimum virtual size in scaled units; the editor scale is lowered until the window holds at
     * least this many units each way.
     */
    private static final int MIN_VIRTUAL_WIDTH = 800;
    private static final int MIN_VIRTUAL_HEIGHT = 450;

    private final EditorState state;
    private EditorInspector inspector;
    private final EditorHitTargets hitTargets = new EditorHitTargets();
    private final EditorToolbar toolbar;
    private final EditorOutlinePanel outlinePanel;
    private final EditorProblemsPanel problemsPanel;
    private final EditorCanvas canvas;
    /**
     * Ratio of editor scale to GUI scale; drawing is multiplied by it and incoming mouse
     * coordinates are divided by it.
     */
    private float uiScale = 1.0F;
    private EditorLayout layout = new EditorLayout(0, 0, 0, 0, 0);
    private boolean spaceDown;
    private int requestCounter;
    /**
     * Revision of the state when the last preview request went out; -1 means none has been sent
     * yet.
     */
    private int requestedRevision = -1;
    private long changedAt;
    private int lastSeenRevision;
    /**
     * Request id of the save still waiting for a response, or -1 when no save is pending.
     */
    private int saveRequestId = -1;
    /**
     * Snapshot taken when the save was sent, so edits made while waiting are not what markSaved
     * receives.
     */
    private String saveSnapshot = "";
    private boolean zoomFitted;
    /**
     * Set by the first Esc on a dirty document; any later revision change clears it again.
     */
    private boolean closeConfirmPending;
    /**
     * Holds a deep copy, so later edits to the selected element do not alter what gets pasted.
     */
    private @Nullable JsonObject clipboard;

    public EditorScreen(EditorOpenPacket packet) {
        super(new TextComponent("MasuGUI Editor - " + packet.modId() + "/" + packet.guiName()));
        this.state = new EditorState(packet);
        this.toolbar = new EditorToolbar(this, state, hitTargets);
        this.outlinePanel = new EditorOutlinePanel(this, state, hitTargets);
        this.problemsPanel = new EditorProblemsPanel(this, state, hitTargets);
        this.canvas = new EditorCanvas(this, state);
    }

    /**
     * Rebuilds the scale, layout and panel bounds whenever it runs; zoom fitting and the first
     * preview request happen only once.
     */
    @Override
    protected void m_7856_() {
        double guiScale = Minecraft.m_91087_().m_91268_().m_85449_();
        int windowWidth = Minecraft.m_91087_().m_91268_().m_85441_();
        int windowHeight = Minecraft.m_91087_().m_91268_().m_85442_();
        // Integer division picks how many whole minimum-sized views fit; e.g. guiScale 3 on a
        // 1920x1080 window gives min(3, min(2, 2)) = 2, so uiScale = 2/3.
        double editorScale = Math.max(1.0, Math.min(guiScale,
                Math.min(windowWidth / MIN_VIRTUAL_WIDTH, windowHeight / MIN_VIRTUAL_HEIGHT)));
        this.uiScale = (float) (editorScale / guiScale);
        // Converts f_96543_ and f_96544_ into virtual units; with uiScale 2/3, a value of 640
        // becomes 960.
        this.f_96543_ = Math.round(this.f_96543_ / this.uiScale);
        this.f_96544_ = Math.round(this.f_96544_ / this.uiScale);
        // Each panel size is a share of the virtual size clamped to a range; a width of 960 gives
        // 960/6 = 160 and 960*2/9 = 213.
        this.layout = new EditorLayout(
                this.f_96543_,
                this.f_96544_,
                clamp(this.f_96543_ / 6, 112, 160),
                clamp(this.f_96543_ * 2 / 9, 140, 220),
                clamp(this.f_96544_ / 6, 44, 100));
        int canvasBottom = layout.canvasBottom();
        canvas.setBounds(new EditorRegion(layout.leftWidth(), EditorLayout.TOP_HEIGHT,
                this.f_96543_ - layout.leftWidth() - layout.rightWidth(), canvasBottom - EditorLayout.TOP_HEIGHT));
        // The inspector is kept across re-runs so its focus and field contents survive a resize.
        if (inspector == null) {
            inspector = new EditorInspector(state, this.f_96547_);
        }
        inspector.setBounds(this.f_96543_ - layout.rightWidth(), EditorLayout.TOP_HEIGHT, layout.rightWidth(), canvasBottom - EditorLayout.TOP_HEIGHT);
        if (!zoomFitted) {
            zoomFitted = true;
            canvas.fitZoomToView();
        }
        // Sends the first preview only if none has been sent; later runs leave that to the tick's
        // debounce.
        if (requestedRevision < 0) {
            requestPreview(false, false);
        }
    }

    /** Changes the view mode and re-fits the zoom for the new layout. */
    void setViewMode(EditorState.ViewMode mode) {
        state.setViewMode(mode);
        canvas.fitZoomToView();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The two checks are independent: a save response shows its toast even when newer previews are
     * in flight, while only the response to the newest request updates the preview, so stale
     * replies are dropped.
     */
    public void applyPreview(EditorPreviewPacket packet) {
        if (packet.requestId() == saveRequestId) {
            this.saveRequestId = -1;
            if (packet.saved()) {
                state.markSaved(saveSnapshot);
            }
            canvas.showToast(packet.saved() ? "Saved" : "Not saved: see Problems");
        }
        if (packet.requestId() == requestCounter) {
            state.applyPreview(packet);
        }
    }

    /**
     * Each request gets a fresh id; recording the current revision stops the tick from resending
     * until the state changes again.
     */
    private void requestPreview(boolean save, boolean force) {
        int requestId = ++requestCounter;
        this.requestedRevision = state.revision();
        if (save) {
            this.saveRequestId = requestId;
            this.saveSnapshot = state.snapshot();
        }
        MasuGuiNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                new EditorPreviewRequestPacket(requestId, state.modId(), state.guiName(),
                        state.documentJson(EditorState.Document.ENHANCED), state.documentJson(EditorState.Document.FALLBACK),
                        save, force));
    }

    /** Triggers a save, unfocusing any text field first. */
    void save(boolean force) {
        inspector.unfocus();
        requestPreview(true, force);
        canvas.showToast(force ? "Saving despite problems..." : "Saving...");
    }

    void unfocusInspector() {
        inspector.unfocus();
    }

    void insertIntoFocusedField(String text) {
        inspector.insertIntoFocused(text);
    }

    Font editorFont() {
        return f_96547_;
    }

    ItemRenderer editorItemRenderer() {
        return f_96542_;
    }

    float uiScale() {
        return uiScale;
    }

    void renderItemTooltip(PoseStack pose, ItemStack item, int mouseX, int mouseY) {
        m_6057_(pose, item, mouseX, mouseY);
    }

    /**
     * Tracks when the revision last changed and sends a preview once edits have paused.
     */
    @Override
    public void m_96624_() {
        inspector.tick();
        if (state.revision() != lastSeenRevision) {
            this.lastSeenRevision = state.revision();
            this.changedAt = Util.m_137550_();
            this.closeConfirmPending = false;
        }
        // E.g. edits at t=0 and t=100 ms send one request at the first tick at or after 250 ms;
        // nothing is sent while a drag is active.
        if (state.revision() != requestedRevision
                && state.dragMode() == EditorState.DragMode.NONE
                && Util.m_137550_() - changedAt >= PREVIEW_DELAY_MS) {
            requestPreview(false, false);
        }
    }

    /**
     * Pushes a scaled model-view matrix and sets the scissor scale so all panels draw in virtual
     * units.
     */
    @Override
    public void m_6305_(PoseStack pose, int screenMouseX, int screenMouseY, float partialTick) {
        PoseStack modelView = RenderSystem.m_157191_();
        modelView.m_85836_();
        modelView.m_85841_(uiScale, uiScale, 1.0F);
        RenderSystem.m_157182_();
        ScissorHelper.setContentScale(uiScale);
        // The finally block resets the scissor scale and pops the matrix even if rendering throws,
        // so later drawing is not left scaled.
        try {
            renderEditor(pose, (int) (screenMouseX / uiScale), (int) (screenMouseY / uiScale), partialTick);
        } finally {
            ScissorHelper.setContentScale(1.0F);
            modelView.m_85849_();
            RenderSystem.m_157182_();
        }
    }

    /**
     * Hit targets are cleared and then refilled by the panels as they draw, so clicks match what
     * was drawn in the last frame; panels drawn later sit on top of the canvas.
     */
    private void renderEditor(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        hitTargets.clear();
        canvas.layoutRegions();
        ModernUi.fill(pose, 0, 0, this.f_96543_, this.f_96544_, 0xFF0B0B0B);
        canvas.render(pose, mouseX, mouseY);
        outlinePanel.render(pose, layout, mouseX, mouseY);
        inspector.render(pose, mouseX, mouseY, partialTick);
        problemsPanel.render(pose, layout, mouseX, mouseY);
        toolbar.renderTopBar(pose, layout, mouseX, mouseY);
        toolbar.renderStatusBar(pose, layout);
        canvas.renderTooltip(pose, mouseX, mouseY, outlinePanel.bindingTooltip());
    }

    /**
     * Clicks are offered in order to the inspector, to registered hit targets on left click, to
     * panning, and finally to canvas selection.
     */
    @Override
    public boolean m_6375_(double screenMouseX, double screenMouseY, int button) {
        double mouseX = screenMouseX / uiScale;
        double mouseY = screenMouseY / uiScale;
        if (inspector.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // Targets that keep focus let toolbar-style actions run without ending text entry in the
        // inspector.
        if (button == 0) {
            EditorHitTargets.Target target = hitTargets.at(mouseX, mouseY);
            if (target != null) {
                if (!target.keepsFocus()) {
                    inspector.unfocus();
                }
                target.action().run();
                return true;
            }
        }
        inspector.unfocus();
        // Middle click, or left click while Space is held, starts a pan, but only inside the
        // canvas.
        if (button == 2 || (button == 0 && spaceDown)) {
            if (canvas.contains(mouseX, mouseY)) {
                canvas.startPan(mouseX, mouseY);
                return true;
            }
        }
        if (button != 0) {
            return false;
        }
        if (!canvas.contains(mouseX, mouseY)) {
            return false;
        }
        canvas.click(mouseX, mouseY);
        return true;
    }

    /**
     * Panning takes priority over dragging an element, so only one of them moves at a time.
     */
    @Override
    public boolean m_7979_(double screenMouseX, double screenMouseY, int button, double dragX, double dragY) {
        double mouseX = screenMouseX / uiScale;
        double mouseY = screenMouseY / uiScale;
        if (canvas.dragPan(mouseX, mouseY)) {
            return true;
        }
        if (state.dragMode() != EditorState.DragMode.NONE) {
            state.updateDrag(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /**
     * Ends a pan or an element drag without using the release position.
     */
    @Override
    public boolean m_6348_(double screenMouseX, double screenMouseY, int button) {
        if (canvas.endPan()) {
            return true;
        }
        if (state.dragMode() != EditorState.DragMode.NONE) {
            state.endDrag();
            return true;
        }
        return false;
    }

    /**
     * Scroll goes to the first panel that claims it; on the canvas only the sign of delta matters,
     * giving one zoom step per event.
     */
    @Override
    public boolean m_6050_(double screenMouseX, double screenMouseY, double delta) {
        double mouseX = screenMouseX / uiScale;
        double mouseY = screenMouseY / uiScale;
        if (inspector.mouseScrolled(mouseX, mouseY, delta)) {
            return true;
        }
        if (outlinePanel.mouseScrolled(layout, mouseX, mouseY, delta)) {
            return true;
        }
        if (problemsPanel.mouseScrolled(layout, mouseY, delta)) {
            return true;
        }
        if (canvas.contains(mouseX, mouseY)) {
            state.zoomBy(delta > 0 ? 1.0F : -1.0F);
            return true;
        }
        return false;
    }

    /**
     * Typed characters go only to the inspector, so they are ignored when no field has focus.
     */
    @Override
    public boolean m_5534_(char character, int modifiers) {
        return inspector.charTyped(character, modifiers);
    }

    /**
     * Clears the Space pan modifier on key release; it is set in the key-press switch.
     */
    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_SPACE) {
            spaceDown = false;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        boolean control = m_96637_();
        // Ctrl+S is checked before field focus so saving works while typing; holding Shift forces
        // the save despite problems.
        if (control && keyCode == GLFW.GLFW_KEY_S) {
            save(Screen.m_96638_());
            return true;
        }
        // Field typing takes the keyboard; shortcuts must not steal letters from fields.
        if (inspector.hasFocus()) {
            return inspector.keyPressed(keyCode, scanCode, modifiers);
        }
        if (control) {
            return controlShortcut(keyCode);
        }
        // Arrow step is 10 with Shift, otherwise the grid snap with at least 1, so a snap of 0
        // still moves by one unit.
        int step = Screen.m_96638_() ? 10 : Math.max(1, state.gridSnap());
        switch (keyCode) {
            case GLFW.GLFW_KEY_ESCAPE -> escape();
            case GLFW.GLFW_KEY_DELETE, GLFW.GLFW_KEY_BACKSPACE -> state.deleteSelected();
            case GLFW.GLFW_KEY_LEFT -> state.nudgeSelected(-step, 0);
            case GLFW.GLFW_KEY_RIGHT -> state.nudgeSelected(step, 0);
            case GLFW.GLFW_KEY_UP -> state.nudgeSelected(0, -step);
            case GLFW.GLFW_KEY_DOWN -> state.nudgeSelected(0, step);
            // Page Up moves the selection one place forward in element order and Page Down one
            // place back.
            case GLFW.GLFW_KEY_PAGE_UP -> state.moveSelectedInOrder(1);
            case GLFW.GLFW_KEY_PAGE_DOWN -> state.moveSelectedInOrder(-1);
            case GLFW.GLFW_KEY_SPACE -> spaceDown = true;
            case GLFW.GLFW_KEY_1 -> setViewMode(EditorState.ViewMode.ENHANCED);
            case GLFW.GLFW_KEY_2 -> setViewMode(EditorState.ViewMode.FALLBACK);
            case GLFW.GLFW_KEY_3 -> setViewMode(EditorState.ViewMode.SIDE_BY_SIDE);
            case GLFW.GLFW_KEY_G -> state.setGridVisible(!state.gridVisible());
            default -> {
                return super.m_7933_(keyCode, scanCode, modifiers);
            }
        }
        return true;
    }

    /**
     * Handles Ctrl key combinations and returns false for any key it does not use.
     */
    private boolean controlShortcut(int keyCode) {
        switch (keyCode) {
            case GLFW.GLFW_KEY_Z -> {
                // Ctrl+Shift+Z redoes, as Ctrl+Y does.
                if (Screen.m_96638_()) {
                    state.redo();
                } else {
                    state.undo();
                }
            }
            case GLFW.GLFW_KEY_Y -> state.redo();
            case GLFW.GLFW_KEY_C -> {
                // The root cannot be copied; only a non-root selection fills the clipboard.
                JsonObject selected = state.selection().isRoot() ? null : state.selectedJson();
                if (selected != null) {
                    clipboard = selected.deepCopy();
                    canvas.showToast("Copied " + state.selection().id());
                }
            }
            case GLFW.GLFW_KEY_V -> {
                if (clipboard != null) {
                    // Paste offset slightly so the copy is visible next to the source.
                    state.pasteElement(clipboard,
                            EditorState.intField(clipboard, "x", 0) + 10,
                            EditorState.intField(clipboard, "y", 0) + 10);
                }
            }
            case GLFW.GLFW_KEY_D -> state.duplicateSelected();
            case GLFW.GLFW_KEY_EQUAL -> state.zoomBy(1.0F);
            case GLFW.GLFW_KEY_MINUS -> state.zoomBy(-1.0F);
            case GLFW.GLFW_KEY_0 -> canvas.fitZoomToView();
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Esc first cancels a pending insert; on a dirty document the first press only warns, and the
     * next press, with no edit in between, closes the screen.
     */
    private void escape() {
        if (state.pendingInsertType() != null) {
            state.setPendingInsertType(null);
        } else if (state.isDirty() && !closeConfirmPending) {
            closeConfirmPending = true;
            canvas.showToast("Unsaved changes: Esc again to discard, Ctrl+S to save");
        } else {
            m_7379_();
        }
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    /**
     * Resets the shared client GUI state before the superclass handling runs.
     */
    @Override
    public void m_7861_() {
        ClientGuiState.reset();
        super.m_7861_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
