package com.bralevo.masugui.json;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.List;

/**
 * JSON vocabulary for one element type. Types are registered via
 * {@link ElementJsonTypes#install(java.util.Map)}.
 */
public interface ElementJsonType {

    /** Type-specific JSON fields beyond {@link ElementFields#BASE}. */
    List<String> jsonFields();

    /**
     * Parse this type's fields from the raw JSON object into {@code template}.
     * Called after {@code JsonElementParser} has read the base (x/y/width/…) fields,
     * and with the full object.
     */
    void parseFields(JsonObject json, ElementTemplate template);

    /** Build the live element for this template. */
    GuiElement resolve(ElementResolveRequest request);

    /** Wire this element's action name to handlers. */
    void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers handlers);
}
