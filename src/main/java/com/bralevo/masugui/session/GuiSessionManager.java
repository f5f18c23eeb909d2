/*
 * Tracks at most one GuiSession per player in a concurrent map and decides when each one ends.
 * registerSession, closedByPlayer, endSilently and removeSession are the only code that changes
 * the map, and each notifies the retired-session listeners about the session it displaces or
 * removes. Client packets enter through handleInteraction, which checks the session, gui id and
 * element, then hands clicks and text to InteractionGate and runs other types directly. Handler
 * and open failures go through failClosed, and tickSessions ends sessions of offline players and
 * closes those whose shouldAutoClose test holds.
 */
package com.bralevo.masugui.session;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.Button;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.TextField;
import com.bralevo.masugui.fallback.FallbackGuiMapper;
import com.bralevo.masugui.util.HandlerFailures;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class GuiSessionManager {
    /**
     * Keyed by player UUID; conditional removes keep a stale session from removing its successor.
     */
    private static final Map<UUID, GuiSession> activeSessions = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so a listener added during notifyRetired does not disturb the running
     * iteration.
     */
    private static final List<Consumer<GuiSession>> retiredSessionListeners = new CopyOnWriteArrayList<>();

    /** Observes every session that stops being the current session of its player. */
    public static void addRetiredSessionListener(Consumer<GuiSession> listener) {
        retiredSessionListeners.add(Objects.requireNonNull(listener, "listener"));
    }

    public static void registerSession(GuiSession session) {
        GuiSession previous = activeSessions.put(session.playerId(), session);
        // Re-registering the same instance is not a retirement, so listeners are not told about
        // it.
        if (previous != null && previous != session) {
            notifyRetired(previous);
        }
    }

    public static Optional<GuiSession> getSession(UUID playerId) {
        return Optional.ofNullable(activeSessions.get(playerId));
    }

    /** True only for the exact session registered for this player now. */
    public static boolean isCurrent(GuiSession session) {
        return activeSessions.get(session.playerId()) == session;
    }

    /** Removes the session before firing its close handler; does nothing if it is no longer current. */
    public static void closedByPlayer(ServerPlayer player, GuiSession session) {
        // The two-argument remove succeeds only if this exact session is still mapped, so a close
        // for a replaced session neither retires the new one nor runs a stale close handler.
        if (!activeSessions.remove(player.m_142081_(), session)) return;
        // Listeners hear of the retirement before the close handler runs, and the session is
        // already out of the map by then.
        notifyRetired(session);
        session.fireClose(player);
    }

    /** Ends the exact player/session pair without running its close handler. */
    public static void endSilently(UUID playerId, GuiSession session) {
        // Unlike removeSession, this leaves fallback pages alone and runs no close handler.
        if (activeSessions.remove(playerId, session)) notifyRetired(session);
    }

    public static void removeSession(UUID playerId) {
        GuiSession removed = activeSessions.remove(playerId);
        if (removed != null) notifyRetired(removed);
        // Fallback pages are cleared even when no session was registered.
        FallbackGuiMapper.clearPages(playerId);
    }

    private static void notifyRetired(GuiSession session) {
        for (Consumer<GuiSession> listener : retiredSessionListeners) listener.accept(session);
    }

    public static void tickSessions(MinecraftServer server) {
        // Sessions are collected first and closed in a second pass, once the walk over the map has
        // finished.
        List<GuiSession> toClose = new ArrayList<>();
        for (var entry : activeSessions.entrySet()) {
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                // An offline player's session ends without its close handler.
                endSilently(entry.getKey(), entry.getValue());
                continue;
            }
            if (entry.getValue().shouldAutoClose(player)) toClose.add(entry.getValue());
        }
        for (GuiSession session : toClose) {
            ServerPlayer player = server.m_6846_().m_11259_(session.playerId());
            // The player is looked up again and isCurrent is rechecked, since the session may have
            // stopped being current between the two passes.
            if (player != null && isCurrent(session)) GuiPresenter.close(player);
        }
    }

    public static void handleInteraction(ServerPlayer player, String guiId, String elementId, InteractionType type, CompoundTag data) {
        GuiSession session = activeSessions.get(player.m_142081_());
        if (session == null) {
            MasuGuiMod.LOGGER.debug("Ignoring {} from {}: no active GUI session", type, player.m_7755_().getString());
            return;
        }
        if (!session.guiId().equals(guiId)) {
            // The packet was sent for a GUI that has since been replaced.
            MasuGuiMod.LOGGER.debug("Ignoring {} from {}: GUI {} is no longer open (current {})",
                    type, player.m_7755_().getString(), guiId, session.guiId());
            return;
        }
        // CLOSE is handled before the element check, so it needs no matching element and never
        // enters the gate queue.
        if (type == InteractionType.CLOSE) {
            closedByPlayer(player, session);
            return;
        }
        if (!acceptsClientInteraction(session, elementId, type)) {
            MasuGuiMod.LOGGER.debug("Ignoring {} on '{}' from {}: hidden, fallback-only, disabled or unknown element",
                    type, elementId, player.m_7755_().getString());
            return;
        }

        switch (type) {
            // Clicks are queued with userPaced false and rerun the element check when drained,
            // since the GUI can change while they wait.
            case CLICK -> InteractionGate.click(
                    player, session, elementId, false,
                    () -> acceptsClientInteraction(session, elementId, type),
                    () -> session.handleInteraction(player, type, elementId, data));
            // Text is capped here, before queuing, to the field's maxLength or 256 for anything
            // else.
            case TEXT_INPUT -> InteractionGate.text(
                    player, session, elementId,
                    TextInputCoalescer.cap(
                            data.m_128461_("Value"), textLimit(session, elementId)),
                    data.m_128471_("Submit"),
                    () -> acceptsClientInteraction(session, elementId, type));
            // All other types run at once, outside the gate queue.
            default -> dispatchSafely(player, session, type, elementId,
                    () -> session.handleInteraction(player, type, elementId, data));
        }
    }

    /** Runs a handler; a non-fatal failure is logged and closes the GUI. Fatal errors still escape. */
    public static void dispatchSafely(ServerPlayer player, GuiSession session,
                                      InteractionType type, String elementId, Runnable handler) {
        try {
            handler.run();
        } catch (Throwable failure) {
            HandlerFailures.rethrowIfFatal(failure);
            // The log line names the gui, the player, the interaction type and the element, so the
            // failing handler can be traced.
            failClosed(player, "GUI " + session.guiId() + " failed for "
                    + player.m_7755_().getString() + " on " + type + " '" + elementId + "'", failure);
        }
    }

    /** Runs an open or refresh; a non-fatal failure closes whatever GUI the player has open. */
    public static void runGuarded(ServerPlayer player, String description, Runnable openOrRefresh) {
        try {
            openOrRefresh.run();
        } catch (Throwable failure) {
            HandlerFailures.rethrowIfFatal(failure);
            failClosed(player, description + " for " + player.m_7755_().getString() + " failed", failure);
        }
    }

    public static void failClosed(ServerPlayer player, String description, Throwable failure) {
        MasuGuiMod.LOGGER.error(description, failure);
        GuiPresenter.closeAnything(player);
        player.m_5661_(MENU_FAILED_MESSAGE, false);
    }

    private static final int DEFAULT_TEXT_LIMIT = 256;

    private static final Component MENU_FAILED_MESSAGE = new TextComponent(
            "That menu failed; staff can see why in the log.").m_130940_(ChatFormatting.RED);

    private static int textLimit(GuiSession session, String elementId) {
        // Uses the enhanced-path element (fallback false); a non-TextField or an unknown id gets
        // DEFAULT_TEXT_LIMIT.
        return session.elementFor(elementId, false) instanceof TextField textField
                ? textField.maxLength()
                : DEFAULT_TEXT_LIMIT;
    }

    // A hidden, disabled, or fallback-only control cannot be activated by naming its id. Ids
    // starting with "__" are runtime controls and are always accepted.
    private static boolean acceptsClientInteraction(GuiSession session, String elementId, InteractionType type) {
        if (elementId.startsWith("__")) return true;
        // Only the first element with the id decides; later duplicates are never examined.
        for (GuiElement element : session.definition().elements()) {
            if (!element.id().equals(elementId)) continue;
            if (!element.isVisible() || element.isFallbackOnly()) return false;
            // A disabled Button rejects only clicks; other interaction types on it are still
            // accepted.
            return !(element instanceof Button button)
                    || button.enabled() || type != InteractionType.CLICK;
        }
        // Ids matching no element are rejected.
        return false;
    }

}
