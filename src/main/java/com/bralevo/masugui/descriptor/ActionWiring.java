/*
 * Turns an action name bound in a template into a registered element handler. Each helper asks
 * ActionRegistry for the handler shapes that fit one element type, registers the first one found
 * on ElementHandlers under the element id, and otherwise logs a warning. Descriptors call these
 * helpers from wireAction, so the lookup order here decides which shape wins when an action is
 * registered under several. The class holds no state and cannot be instantiated.
 */
package com.bralevo.masugui.descriptor;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.api.ClickButton;
import com.bralevo.masugui.api.StepHandler;
import com.bralevo.masugui.api.TriConsumer;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Shared dispatch helpers for descriptor {@code wireAction} overrides. A descriptor looks up the
 * registered handler for the bound action string and registers it with {@link ElementHandlers};
 * a missing action logs a warning naming the action and the element.
 */
final class ActionWiring {

    private ActionWiring() {
    }

    /** Registers the element's click handler, preferring a button-aware handler when available. */
    static void click(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        // The warning is the only thing this adds to clickIfPresent; a false return means neither
        // click shape is registered under this action.
        if (!clickIfPresent(elementId, action, actions, target)) {
            MasuGuiMod.LOGGER.warn("No click handler for action '{}' on element '{}'", action, elementId);
        }
    }

    /** Registers a click handler if one exists, without warning otherwise. */
    static boolean clickIfPresent(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        // The button-aware lookup runs first, so an action registered in both shapes is wired with
        // the button variant and its plain handler is never registered.
        BiConsumer<ServerPlayer, ClickButton> buttonHandler = actions.getButtonClickAction(action);
        if (buttonHandler != null) {
            target.registerButtonClick(elementId, buttonHandler);
            return true;
        }
        Consumer<ServerPlayer> handler = actions.getClickAction(action);
        if (handler != null) {
            target.registerClick(elementId, handler);
            return true;
        }
        // On false nothing has been registered, and the caller decides whether the absence is
        // worth logging.
        return false;
    }

    /** Registers a grid click handler receiving (clicking player, entry index, button). */
    static void indexedClick(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        // This follows the same preference as clickIfPresent: the handler that receives the button
        // wins over the index-only one.
        TriConsumer<ServerPlayer, Integer, ClickButton> indexedButtonHandler
                = actions.getIndexedButtonClickAction(action);
        if (indexedButtonHandler != null) {
            target.registerIndexedButtonClick(elementId, indexedButtonHandler);
            return;
        }
        BiConsumer<ServerPlayer, Integer> handler = actions.getIndexedClickAction(action);
        if (handler != null) {
            target.registerIndexedClick(elementId, handler);
        } else {
            MasuGuiMod.LOGGER.warn("No indexed click handler for action '{}' on element '{}'", action, elementId);
        }
    }

    /**
     * Text, toggle and slider each have a single handler shape, so there is no second lookup
     * before the warning.
     */
    static void text(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        BiConsumer<ServerPlayer, String> handler = actions.getTextAction(action);
        if (handler != null) {
            target.registerText(elementId, handler);
        } else {
            MasuGuiMod.LOGGER.warn("No text handler for action '{}' on element '{}'", action, elementId);
        }
    }

    static void step(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        StepHandler stepHandler = actions.getStepAction(action);
        TriConsumer<ServerPlayer, Integer, ClickButton> indexed = actions.getIndexedButtonClickAction(action);
        // A dedicated StepHandler wins over an indexed-button handler. Either one is stored
        // through registerStep in the indexed-click shape, with the step handler first wrapped by
        // stepAsIndexedClick.
        if (stepHandler != null) {
            target.registerStep(elementId, stepAsIndexedClick(stepHandler));
        } else if (indexed != null) {
            target.registerStep(elementId, indexed);
        } else {
            MasuGuiMod.LOGGER.warn("No step handler for action '{}' on element '{}'", action, elementId);
        }
    }

    static void toggle(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        BiConsumer<ServerPlayer, Boolean> handler = actions.getToggleAction(action);
        if (handler != null) {
            target.registerToggle(elementId, handler);
        } else {
            MasuGuiMod.LOGGER.warn("No toggle handler for action '{}' on element '{}'", action, elementId);
        }
    }

    static void slider(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        BiConsumer<ServerPlayer, Float> handler = actions.getSliderAction(action);
        if (handler != null) {
            target.registerSlider(elementId, handler);
        } else {
            MasuGuiMod.LOGGER.warn("No slider handler for action '{}' on element '{}'", action, elementId);
        }
    }

    /** Adapts a step handler to the indexed-click shape, passing the sign of the direction. */
    static TriConsumer<ServerPlayer, Integer, ClickButton> stepAsIndexedClick(StepHandler stepHandler) {
        // Only the sign of the incoming value reaches the handler: a direction of 5 becomes 1, -3
        // becomes -1, and 0 stays 0. The shift flag comes from the click button's isShift().
        return (player, direction, click) -> stepHandler.step(
                player,
                Integer.signum(direction),
                click.isShift());
    }
}
