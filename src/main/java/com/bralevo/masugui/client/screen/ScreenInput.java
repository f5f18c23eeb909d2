package com.bralevo.masugui.client.screen;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.client.descriptor.ClientElementDescriptor;
import com.bralevo.masugui.client.descriptor.ClientElementDescriptors;
import com.bralevo.masugui.client.input.DropdownInput;
import com.bralevo.masugui.client.input.ElementInputContext;
import com.bralevo.masugui.client.render.DropdownRenderer;
import com.bralevo.masugui.element.Dropdown;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Stepper;

import net.minecraft.client.gui.Font;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Routes mouse click/scroll/drag/release input to the element descriptors in priority order:
 * an expanded dropdown overlay first, then click-order element hit tests, then scrollbar press
 * and drag. Also serves as the {@link ElementInputContext} bridge the element input modules consume.
 */
@OnlyIn(Dist.CLIENT)
final class ScreenInput implements ElementInputContext {

    private final DataDrivenScreen screen;
    private final ScreenElements elements;
    private final ScreenEditBoxes editBoxes;

    ScreenInput(DataDrivenScreen screen, ScreenElements elements, ScreenEditBoxes editBoxes) {
        this.screen = screen;
        this.elements = elements;
        this.editBoxes = editBoxes;
    }

    /**
     * An open Dropdown paints its options outside its own bounds, so it gets the click before any
     * element hit test.
     *
     * <p>Returns false when no dropdown is expanded; otherwise true, after either picking an
     * option or collapsing all dropdowns.
     */
    boolean clickExpandedDropdown(double mouseX, double mouseY) {
        // Returning false lets the caller go on to normal element hit tests.
        if (!DropdownRenderer.hasAnyExpanded()) {
            return false;
        }
        // Options are tried in draw order; the first dropdown that claims the click wins.
        for (GuiElement element : elements.drawOrder()) {
            if (element.isVisible() && !element.isFallbackOnly()
                    && element instanceof Dropdown dropdown
                    && DropdownInput.clickExpandedOption(dropdown, this, mouseX, mouseY)) {
                return true;
            }
        }
        // A click outside every option is still consumed: it only collapses the dropdowns and
        // never reaches the elements beneath.
        DropdownRenderer.collapseAll();
        return true;
    }

    boolean clickElements(double mouseX, double mouseY, int button) {
        // Topmost elements get first claim on a click: iterate the high-Z-first ordering.
        for (GuiElement element : elements.clickOrder()) {
            if (element.isVisible()
                    && !element.isFallbackOnly()
                    && element.containsPoint(mouseX, mouseY, guiLeft(), guiTop())
                    && descriptor(element).mouseClicked(element, this, mouseX, mouseY, button)) {
                return true;
            }
        }
        // Then let any element's scrollbar take the press.
        for (GuiElement element : elements.drawOrder()) {
            if (element.isVisible() && !element.isFallbackOnly()
                    && descriptor(element).pressScrollbar(element, this, mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    boolean scrollElements(double mouseX, double mouseY, double delta) {
        // Elements that scroll before containers get the wheel first, topmost first.
        for (GuiElement element : elements.clickOrder()) {
            if (element.isVisible()
                    && !element.isFallbackOnly()
                    && element.containsPoint(mouseX, mouseY, guiLeft(), guiTop())) {
                ClientElementDescriptor<?> descriptor = descriptor(element);
                if (descriptor.scrollsBeforeContainers() && descriptor.mouseScrolled(element, this, delta)) {
                    return true;
                }
            }
        }
        // Then the remaining elements, topmost first.
        for (GuiElement element : elements.clickOrder()) {
            if (element.isVisible()
                    && !element.isFallbackOnly()
                    && element.containsPoint(mouseX, mouseY, guiLeft(), guiTop())) {
                ClientElementDescriptor<?> descriptor = descriptor(element);
                if (!descriptor.scrollsBeforeContainers() && descriptor.mouseScrolled(element, this, delta)) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean dragElements(double mouseX, double mouseY) {
        // Drag and release skip visibility and bounds checks, so an element that started a drag
        // keeps receiving it outside its area.
        for (GuiElement element : elements.drawOrder()) {
            if (descriptor(element).mouseDragged(element, this, mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    boolean releaseElements() {
        for (GuiElement element : elements.drawOrder()) {
            if (descriptor(element).mouseReleased(element, this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The descriptor is looked up by element type on every call.
     */
    private static ClientElementDescriptor<?> descriptor(GuiElement element) {
        return ClientElementDescriptors.get(element.getType());
    }

    // --- ElementInputContext bridge ---

    @Override
    public int guiLeft() {
        return screen.getGuiLeft();
    }

    @Override
    public int guiTop() {
        return screen.getGuiTop();
    }

    /** The screen's font. */
    @Override
    public Font font() {
        return screen.screenFont();
    }

    @Override
    public void sendInteraction(String elementId, InteractionType type, CompoundTag data) {
        screen.sendInteraction(elementId, type, data);
    }

    @Override
    public void askToConfirm(String elementId, CompoundTag clickData, String message, Component confirmLabel) {
        // The request is wrapped in ConfirmDialog.Pending, carrying the id and click data, and
        // handed to the screen.
        screen.askToConfirm(new ConfirmDialog.Pending(elementId, clickData, message, confirmLabel));
    }

    @Override
    public void playClickSound() {
        screen.playClickSound();
    }

    @Override
    public void startStepperEdit(Stepper stepper) {
        // Routing through ScreenEditBoxes closes any open stepper edit first.
        editBoxes.startStepperEdit(stepper);
    }

    @Override
    public void closeScreen() {
        screen.m_7379_();
    }
}
