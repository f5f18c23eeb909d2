/*
 * Stores server-side callbacks per element of one GUI and routes incoming interactions to them.
 * Each register call fills one field of a Handlers slot keyed by element id, creating the slot on
 * first use, so registering the same kind twice replaces the earlier callback. dispatch finds the
 * slot by element id, then uses the interaction type and the keys present in the CompoundTag to
 * run at most one callback for clicks and scrolls, or up to two for text input.
 */
package com.bralevo.masugui.session;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.api.ClickButton;
import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.api.TriConsumer;
import com.bralevo.masugui.protocol.InteractionDataKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class ElementHandlers {

    /**
     * Each field holds at most one callback; null means that kind of interaction is not handled
     * for the element.
     */
    private static final class Handlers {
        private Consumer<ServerPlayer> click;
        private BiConsumer<ServerPlayer, Integer> indexedClick;
        private BiConsumer<ServerPlayer, String> text;
        private BiConsumer<ServerPlayer, String> textSubmit;
        private BiConsumer<ServerPlayer, Boolean> toggle;
        private BiConsumer<ServerPlayer, Float> slider;
        private BiConsumer<ServerPlayer, ClickButton> buttonClick;
        private TriConsumer<ServerPlayer, Integer, ClickButton> indexedButtonClick;
    }

    private final Map<String, Handlers> handlersByElementId = new HashMap<>();
    /**
     * Creates an empty slot on the first call, so any register call, even with a null handler,
     * makes handles return true for that id.
     */
    private Handlers handlersFor(String elementId) {
        return handlersByElementId.computeIfAbsent(elementId, id -> new Handlers());
    }

    public void registerClick(String elementId, Consumer<ServerPlayer> handler) {
        handlersFor(elementId).click = handler;
    }

    public void registerIndexedClick(String elementId, BiConsumer<ServerPlayer, Integer> handler) {
        handlersFor(elementId).indexedClick = handler;
    }

    public void registerText(String elementId, BiConsumer<ServerPlayer, String> handler) {
        handlersFor(elementId).text = handler;
    }

    public void registerTextSubmit(String elementId, BiConsumer<ServerPlayer, String> handler) {
        handlersFor(elementId).textSubmit = handler;
    }

    public void registerToggle(String elementId, BiConsumer<ServerPlayer, Boolean> handler) {
        handlersFor(elementId).toggle = handler;
    }

    public void registerSlider(String elementId, BiConsumer<ServerPlayer, Float> handler) {
        handlersFor(elementId).slider = handler;
    }

    public void registerButtonClick(String elementId, BiConsumer<ServerPlayer, ClickButton> handler) {
        handlersFor(elementId).buttonClick = handler;
    }

    public void registerIndexedButtonClick(String elementId,
                                           TriConsumer<ServerPlayer, Integer, ClickButton> handler) {
        handlersFor(elementId).indexedButtonClick = handler;
    }

    /**
     * Installs one callback under two fields: indexed clicks pass the sent index, and plain button
     * clicks pass -1 as the index. This overwrites any earlier indexedButtonClick or buttonClick
     * for the element, and a later registerButtonClick would overwrite the -1 path.
     */
    public void registerStep(String elementId, TriConsumer<ServerPlayer, Integer, ClickButton> handler) {
        Handlers handlers = handlersFor(elementId);
        handlers.indexedButtonClick = handler;
        handlers.buttonClick = (player, click) -> handler.accept(player, -1, click);
    }

    /**
     * True once any register call has run for the id, even when no callback fits a given
     * interaction type.
     */
    boolean handles(String elementId) {
        return handlersByElementId.containsKey(elementId);
    }

    void clear() {
        handlersByElementId.clear();
    }

    void dispatch(ServerPlayer player, String guiId, InteractionType type,
                  String elementId, CompoundTag data) {
        // CLOSE returns here with a warning before any lookup, so no element callback ever
        // receives it.
        if (type == InteractionType.CLOSE) {
            MasuGuiMod.LOGGER.warn("CLOSE for {} must go through GuiSessionManager", guiId);
            return;
        }
        Handlers handlers = handlersByElementId.get(elementId);
        // Interactions for ids with no registered slot are ignored without logging.
        if (handlers == null) {
            return;
        }
        switch (type) {
            case CLICK -> dispatchClick(player, handlers, data);
            case TEXT_INPUT -> dispatchText(player, handlers, data);
            // Scroll reuses the indexed click callback, passing the value stored under "Direction"
            // as its index argument; without that callback the scroll is dropped.
            case SCROLL -> {
                if (handlers.indexedClick != null) {
                    handlers.indexedClick.accept(player, data.m_128451_("Direction"));
                }
            }
            // Any other interaction type is ignored.
            default -> { }
        }
    }

    /**
     * The payload's keys decide the kind, checked in the order CHECKED, SLIDER_VALUE, INDEX. The
     * first key present wins even if its callback is null, so a tag holding both Checked and Index
     * only ever reaches toggle, and an indexed click never falls through to buttonClick or click.
     */
    private static void dispatchClick(ServerPlayer player, Handlers handlers, CompoundTag data) {
        if (data.m_128441_(InteractionDataKeys.CHECKED)) {
            if (handlers.toggle != null) {
                handlers.toggle.accept(player, data.m_128471_(InteractionDataKeys.CHECKED));
            }
        } else if (data.m_128441_(InteractionDataKeys.SLIDER_VALUE)) {
            if (handlers.slider != null) {
                handlers.slider.accept(player, data.m_128457_(InteractionDataKeys.SLIDER_VALUE));
            }
        } else if (data.m_128441_(InteractionDataKeys.INDEX)) {
            // indexedButtonClick takes precedence over indexedClick when both are set, and only
            // one of them runs.
            if (handlers.indexedButtonClick != null) {
                handlers.indexedButtonClick.accept(player, data.m_128451_(InteractionDataKeys.INDEX),
                        resolveClickButton(data));
            } else if (handlers.indexedClick != null) {
                handlers.indexedClick.accept(player, data.m_128451_(InteractionDataKeys.INDEX));
            }
        } else if (handlers.buttonClick != null) {
            handlers.buttonClick.accept(player, resolveClickButton(data));
        } else if (handlers.click != null) {
            handlers.click.accept(player);
        }
    }

    /**
     * text runs on every text interaction, and textSubmit also runs when Submit is set, both with
     * the same value; on a submit with both registered, text runs first.
     */
    private static void dispatchText(ServerPlayer player, Handlers handlers, CompoundTag data) {
        String value = data.m_128461_(InteractionDataKeys.VALUE);
        if (handlers.text != null) {
            handlers.text.accept(player, value);
        }
        if (handlers.textSubmit != null && data.m_128471_(InteractionDataKeys.SUBMIT)) {
            handlers.textSubmit.accept(player, value);
        }
    }

    /**
     * A missing Button or ClickType key counts as 0 before ClickButton.fromData maps the pair.
     */
    private static ClickButton resolveClickButton(CompoundTag data) {
        int button = data.m_128441_(InteractionDataKeys.BUTTON) ? data.m_128451_(InteractionDataKeys.BUTTON) : 0;
        int clickType = data.m_128441_(InteractionDataKeys.CLICK_TYPE)
                ? data.m_128451_(InteractionDataKeys.CLICK_TYPE) : 0;
        return ClickButton.fromData(button, clickType);
    }

}
