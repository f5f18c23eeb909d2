/*
 * Bundles the renderers, input handler and editor settings that the client needs for one element
 * type. The bundle is built once through a Builder that supplies defaults for anything left unset.
 * Until replaced, the builder holds an input handler with no overrides, cursor placement switched
 * on and a defaults hook that does nothing. build() copies these into the final fields and uses
 * the main renderer when no editor renderer was given. The mouse methods take any GuiElement and
 * cast it to the registered class before handing it to the input handler.
 */
package com.bralevo.masugui.client.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.client.input.ElementInput;
import com.bralevo.masugui.client.input.ElementInputContext;
import com.bralevo.masugui.client.render.ElementRenderer;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.GuiElement;

import java.util.function.Consumer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client rendering, input, and editor behavior for one element type.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientElementDescriptor<E extends GuiElement> {
    private final ElementType type;
    private final Class<E> elementClass;
    private final ElementRenderer renderer;
    private final ElementRenderer editorRenderer;
    private final ElementInput<E> input;
    private final boolean drawnAsWidget;
    private final String paletteLabel;
    private final boolean placedAtCursor;
    private final Consumer<JsonObject> editorDefaults;

    private ClientElementDescriptor(Builder<E> builder) {
        this.type = builder.type;
        this.elementClass = builder.elementClass;
        this.renderer = builder.renderer;
        // Only drawnAsWidget sets an editor renderer, so without it the editor draws elements with
        // the same renderer as the game.
        this.editorRenderer = builder.editorRenderer != null ? builder.editorRenderer : builder.renderer;
        this.input = builder.input;
        this.drawnAsWidget = builder.drawnAsWidget;
        this.paletteLabel = builder.paletteLabel;
        this.placedAtCursor = builder.placedAtCursor;
        this.editorDefaults = builder.editorDefaults;
    }

    /**
     * Takes the four values that have no defaults; everything else is optional on the builder.
     */
    public static <E extends GuiElement> Builder<E> builder(ElementType type, Class<E> elementClass,
            ElementRenderer renderer, String paletteLabel) {
        return new Builder<>(type, elementClass, renderer, paletteLabel);
    }

    public ElementType type() {
        return type;
    }

    public ElementRenderer renderer() {
        return renderer;
    }

    public ElementRenderer editorRenderer() {
        return editorRenderer;
    }

    public boolean drawnAsWidget() {
        return drawnAsWidget;
    }

    public String paletteLabel() {
        return paletteLabel;
    }

    /** Creates the editor's JSON for a new element of this type, seeded with the editor defaults. */
    public JsonObject createEditorJson(String id, int x, int y) {
        // The defaults hook runs last, so it can overwrite type, id, x or y. For example, ("a",
        // 10, 20) yields type, id "a", x 10 and y 20. After fillsTheGui the same call yields no x
        // or y.
        JsonObject element = new JsonObject();
        element.addProperty("type", type.name());
        element.addProperty("id", id);
        if (placedAtCursor) {
            element.addProperty("x", x);
            element.addProperty("y", y);
        }
        editorDefaults.accept(element);
        return element;
    }

    public boolean mouseClicked(GuiElement element, ElementInputContext context, double mouseX, double mouseY, int button) {
        // Class.cast throws ClassCastException when the element is not of the registered class,
        // and lets null through unchanged.
        return input.mouseClicked(elementClass.cast(element), context, mouseX, mouseY, button);
    }

    public boolean pressScrollbar(GuiElement element, ElementInputContext context, double mouseX, double mouseY) {
        return input.pressScrollbar(elementClass.cast(element), context, mouseX, mouseY);
    }

    /**
     * Needs no element, so it reports a property of the input handler alone.
     */
    public boolean scrollsBeforeContainers() {
        return input.scrollsBeforeContainers();
    }

    public boolean mouseScrolled(GuiElement element, ElementInputContext context, double delta) {
        return input.mouseScrolled(elementClass.cast(element), context, delta);
    }

    public boolean mouseDragged(GuiElement element, ElementInputContext context, double mouseX, double mouseY) {
        return input.mouseDragged(elementClass.cast(element), context, mouseX, mouseY);
    }

    public boolean mouseReleased(GuiElement element, ElementInputContext context) {
        return input.mouseReleased(elementClass.cast(element), context);
    }

    @OnlyIn(Dist.CLIENT)
    public static final class Builder<E extends GuiElement> {
        private final ElementType type;
        private final Class<E> elementClass;
        private final ElementRenderer renderer;
        private final String paletteLabel;
        private ElementRenderer editorRenderer;
        /**
         * An empty anonymous ElementInput, so every input method keeps ElementInput's own default
         * until input() replaces it.
         */
        private ElementInput<E> input = new ElementInput<>() { };
        private boolean drawnAsWidget;
        /**
         * True unless fillsTheGui is called.
         */
        private boolean placedAtCursor = true;
        /**
         * A hook that does nothing, so createEditorJson can always call accept; editorDefaults
         * must therefore not be given null.
         */
        private Consumer<JsonObject> editorDefaults = element -> { };

        private Builder(ElementType type, Class<E> elementClass, ElementRenderer renderer, String paletteLabel) {
            this.type = type;
            this.elementClass = elementClass;
            this.renderer = renderer;
            this.paletteLabel = paletteLabel;
        }

        public Builder<E> input(ElementInput<E> elementInput) {
            // Replaces the earlier handler; the last call wins.
            this.input = elementInput;
            return this;
        }

        /**
         * Marks the element as drawn as a widget and uses the given renderer in
         * the editor.
         */
        public Builder<E> drawnAsWidget(ElementRenderer editorPicture) {
            this.drawnAsWidget = true;
            // If this is null, the constructor falls back to the main renderer while the element
            // still counts as drawn as a widget.
            this.editorRenderer = editorPicture;
            return this;
        }

        /** Skips cursor placement in the editor: new elements get no x/y. */
        public Builder<E> fillsTheGui() {
            this.placedAtCursor = false;
            return this;
        }

        /** Seeds default properties into a new element's editor JSON. */
        public Builder<E> editorDefaults(Consumer<JsonObject> defaults) {
            this.editorDefaults = defaults;
            return this;
        }

        public ClientElementDescriptor<E> build() {
            // Each call makes a new descriptor from the builder's current values.
            return new ClientElementDescriptor<>(this);
        }
    }
}
