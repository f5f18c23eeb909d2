package com.bralevo.masugui.client.input;

import com.bralevo.masugui.element.GuiElement;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Per-element-type interaction callbacks. Every method defaults to "not handled", so an element's
 * input class only overrides the events it actually responds to.
 */
@OnlyIn(Dist.CLIENT)
public interface ElementInput<E extends GuiElement> {

    /** Primary click. Return true when the element claims the event. */
    default boolean mouseClicked(E element, ElementInputContext ctx, double mouseX, double mouseY, int button) {
        // Every default returns false, meaning the event is left unclaimed for other handlers.
        return false;
    }

    /** Grabs the scrollbar at the click position for dragging. */
    default boolean pressScrollbar(E element, ElementInputContext ctx, double mouseX, double mouseY) {
        // Implementations here only act in later drag and release calls after this call has
        // started a drag for the same element.
        return false;
    }

    /** Whether {@link #mouseScrolled} must run before the scroll goes to containers. */
    default boolean scrollsBeforeContainers() {
        // False by default, so containers get the wheel first unless an element opts in.
        return false;
    }

    /** Wheel scroll; a positive {@code delta} scrolls up. */
    default boolean mouseScrolled(E element, ElementInputContext ctx, double delta) {
        // Implementations here map a positive delta to -1 (one step back) and everything else to
        // +1.
        return false;
    }

    /** Ongoing drag of a grabbed scrollbar. */
    default boolean mouseDragged(E element, ElementInputContext ctx, double mouseX, double mouseY) {
        return false;
    }

    /** Release of a grabbed scrollbar. */
    default boolean mouseReleased(E element, ElementInputContext ctx) {
        return false;
    }
}
