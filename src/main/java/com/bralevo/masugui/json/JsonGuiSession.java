package com.bralevo.masugui.json;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.api.ClickButton;
import com.bralevo.masugui.api.ContainerSlotProvider;
import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.api.TriConsumer;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.fallback.EntryKey;
import com.bralevo.masugui.fallback.FallbackType;
import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.packets.UpdateGuiPacket;
import com.bralevo.masugui.session.ElementHandlers;
import com.bralevo.masugui.session.GuiPresenter;
import com.bralevo.masugui.session.GuiSession;
import com.bralevo.masugui.session.GuiSessionManager;

import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class JsonGuiSession {

    private final GuiSession underlyingSession;
    private final String guiId;
    private final GuiTemplate enhancedTemplate;
    private final GuiTemplate fallbackTemplate;
    private final GuiContext context;
    private final DataProviderRegistry dataProviders;
    private final ActionRegistry actions;
    private final FallbackType fallbackType;
    private final ContainerSlotProvider containerSlotProvider;

    public JsonGuiSession(GuiSession underlyingSession,
                          String guiId,
                          GuiTemplate enhancedTemplate,
                          GuiTemplate fallbackTemplate,
                          GuiContext context,
                          DataProviderRegistry dataProviders,
                          ActionRegistry actions,
                          FallbackType fallbackType,
                          ContainerSlotProvider containerSlotProvider) {
        this.underlyingSession = underlyingSession;
        this.guiId = guiId;
        this.enhancedTemplate = enhancedTemplate;
        this.fallbackTemplate = fallbackTemplate;
        this.context = context;
        this.dataProviders = dataProviders;
        this.actions = actions;
        this.fallbackType = fallbackType;
        this.containerSlotProvider = containerSlotProvider;

        // Re-resolve at click time: a chest entry that changed since the last refresh
        // is not activated against whatever is in that slot now.
        underlyingSession.setFallbackEntryCheck(this::fallbackEntryStillShown);
    }

    public ContainerSlotProvider containerSlotProvider() {
        return containerSlotProvider;
    }

    public GuiSession underlyingSession() {
        return underlyingSession;
    }

    public boolean isEnhanced() {
        return underlyingSession.isEnhanced();
    }

    public String guiId() {
        return guiId;
    }

    public UUID playerId() {
        return underlyingSession.playerId();
    }

    public void wireActions() {
        // Enhanced document: wired into the shared handlers.
        if (enhancedTemplate != null) {
            JsonGuiSession.this.wireActionsFromTemplate(enhancedTemplate, underlyingSession.sharedHandlers());
        }
        // Fallback document: wired into the fallback-specific handlers when an enhanced document
        // exists as well, otherwise into the shared ones.
        if (fallbackTemplate != null) {
            // When both documents exist, the fallback document's actions are kept apart from the
            // enhanced document's shared handlers.
            ElementHandlers fallbackTarget = enhancedTemplate != null
                    ? underlyingSession.fallbackDocumentHandlers()
                    : underlyingSession.sharedHandlers();
            JsonGuiSession.this.wireActionsFromTemplate(fallbackTemplate, fallbackTarget);
        }
        // The button-aware player-inventory action takes precedence. The plain indexed one is
        // registered only when that is absent, never both.
        TriConsumer<ServerPlayer, Integer, ClickButton> playerInvButtonHandler = JsonGuiSession.this.actions.getIndexedButtonClickAction("__player_inv");
        if (playerInvButtonHandler != null) {
            underlyingSession.registerIndexedButtonClickHandler("__player_inv", playerInvButtonHandler);
        } else {
            BiConsumer<ServerPlayer, Integer> playerInvHandler = JsonGuiSession.this.actions.getIndexedClickAction("__player_inv");
            if (playerInvHandler != null) {
                underlyingSession.registerIndexedClickHandler("__player_inv", playerInvHandler);
            }
        }
        // A null close action leaves whatever close handler the session already has.
        if (JsonGuiSession.this.actions.closeAction() != null) {
            underlyingSession.setCloseHandler(JsonGuiSession.this.actions.closeAction());
        }
    }

    /**
     * An element whose template carries {@code submitAction} has that named action wired as its
     * text-submit handler, for every element kind.
     */
    private void wireSubmitAction(ElementTemplate t, ElementHandlers target) {
        Object submitAction = t.get("submitAction");
        if (submitAction == null) {
            return;
        }
        BiConsumer<ServerPlayer, String> handler =
                JsonGuiSession.this.actions.getTextAction(String.valueOf(submitAction));
        // A submitAction naming no registered text action fails the whole wiring instead of
        // leaving the field inert.
        if (handler == null) {
            throw new IllegalStateException("No text action '" + submitAction
                    + "' for submitAction of '" + t.id() + "'");
        }
        target.registerTextSubmit(t.id(), handler);
    }

    /** Wire one template document's click/submit actions into {@code target}. */
    private void wireActionsFromTemplate(GuiTemplate template, ElementHandlers target) {
        for (ElementTemplate t : template.elements()) {
            // Submit wiring runs before the action check, so an element with only submitAction
            // still gets it.
            wireSubmitAction(t, target);
            String action = t.action();
            if (action == null) continue;
            ElementJsonTypes.forType(t.elementType())
                    .wireAction(t.id(), action, JsonGuiSession.this.actions, target);
        }
    }

    public void refresh(ServerPlayer player) {
        GuiSessionManager.runGuarded(player, "Refreshing GUI " + guiId,
                () -> JsonGuiSession.this.refreshUnguarded(player));
    }

    private void refreshUnguarded(ServerPlayer player) {
        // A pending update can arrive for a session that has since closed or been
        // replaced by a newly opened GUI. Drop it rather than touching stale state.
        if (!GuiSessionManager.isCurrent(underlyingSession)) return;

        show(player, resolve());
    }

    /** Fresh state for this session, resolved against its templates. */
    private GuiDefinition resolve() {
        return TemplateResolver.resolve(guiId, enhancedTemplate, fallbackTemplate, context, dataProviders);
    }

    /**
     * Put {@code definition} on screen as the current definition, with this session's handlers
     * re-wired.
     */
    private void show(ServerPlayer player, GuiDefinition definition) {
        // Handlers from the previous definition are dropped first, so an action removed from the
        // template stops firing. Wiring happens before present, so the shown screen always has its
        // handlers in place.
        underlyingSession.clearElementHandlers();
        underlyingSession.setDefinition(definition);
        // Re-wire before presenting.
        wireActions();
        GuiPresenter.present(player, underlyingSession);
    }

    /**
     * Whether a chest click on {@code elementId} at entry {@code index} should still deliver the action it
     * was resolved with, checked against a fresh resolve. Only this element's entries are compared.
     *
     * <p>When the entry changed, the fresh definition is shown instead and the click is refused.
     */
    private boolean fallbackEntryStillShown(ServerPlayer player, String elementId, int index, EntryKey key) {
        // Every checked chest click costs a full resolve of both templates. Only an element with
        // the same id that is visible in chest mode counts, so if none matches the click is
        // refused as well.
        GuiDefinition definition = resolve();
        for (GuiElement element : definition.elements()) {
            boolean inChest = element.id().equals(elementId)
                    && !element.isEnhancedOnly()
                    && element.isVisible();
            if (inChest && EntryKey.stillAt(ComponentFallbacks.entryKeys(element), index, key)) {
                return true;
            }
        }

        MasuGuiMod.LOGGER.debug("Dropped a chest click on {}#{} in {} for {}: the entry changed, refreshing",
                elementId, index, guiId, player.m_36316_().getName());
        // The definition just resolved is reused, so the player sees exactly the state the check
        // compared against.
        show(player, definition);
        return false;
    }

    public void refreshElements(ServerPlayer player, String... elementIds) {
        GuiSessionManager.runGuarded(player, "Refreshing GUI " + guiId,
                () -> JsonGuiSession.this.refreshElementsUnguarded(player, elementIds));
    }

    private void refreshElementsUnguarded(ServerPlayer player, String... elementIds) {
        if (!GuiSessionManager.isCurrent(underlyingSession)) return;
        // The chest view gets no per-element update here. It gets a full refresh instead, which
        // re-checks isCurrent and re-wires handlers.
        if (!underlyingSession.isEnhanced()) {
            JsonGuiSession.this.refresh(player);
            return;
        }

        // Unlike show(), this swaps in the fresh definition but keeps the handlers already wired,
        // and only the listed elements reach the client.
        GuiDefinition newDefinition = TemplateResolver.resolve(guiId, enhancedTemplate, fallbackTemplate, context, dataProviders);
        underlyingSession.setDefinition(newDefinition);

        // Set.of throws on a duplicate or null id, so each id must be passed once and none may be
        // null. An empty call still resolves and stores a new definition but sends nothing.
        Set<String> wanted = Set.of(elementIds);
        ListTag updatedElements = new ListTag();
        for (GuiElement e : newDefinition.elements()) {
            if (wanted.contains(e.id())) updatedElements.add(e.toNbt());
        }
        // Fewer matches than requested ids means at least one id resolved to no element. The
        // matching ones are still sent.
        if (updatedElements.size() < wanted.size()) {
            com.bralevo.masugui.MasuGuiMod.LOGGER.warn(
                    "refreshElements({}) on {}: some ids are not in the templates", wanted, guiId);
        }
        if (!updatedElements.isEmpty()) {
            MasuGuiNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new UpdateGuiPacket(guiId, updatedElements));
        }
    }
}
