/*
 * Maps action names to server-side handlers, with one map for each kind of input: plain click,
 * indexed click, text, toggle, slider, click with button, indexed click with button, and step. A
 * single close handler sits beside these maps. Each on* method stores a handler and returns the
 * registry, so registrations can be chained. Each get* method looks the name up only in the
 * matching map, so the same name can be bound separately for each kind. Registering a name again
 * in the same kind replaces the earlier handler.
 */
package com.bralevo.masugui.json;

import com.bralevo.masugui.api.ClickButton;
import com.bralevo.masugui.api.StepHandler;
import com.bralevo.masugui.api.TriConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

public final class ActionRegistry {

    /**
     * Each map is a plain HashMap with no synchronization. Looking up a name that was never
     * registered in that map yields null, so callers must check the result before invoking it.
     */
    private final Map<String, Consumer<ServerPlayer>> clickActions = new HashMap<>();
    private final Map<String, BiConsumer<ServerPlayer, Integer>> indexedClickActions = new HashMap<>();
    private final Map<String, BiConsumer<ServerPlayer, String>> textActions = new HashMap<>();
    private final Map<String, BiConsumer<ServerPlayer, Boolean>> toggleActions = new HashMap<>();
    private final Map<String, BiConsumer<ServerPlayer, Float>> sliderActions = new HashMap<>();
    private final Map<String, BiConsumer<ServerPlayer, ClickButton>> buttonClickActions = new HashMap<>();
    private final Map<String, TriConsumer<ServerPlayer, Integer, ClickButton>>
            indexedButtonClickActions = new HashMap<>();
    private final Map<String, StepHandler> stepActions = new HashMap<>();
    /**
     * This is the only close handler and it is null until onClose is called. A later onClose
     * replaces it rather than adding a second one.
     */
    private Consumer<ServerPlayer> closeAction;

    public ActionRegistry onClick(String actionName, Consumer<ServerPlayer> handler) {
        clickActions.put(actionName, handler);
        return this;
    }

    public ActionRegistry onIndexedClick(String actionName, BiConsumer<ServerPlayer, Integer> handler) {
        indexedClickActions.put(actionName, handler);
        return this;
    }

    public ActionRegistry onTextInput(String actionName, BiConsumer<ServerPlayer, String> handler) {
        textActions.put(actionName, handler);
        return this;
    }

    public ActionRegistry onToggle(String actionName, BiConsumer<ServerPlayer, Boolean> handler) {
        toggleActions.put(actionName, handler);
        return this;
    }

    public ActionRegistry onSliderChange(String actionName, BiConsumer<ServerPlayer, Float> handler) {
        sliderActions.put(actionName, handler);
        return this;
    }

    public ActionRegistry onButtonClick(String actionName, BiConsumer<ServerPlayer, ClickButton> handler) {
        buttonClickActions.put(actionName, handler);
        return this;
    }

    public ActionRegistry onIndexedButtonClick(
            String actionName, TriConsumer<ServerPlayer, Integer, ClickButton> handler) {
        indexedButtonClickActions.put(actionName, handler);
        return this;
    }

    public ActionRegistry onStep(String actionName, StepHandler handler) {
        stepActions.put(actionName, handler);
        return this;
    }

    /**
     * Returns null when no step handler has this name, even if the name is bound in another kind.
     */
    public StepHandler getStepAction(String name) {
        return stepActions.get(name);
    }

    /**
     * Gathers the keys from all eight named maps into a sorted TreeSet, so a name bound in several
     * kinds appears once. For example, "buy" registered both as a click and as a toggle yields one
     * entry. The close handler has no name and is never listed. The set is built fresh on each
     * call, so changing it does not touch the registry.
     */
    public Set<String> names() {
        Set<String> names = new TreeSet<>();
        names.addAll(clickActions.keySet());
        names.addAll(indexedClickActions.keySet());
        names.addAll(textActions.keySet());
        names.addAll(toggleActions.keySet());
        names.addAll(sliderActions.keySet());
        names.addAll(buttonClickActions.keySet());
        names.addAll(indexedButtonClickActions.keySet());
        names.addAll(stepActions.keySet());
        return names;
    }

    public ActionRegistry onClose(Consumer<ServerPlayer> handler) {
        closeAction = handler;
        return this;
    }

    public Consumer<ServerPlayer> getClickAction(String name) {
        return clickActions.get(name);
    }

    public BiConsumer<ServerPlayer, Integer> getIndexedClickAction(String name) {
        return indexedClickActions.get(name);
    }

    public BiConsumer<ServerPlayer, String> getTextAction(String name) {
        return textActions.get(name);
    }

    public BiConsumer<ServerPlayer, Boolean> getToggleAction(String name) {
        return toggleActions.get(name);
    }

    public BiConsumer<ServerPlayer, Float> getSliderAction(String name) {
        return sliderActions.get(name);
    }

    public BiConsumer<ServerPlayer, ClickButton> getButtonClickAction(String name) {
        return buttonClickActions.get(name);
    }

    public TriConsumer<ServerPlayer, Integer, ClickButton> getIndexedButtonClickAction(String name) {
        return indexedButtonClickActions.get(name);
    }

    public Consumer<ServerPlayer> closeAction() {
        return closeAction;
    }
}
