/*
 * Static registry holding one ElementHandlerBinder per ElementType in an ElementTypeTable; install
 * fills it, and bind looks up the binder for the element's type and lets it register handlers into
 * the target.
 */
package com.bralevo.masugui.session;

import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.ElementTypeTable;
import com.bralevo.masugui.element.GuiElement;

import java.util.Map;

public final class ElementHandlerBinders {

    private static final ElementTypeTable<ElementHandlerBinder> BINDERS = new ElementTypeTable<>("Java handler binder");

    private ElementHandlerBinders() {
    }

    public static void install(Map<ElementType, ? extends ElementHandlerBinder> binders) {
        BINDERS.install(binders);
    }

    public static void bind(GuiElement element, ElementHandlers target) {
        BINDERS.get(element.getType()).bindJavaHandlers(element, target);
    }
}
