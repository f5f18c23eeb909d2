package com.bralevo.masugui.json;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.api.ContainerSlotProvider;
import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.fallback.FallbackType;
import com.bralevo.masugui.session.GuiPresenter;
import com.bralevo.masugui.session.GuiSession;
import com.bralevo.masugui.session.GuiSessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * The high-level entry point of the JSON-defined-GUIs feature.
 *
 * <p>Open a GUI with a {@link GuiContext} (where your placeholder values live), an
 * {@link ActionRegistry} (where your button actions live), and a
 * {@link DataProviderRegistry} (where your dynamic list contents live), then call
 * {@link #open} or use {@link #builder}.</p>
 *
 * <p>The context, actions and data providers of each menu's most recent open are
 * retained and can be read back with {@link #lastInputs}.</p>
 */
public final class JsonGui {
    /**
     * One JSON session per player UUID; a newer open overwrites the entry. Stale entries are
     * dropped lazily by getSession and forgetSession, not when the underlying session ends.
     */
    private static final Map<UUID, JsonGuiSession> jsonSessions = new ConcurrentHashMap<>();
    /**
     * Keyed by "modId:name"; registering the same pair again replaces the earlier metadata.
     */
    private static final Map<String, EditorMetadata> editorMetadataRegistry = new ConcurrentHashMap<>();

    /**
     * The exact wiring inputs of each menu's most recent open, keyed by the full
     * {@code modId:name} menu id — each menu keeps its own context, actions, and
     * data providers.
     */
    private static final Map<String, PreviewInputs> lastInputs = new ConcurrentHashMap<>();

    /** The wiring inputs one menu was last opened with, and the name of the player it was opened for. */
    public record PreviewInputs(GuiContext context, ActionRegistry actions,
                                DataProviderRegistry dataProviders, String openedFor) {
    }

    /** Last-used wiring inputs for a menu (full id {@code "modId:name"}), if any. */
    public static Optional<PreviewInputs> lastInputs(String modId, String guiName) {
        // Same "modId:name" key as the one written in openUnguarded; empty until that menu has
        // been opened successfully at least once.
        return Optional.ofNullable(lastInputs.get(modId + ":" + guiName));
    }

    /**
     * Registers the spatial layout metadata for a specific GUI template so that any programmatic
     * or UI-driven visual editor can read it at runtime.
     *
     * @param modId      the owning mod's ID (e.g. {@code "masurp"})
     * @param guiName    the template folder name (e.g. {@code "report"})
     * @param metadata   the spatial layout/slot categories
     */
    public static void registerEditorMetadata(String modId, String guiName, EditorMetadata metadata) {
        editorMetadataRegistry.put(modId + ":" + guiName, metadata);
    }

    /**
     * Retrieves the spatial layout metadata registered for a GUI template.
     *
     * @param modId      the owning mod's ID
     * @param guiName    the template folder name
     * @return the registered metadata, or {@code null} if no metadata was registered for this GUI
     */
    public static EditorMetadata getEditorMetadata(String modId, String guiName) {
        return editorMetadataRegistry.get(modId + ":" + guiName);
    }

    /**
     * Retrieves all GUI editor metadata registered for the given mod.
     *
     * <p>Keys are the GUI names (template folder names); values are the corresponding metadata
     * objects.</p>
     *
     * @param modId the mod's ID to look up metadata for
     * @return a new map containing all registered GUI metadata for that mod
     */
    public static Map<String, EditorMetadata> allEditorMetadata(String modId) {
        // A fresh map on each call, so callers can change it without affecting the registry. It
        // reflects the registry at iteration time, not afterwards.
        Map<String, EditorMetadata> result = new HashMap<>();
        String prefix = modId + ":";
        for (Map.Entry<String, EditorMetadata> entry : editorMetadataRegistry.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                // The "modId:" prefix is stripped, so keys are bare GUI names; for example,
                // "masurp:report" becomes "report".
                result.put(entry.getKey().substring(prefix.length()), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Opens the JSON GUI {@code guiName} of {@code modId} with default options. Use
     * {@link #builder} when you need a non-default fallback type, distance or container slots.
     *
     * @param modId the owning mod's ID
     * @param guiName the template folder name
     * @param player the player to show the GUI to
     * @param context the placeholder context
     * @param actions the action registry
     * @param dataProviders the dynamic-list registry
     */
    public static void open(String modId, String guiName, ServerPlayer player,
                            GuiContext context, ActionRegistry actions, DataProviderRegistry dataProviders) {
        builder(modId, guiName).context(context).actions(actions).dataProviders(dataProviders).open(player);
    }

    /**
     * Starts a fluent open of a JSON GUI — set only what you need, then call
     * {@link Builder#open}.
     */
    public static Builder builder(String modId, String guiName) {
        return new Builder(modId, guiName);
    }

    /**
     * Fluent opener for a JSON GUI. Unset parts default to "no placeholders", "no
     * actions", "no data providers", and the template-declared fallback type and distance.
     */
    public static final class Builder {
        private final String modId;
        private final String guiName;
        private GuiContext context;
        private ActionRegistry actions;
        private DataProviderRegistry dataProviders;
        private FallbackType fallbackTypeOverride;
        /**
         * -1 is the "unset" sentinel; any negative value is treated the same way.
         */
        private int maxDistanceOverride = -1;
        private ContainerSlotProvider containerSlotProvider;

        private Builder(String modId, String guiName) {
            this.modId = modId;
            this.guiName = guiName;
        }

        /** Placeholder values used when resolving the templates. */
        public Builder context(GuiContext context) {
            this.context = context;
            return this;
        }

        /** Actions wired to the GUI's elements. */
        public Builder actions(ActionRegistry actions) {
            this.actions = actions;
            return this;
        }

        /** Fills of dynamic lists (see {@link DataProviderRegistry}). */
        public Builder dataProviders(DataProviderRegistry dataProviders) {
            this.dataProviders = dataProviders;
            return this;
        }

        /** Overrides the fallback type the templates declare. */
        public Builder fallbackType(FallbackType type) {
            this.fallbackTypeOverride = type;
            return this;
        }

        /**
         * Overrides the GUI's maximum distance from the player's open position, in blocks.
         * Any non-negative value overrides whatever the templates declare; a negative value
         * means "unset" and leaves the template value in place. A resulting distance of
         * {@code 0} applies no distance limit.
         */
        public Builder maxDistance(int blocks) {
            this.maxDistanceOverride = blocks;
            return this;
        }

        /** Wires the slot storage used by the fallback (see {@link ContainerSlotProvider}). */
        public Builder containerSlots(ContainerSlotProvider provider) {
            this.containerSlotProvider = provider;
            return this;
        }

        /**
         * Builds and presents the GUI to the player. If the templates cannot be parsed,
         * the error is logged and the player gets a short chat message instead.
         */
        public void open(ServerPlayer player) {
            GuiSessionManager.runGuarded(player, "Opening GUI " + modId + ":" + guiName,
                    () -> openUnguarded(player));
        }

        private void openUnguarded(ServerPlayer player) {
            // Defaults are written into the builder's own fields, so opening the same builder
            // again reuses these same instances.
            if (context == null) {
                // Every key resolves to null, so the templates are resolved with no placeholder
                // values.
                context = key -> null;
            }
            if (actions == null) actions = new ActionRegistry();
            if (dataProviders == null) dataProviders = new DataProviderRegistry();
            String guiId = modId + ":" + guiName;

            GuiTemplate enhanced;
            GuiTemplate fallback;
            // A parse failure returns before any session, session map entry or lastInputs entry is
            // touched, so the player's previous state stays as it was.
            try {
                enhanced = JsonGuiLoader.loadEnhancedTemplate(modId, guiName);
                fallback = JsonGuiLoader.loadFallbackTemplate(modId, guiName);
            } catch (JsonParseException e) {
                MasuGuiMod.LOGGER.error("Failed to load GUI templates for {}/{}: {}",
                        modId, guiName, e.getMessage());
                player.m_5661_(new TextComponent(
                        "That menu is broken; staff can see why in the log.")
                        .m_130940_(ChatFormatting.RED), false);
                return;
            }
            // Either template alone is enough; only the absence of both is an error. Unlike a
            // parse failure, this propagates as an exception.
            if (enhanced == null && fallback == null) {
                throw new IllegalStateException("No GUI templates for " + guiId
                        + " in config/" + modId + "/gui/" + guiName
                        + " (call JsonGui.ensureDefaults first)");
            }

            // Resolution runs before lastInputs is updated, so if it throws, the previous inputs
            // for this menu are kept.
            GuiDefinition definition = TemplateResolver.resolve(
                    guiId, enhanced, fallback, context, dataProviders);

            // Remember the inputs of this open, keyed by menu id.
            lastInputs.put(guiId, new PreviewInputs(context, actions, dataProviders, player.m_36316_().getName()));

            GuiSession session = new GuiSession(player.m_142081_(), guiId, definition);
            // An explicit builder type always wins over what the templates declare.
            FallbackType type = fallbackTypeOverride != null
                    ? fallbackTypeOverride
                    : TemplateResolver.resolveFallbackType(enhanced, fallback);
            // Zero is a real override. For example, maxDistance(0) on a template declaring 8 gives
            // no limit, while maxDistance(-1) keeps the 8.
            int maxDistance = maxDistanceOverride >= 0
                    ? maxDistanceOverride
                    : TemplateResolver.resolveMaxDistance(enhanced, fallback);
            JsonGuiSession jsonSession = new JsonGuiSession(
                    session, guiId, enhanced, fallback, context, dataProviders, actions, type, containerSlotProvider);
            // Actions are wired before the session is registered and presented, so they are in
            // place by the time the player can see the GUI.
            jsonSession.wireActions();
            // Only a positive distance records the open position. A zero distance skips it, which
            // is what makes 0 mean "no limit".
            if (maxDistance > 0) {
                session.setOpenContext(player, maxDistance);
            }
            session.setFallback(type, containerSlotProvider);
            GuiSessionManager.registerSession(session);
            // Stored after the session is registered, replacing any earlier JSON session for this
            // player.
            jsonSessions.put(player.m_142081_(), jsonSession);
            GuiPresenter.present(player, session);
        }
    }

    /** The JSON session running for a player's open GUI, if it is still the current one. */
    public static Optional<JsonGuiSession> getSession(UUID playerId) {
        JsonGuiSession jsonSession = jsonSessions.get(playerId);
        if (jsonSession == null) return Optional.empty();
        // A session that is no longer current is pruned here on read. The two-argument remove only
        // deletes if the map still holds this exact instance, so a newer session stored in between
        // survives.
        if (!GuiSessionManager.isCurrent(jsonSession.underlyingSession())) {
            jsonSessions.remove(playerId, jsonSession);
            return Optional.empty();
        }
        return Optional.of(jsonSession);
    }

    /** Asks a player's open GUI to close. */
    public static void closeFor(ServerPlayer player) {
        GuiPresenter.close(player);
    }

    /** Drops the JSON session state of the session's player if it belongs to this session. */
    public static void forgetSession(GuiSession session) {
        JsonGuiSession jsonSession = jsonSessions.get(session.playerId());
        // Identity check: if the player has since opened another GUI, the entry belongs to that
        // newer session and is left in place.
        if (jsonSession != null && jsonSession.underlyingSession() == session) {
            jsonSessions.remove(session.playerId(), jsonSession);
        }
    }

    /** Whether templates exist for the given GUI. */
    public static boolean exists(String modId, String guiName) {
        return JsonGuiLoader.exists(modId, guiName);
    }

    /** Makes sure the default template files of the given GUI are in place, using the given class loader. */
    public static void ensureDefaults(String modId, String guiName, ClassLoader classLoader) {
        JsonGuiLoader.ensureDefaults(modId, guiName, classLoader);
    }

    /** Retires the given GUIs of a mod. */
    public static void retireGuis(String modId, String... guiNames) {
        JsonGuiLoader.retireGuis(modId, List.of(guiNames));
    }

    /** Re-reads every JSON GUI template (all mods) and returns the loader's count. */
    public static int reloadTemplates() {
        return JsonGuiLoader.reloadAll();
    }

    /** Re-reads one mod's JSON GUI templates; see {@link #reloadTemplates()}. */
    public static int reloadTemplates(String modId) {
        return JsonGuiLoader.reload(modId);
    }

    /** Drops a player's JSON session state. */
    public static void removeSession(java.util.UUID playerId) {
        // Unlike forgetSession, this removes whatever is stored for the player, including a
        // session opened after the one the caller had in mind.
        jsonSessions.remove(playerId);
    }

}
