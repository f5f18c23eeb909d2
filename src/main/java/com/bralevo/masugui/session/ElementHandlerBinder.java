/*
 * Callback that registers one element's Java handlers into an ElementHandlers.
 */
package com.bralevo.masugui.session;

import com.bralevo.masugui.element.GuiElement;

@FunctionalInterface
public interface ElementHandlerBinder {

    void bindJavaHandlers(GuiElement element, ElementHandlers handlers);
}
