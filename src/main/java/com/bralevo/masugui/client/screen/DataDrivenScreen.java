package com.bralevo.masugui.client.screen;

import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.input.ClickData;
import com.bralevo.masugui.client.render.DropdownRenderer;
import com.bralevo.masugui.client.render.PaneLayout;
import com.bralevo.masugui.client.render.WindowChrome;
import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.packets.InteractionPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.PacketDistributor;

/**
 * The client-side GUI. This stays deliberately thin: it owns the {@link GuiDefinition},
 * wires the collaborators, and answers Minecraft's lifecycle callbacks.
 * <ul>
 *   <li>{@code ScreenRenderer} paints the frame; {@code ScreenInput} routes input over the
 *       widget list of {@code ScreenElements}; {@code ScreenEditBoxes} owns the text-field
 *       overlay; {@code PlayerInventoryPanel} paints the built-in inventory grid.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public class DataDrivenScreen extends Screen {

    private static final int SCREEN_MARGIN = 8;

    private GuiDefinition definition;
    // The GUI is painted in content space, scaled by contentScale. guiLeft/guiTop place the
    // definition's origin in that space; mouse input is mapped into it by toContent().
    private int guiLeft;
    private int guiTop;
    private ItemStack cursorItem = ItemStack.f_41583_;

    private int screenWidth;
    private int screenHeight;
    private float contentScale = 1f;

    private final ScreenElements elements = new ScreenElements();
    private final ScreenEditBoxes editBoxes = new ScreenEditBoxes(this);
    private final PlayerInventoryPanel inventoryPanel = new PlayerInventoryPanel(this);
    private final ScreenInput input = new ScreenInput(this, elements, editBoxes);
    private final ScreenRenderer renderer = new ScreenRenderer(this, elements, editBoxes, inventoryPanel);
    private final ConfirmDialog confirmDialog = new ConfirmDialog();

    public DataDrivenScreen(GuiDefinition definition) {
        super(definition.title());
        this.definition = definition;
    }

    public String getGuiId() {
        return definition.guiId();
    }

    /** Swap in a freshly-synced definition when the server pushes a data change. */
    public void replaceDefinition(GuiDefinition newDefinition, boolean sameGui) {
        editBoxes.stopStepperEdit(false); // the old layout's coordinates no longer exist
        // A confirm prompt survives a repaint of the same gui only while its button still exists
        // and is still visible and enabled; switching to a different gui always closes it.
        if (!sameGui || !confirmDialog.stillApplies(newDefinition)) {
            confirmDialog.close();
        }
        // Assign the new definition before layout(), which reads it to size the content space.
        definition = newDefinition;
        layout(); // the scale derives from the definition's size, so re-fit
        // A different gui starts with no hover state and an empty cursor; a same-gui
        // repaint keeps both.
        if (!sameGui) {
            renderer.resetHover();
            cursorItem = ItemStack.f_41583_;
        }
        // The widget lists are rebuilt only after the new definition and layout are in place.
        elements.rebuild(definition);
        editBoxes.rebuild(definition);
    }

    /** Apply a partial replacement for only a few elements by id. */
    public void updateElements(net.minecraft.nbt.ListTag updatedElements) {
        // Work on a copy. The definition is replaced through withElements, never edited in place.
        java.util.List<com.bralevo.masugui.element.GuiElement> currentElements = new java.util.ArrayList<>(definition.elements());
        for (int i = 0; i < updatedElements.size(); i++) {
            net.minecraft.nbt.CompoundTag elementTag = updatedElements.m_128728_(i);
            com.bralevo.masugui.element.GuiElement updated = com.bralevo.masugui.element.ElementSerializer.fromNbt(elementTag);
            if (updated != null) {
                // A replaced element moves to the end of the list. If an id repeats within one
                // update, the last entry wins. Tags that fail to parse are skipped without notice.
                currentElements.removeIf(e -> e.id().equals(updated.id()));
                currentElements.add(updated);
            }
        }
        definition = definition.withElements(currentElements);
        // An open confirm prompt closes once its button is gone, hidden or disabled.
        if (!confirmDialog.stillApplies(definition)) {
            confirmDialog.close();
        }
        // Drop client state kept for elements that are no longer in the definition.
        com.bralevo.masugui.client.ClientGuiState.retainFor(definition);
        // Rebuild the widget/edit-box lists from the definition — they hold their own element
        // references, so without this a button's fresh label would never show.
        elements.rebuild(definition);
        editBoxes.rebuild(definition);
    }

    @Override
    protected void m_7856_() {
        editBoxes.stopStepperEdit(false); // widgets are rebuilt; the open field dies with them
        super.m_7856_();
        // Record the real screen size now, because layout() overwrites the width and height fields
        // with the content-space size.
        screenWidth = this.f_96543_;
        screenHeight = this.f_96544_;
        // The layout must run before the rebuilds, so the widgets see the new origin and scale.
        layout();
        elements.rebuild(definition);
        editBoxes.rebuild(definition);
    }

    private void layout() {
        DrawnBounds bounds = drawnBounds(definition);
        int drawnWidth = bounds.right() - bounds.left();
        int drawnHeight = bounds.bottom() - bounds.top();
        // The whole pane is painted into a content space and shrunk as a unit to fit the
        // screen minus a margin, never grown beyond 1:1.
        contentScale = Math.min(1f, Math.min(
                (float) (screenWidth - SCREEN_MARGIN) / drawnWidth,
                (float) (screenHeight - SCREEN_MARGIN) / drawnHeight));
        // Content-space geometry: the gui scales around its top-left, so the content space
        // both covers the whole screen at the scaled size and places the body centred.
        this.f_96543_ = Math.round(screenWidth / contentScale);
        this.f_96544_ = Math.round(screenHeight / contentScale);
        // Subtracting bounds.left centres the drawn span, overhang included, not the bare body.
        // With a 7 px plain frame, guiLeft = (W - (w + 14)) / 2 + 7.
        guiLeft = (f_96543_ - drawnWidth) / 2 - bounds.left();
        guiTop = (f_96544_ - drawnHeight) / 2 - bounds.top();
    }

    /** The drawn span of the pane relative to the definition's origin, overhang included.
     *  With window chrome the chrome's bounds (plus a 1 px overhang) are merged with the
     *  body; otherwise a plain frame adds {@code 6 + 1} px on every side, or nothing when
     *  a background texture is set. */
    private static DrawnBounds drawnBounds(GuiDefinition definition) {
        // This is the 1 px every frame is drawn past its nominal edge.
        int overhang = 1;
        PaneLayout panes = PaneLayout.of(definition.elements());
        if (panes != null) {
            WindowChrome chrome = panes.chrome();
            return new DrawnBounds(
                    Math.min(0, chrome.left() - overhang),
                    Math.min(0, chrome.top() - overhang),
                    Math.max(definition.width(), chrome.right() + overhang),
                    Math.max(definition.height(), chrome.bottom() + overhang));
        }
        int frame = definition.backgroundTexture() != null ? 0 : 6 + overhang;
        return new DrawnBounds(-frame, -frame, definition.width() + frame, definition.height() + frame);
    }

    private record DrawnBounds(int left, int top, int right, int bottom) {}

    /** Where the player's mouse lands in content-space — the one coordinate space the GUI is
     *  painted and judged in. */
    private double toContent(double screenCoordinate) {
        // contentScale never exceeds 1, so content coordinates are never smaller than screen
        // coordinates.
        return screenCoordinate / contentScale;
    }

    @Override
    public void m_96624_() {
        super.m_96624_();
        com.bralevo.masugui.client.animation.AnimationManager.tick();
        com.bralevo.masugui.client.effect.CellAnimationManager.tick();
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        renderer.render(poseStack, mouseX, mouseY, partialTick, contentScale);
    }

    @Override
    public boolean m_6375_(double screenMouseX, double screenMouseY, int button) {
        double mouseX = toContent(screenMouseX);
        double mouseY = toContent(screenMouseY);
        if (confirmDialog.isOpen()) {
            // Modal: everything underneath is blocked, and dismissal means cancel.
            confirmDialog.click(f_96547_, getGuiLeft(), getGuiTop(), getDefinition().width(), getDefinition().height(), mouseX, mouseY)
                    .ifPresent(this::sendConfirmed);
            return true;
        }
        // A click outside an open stepper field ends the edit first.
        if (editBoxes.editingStepper()) {
            if (editBoxes.stepperFieldContains(mouseX, mouseY)) {
                return editBoxes.clickStepperField(mouseX, mouseY, button);
            }
            editBoxes.stopStepperEdit(true); // commits the edit, then the click goes on
        }
        // This is checked before super, so widgets under the floating list never get the click.
        if (input.clickExpandedDropdown(mouseX, mouseY)) {
            return true; // an open dropdown swallows the click wherever it lands
        }
        // Vanilla widgets get content-space coordinates, because they are laid out and painted in
        // that space.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (input.clickElements(mouseX, mouseY, button)) {
            return true;
        }
        // A click on the built-in player inventory grid is sent to the server as a
        // click on the slot under the mouse.
        int playerInvSlot = inventoryPanel.slotAt(mouseX, mouseY);
        if (playerInvSlot >= 0) {
            // "__player_inv" marks a player-inventory click. The data carries the mouse button and
            // the inventory slot index.
            sendInteraction("__player_inv", InteractionType.CLICK, ClickData.of(button, playerInvSlot));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double screenMouseX, double screenMouseY, double delta) {
        double mouseX = toContent(screenMouseX);
        double mouseY = toContent(screenMouseY);
        if (confirmDialog.isOpen()) {
            return true; // modal: nothing underneath scrolls
        }
        // A floating dropdown list owns the wheel while open, over whatever is beneath.
        if (DropdownRenderer.hasAnyExpanded()) {
            // The wheel is consumed with nothing scrolled, so no widget under the list moves.
            return true;
        }
        if (super.m_6050_(mouseX, mouseY, delta)) {
            return true;
        }
        return input.scrollElements(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7979_(double screenMouseX, double screenMouseY, int button, double screenDragX, double screenDragY) {
        double mouseX = toContent(screenMouseX);
        double mouseY = toContent(screenMouseY);
        // Drag deltas are scaled as well, so a drag tracks the pointer at any contentScale.
        if (super.m_7979_(mouseX, mouseY, button, toContent(screenDragX), toContent(screenDragY))) {
            return true;
        }
        return input.dragElements(mouseX, mouseY);
    }

    @Override
    public boolean m_6348_(double screenMouseX, double screenMouseY, int button) {
        double mouseX = toContent(screenMouseX);
        double mouseY = toContent(screenMouseY);
        // Elements finish their own press first. Vanilla widgets only see a release that no
        // element used.
        if (input.releaseElements()) {
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (confirmDialog.isOpen()) {
            if (keyCode == 257 || keyCode == 335) { // Enter / numpad Enter confirm
                confirmDialog.confirmByKey().ifPresent(this::sendConfirmed);
            } else if (keyCode == 256) { // Escape cancels, like a click outside
                confirmDialog.close();
            }
            return true; // modal: nothing else sees keys
        }
        // The edit boxes get keys first.
        if (editBoxes.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        // While a text field has focus keys are for typing — without this guard the
        // inventory key would close the whole gui mid-sentence.
        if (!editBoxes.anyTextFieldFocused() && Minecraft.m_91087_().f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
            // This goes through the normal close path, so the CLOSE packet is still sent.
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public void m_7379_() {
        // Client state is cleared before the CLOSE packet, which carries an empty element id and
        // an empty tag. Only after that does the vanilla close run.
        com.bralevo.masugui.client.animation.AnimationManager.clear();
        com.bralevo.masugui.client.effect.CellAnimationManager.clear();
        com.bralevo.masugui.client.effect.RewardRevealRenderer.clear();
        com.bralevo.masugui.client.ClientGuiState.reset();
        sendInteraction("", InteractionType.CLOSE, new CompoundTag());
        super.m_7379_();
    }

    /** The game keeps running behind this screen. */
    @Override
    public boolean m_7043_() {
        return false;
    }

    // --- seams used by the collaborator classes --------------------------------

    /** Plays the standard UI button click. */
    void playClickSound() {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance
                        .m_119752_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0f));
    }

    /** Raises the confirm prompt for the given request. */
    void askToConfirm(ConfirmDialog.Pending request) {
        confirmDialog.open(request);
    }

    ConfirmDialog confirmDialog() {
        return confirmDialog;
    }

    private void sendConfirmed(ConfirmDialog.Pending confirmed) {
        playClickSound();
        // This sends the click data captured when the prompt opened, not data from the confirming
        // click.
        sendInteraction(confirmed.elementId(), InteractionType.CLICK, confirmed.clickData());
    }

    void sendInteraction(String elementId, InteractionType type, CompoundTag data) {
        MasuGuiNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                new InteractionPacket(definition.guiId(), elementId, type, data));
    }

    Font screenFont() {
        return this.f_96547_;
    }

    ItemRenderer screenItemRenderer() {
        return this.f_96542_;
    }

    void addEditBox(EditBox box) {
        this.m_142416_(box);
    }

    void removeEditBox(EditBox box) {
        this.m_169411_(box);
    }

    void renderWidgets(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    void renderItemTooltip(PoseStack poseStack, ItemStack item, int mouseX, int mouseY) {
        this.m_6057_(poseStack, item, mouseX, mouseY);
    }

    public GuiDefinition getDefinition() {
        return definition;
    }

    public int getGuiLeft() {
        return guiLeft;
    }

    public int getGuiTop() {
        return guiTop;
    }

    public void setCursorItem(ItemStack item) {
        // null becomes the empty stack, so getCursorItem never returns null.
        this.cursorItem = item != null ? item : ItemStack.f_41583_;
    }

    public ItemStack getCursorItem() {
        return cursorItem;
    }

}
