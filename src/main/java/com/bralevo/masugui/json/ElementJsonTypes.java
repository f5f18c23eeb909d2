/*
 * Wraps one static table keyed by element type: install hands it a map of JSON handlers and
 * forType reads one back. Because it is static, the table is shared process-wide.
 */
package com.bralevo.masugui.json;

import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.ElementTypeTable;

import java.util.Map;

/** One JSON vocabulary per {@link ElementType}, installed from one place. */
public final class ElementJsonTypes {

    private static final ElementTypeTable<ElementJsonType> TYPES = new ElementTypeTable<>("JSON type");

    private ElementJsonTypes() {}

    public static void install(Map<ElementType, ? extends ElementJsonType> types) {
        TYPES.install(types);
    }

    public static ElementJsonType forType(ElementType type) {
        return TYPES.get(type);
    }
}
