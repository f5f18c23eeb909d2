/*
 * Keeps per-player state in a HashMap, creating an entry on first use through interactionsFor and
 * dropping it through forget or when tick finds the player offline. click and text wrap their
 * dispatch in Runnables that tick later runs through ClickQueue.drainOne. On every tick, each
 * player's text drafts are flushed before one queued action is drained.
 */
package com.bralevo.masugui.session;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.api.InteractionType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Queues and orders client interactions per player. Text drafts coalesce per element; clicks and
 * text submits go through a click queue that drains one entry per server tick. Each queued action
 * re-checks that its session is still current and the element still accepts it, and pending text
 * is flushed first so text typed before a click is visible to that click.
 */
public final class InteractionGate {
    private static final Map<UUID, PlayerInteractions> interactionsByPlayer = new HashMap<>();

    private InteractionGate() {}

    public static void click(ServerPlayer player, GuiSession session, String elementId,
                             boolean userPaced, BooleanSupplier stillCurrent, Runnable dispatch) {
        PlayerInteractions interactions = interactionsFor(player.m_142081_());
        // The checks run when the action is drained rather than when it is queued, so a click is
        // dropped if its session was replaced or its element stopped accepting it in the meantime.
        Runnable current = () -> {
            if (!GuiSessionManager.isCurrent(session) || !stillCurrent.getAsBoolean()) return;
            // Flushing first lets the click handler see text typed before the click.
            flushText(player, interactions);
            GuiSessionManager.dispatchSafely(player, session, InteractionType.CLICK, elementId, dispatch);
        };
        // A refused offer drops the click and only logs it.
        if (!interactions.clicks.offer(System.currentTimeMillis(), userPaced, current)) {
            MasuGuiMod.LOGGER.debug("Dropped a click on '{}' from {}: too many queued clicks",
                    elementId, player.m_7755_().getString());
        }
    }

    public static void text(ServerPlayer player, GuiSession session, String elementId, String value,
                            boolean submit, BooleanSupplier stillCurrent) {
        PlayerInteractions interactions = interactionsFor(player.m_142081_());
        // Drafts belong to one session; switching sessions discards them unsent.
        if (interactions.textSession != session) {
            // A leftover draft belongs to the old session; never let it target a new element.
            interactions.texts.takeAll();
            interactions.textSession = session;
        }
        if (!submit) {
            interactions.texts.offer(elementId, value);
            return;
        }
        // The submitted value supersedes any pending draft for the same element, so that older
        // draft is never sent after the submit.
        interactions.texts.discard(elementId);
        Runnable current = () -> {
            if (!GuiSessionManager.isCurrent(session) || !stillCurrent.getAsBoolean()) return;
            flushText(player, interactions);
            dispatchText(player, session, elementId, value, true);
        };
        // Submits share the click queue, so they keep their order relative to clicks.
        if (!interactions.clicks.offer(System.currentTimeMillis(), false, current)) {
            MasuGuiMod.LOGGER.debug("Dropped a text submit on '{}' from {}: too many queued interactions",
                    elementId, player.m_7755_().getString());
        }
    }

    /** Runs on the server thread. Players no longer online lose their queued work. */
    public static void tick(MinecraftServer server) {
        long now = System.currentTimeMillis();
        var iterator = interactionsByPlayer.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                iterator.remove();
                continue;
            }
            PlayerInteractions interactions = entry.getValue();
            // Drafts are flushed on every tick even when no click waits, so typing reaches
            // handlers within a tick.
            flushText(player, interactions);
            interactions.clicks.drainOne(now);
        }
    }

    public static void forget(UUID playerId) { interactionsByPlayer.remove(playerId); }

    private static PlayerInteractions interactionsFor(UUID playerId) {
        return interactionsByPlayer.computeIfAbsent(playerId, ignored -> new PlayerInteractions());
    }

    private static void flushText(ServerPlayer player, PlayerInteractions interactions) {
        if (interactions.texts.isEmpty()) return;
        GuiSession session = interactions.textSession;
        // Drafts are taken before the session check, so a stale session's drafts are dropped
        // rather than kept.
        Map<String, String> pending = interactions.texts.takeAll();
        if (session == null || !GuiSessionManager.isCurrent(session)) return;
        pending.forEach((elementId, value) -> dispatchText(player, session, elementId, value, false));
    }

    private static void dispatchText(ServerPlayer player, GuiSession session, String elementId, String value, boolean submit) {
        if (!GuiSessionManager.isCurrent(session)) return;
        CompoundTag data = new CompoundTag();
        data.m_128359_("Value", value);
        // The Submit flag is set only for submits, the same key handleInteraction reads on
        // arrival.
        if (submit) data.m_128379_("Submit", true);
        GuiSessionManager.dispatchSafely(player, session, InteractionType.TEXT_INPUT, elementId,
                () -> session.handleInteraction(player, InteractionType.TEXT_INPUT, elementId, data));
    }

    private static final class PlayerInteractions {
        private final ClickQueue clicks = new ClickQueue();
        private final TextInputCoalescer texts = new TextInputCoalescer();
        /**
         * The session the pending drafts belong to; text compares it by identity.
         */
        private GuiSession textSession;
    }
}
