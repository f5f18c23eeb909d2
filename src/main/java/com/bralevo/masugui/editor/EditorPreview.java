package com.bralevo.masugui.editor;

import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.fallback.FallbackGuiMapper;
import com.bralevo.masugui.json.DataProviderRegistry;
import com.bralevo.masugui.json.ElementFields;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.GuiTemplate;
import com.bralevo.masugui.json.JsonGui;
import com.bralevo.masugui.json.JsonGuiLoader;
import com.bralevo.masugui.json.JsonParseException;
import com.bralevo.masugui.json.TemplateResolver;
import com.bralevo.masugui.protocol.EditorDocument;
import com.bralevo.masugui.protocol.EditorProblem;
import com.bralevo.masugui.session.GuiSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * Builds a GUI from document texts the way {@link JsonGui} would open it, without opening
 * anything, and lists what is wrong with it. Shared by the editor's live preview and
 * {@code /masugui validate}.
 */
public final class EditorPreview {

    /**
     * The preview of one GUI.
     *
     * @param definition the resolved GUI, or null when it does not load
     * @param sources    the document each resolved element came from (identity keys)
     * @param dataSource where the preview's data came from, for the editor's toolbar
     * @param chest      the vanilla fallback as a chest, when built for a player
     */
    public record Result(@Nullable GuiDefinition definition, Map<GuiElement, EditorDocument> sources,
                         String dataSource, List<EditorProblem> problems,
                         @Nullable FallbackGuiMapper.ChestPreview chest) {

        public boolean hasErrors() {
            return problems.stream().anyMatch(problem -> problem.level() == EditorProblem.Level.ERROR);
        }
    }

    private EditorPreview() {
    }

    /**
     * Previews the GUI from the two document texts ("" for a missing one). The data comes from
     * the inputs of the GUI's last open ({@link JsonGui#lastInputs}), else from an empty context
     * and no providers.
     *
     * @param viewer the player the fallback chest is built for, or null (no chest)
     */
    public static Result build(@Nullable ServerPlayer viewer, String modId, String guiName,
                               String enhancedJson, String fallbackJson) {
        List<EditorProblem> problems = new ArrayList<>();
        Map<GuiElement, EditorDocument> sources = new IdentityHashMap<>();
        Optional<JsonGui.PreviewInputs> inputs = JsonGui.lastInputs(modId, guiName);
        String dataSource = inputs.map(in -> "Preview data: last open for " + in.openedFor())
                .orElse("Preview data: none yet (open the GUI in game once)");

        if (enhancedJson.isBlank() && fallbackJson.isBlank()) {
            problems.add(new EditorProblem(EditorProblem.Level.ERROR, EditorDocument.GUI, "",
                    "Both documents are empty: the GUI has nothing to show"));
            return new Result(null, sources, dataSource, problems, null);
        }
        GuiTemplate enhanced = parse(enhancedJson, EditorDocument.ENHANCED, problems);
        GuiTemplate fallback = parse(fallbackJson, EditorDocument.FALLBACK, problems);
        // A document that does not parse makes the whole GUI fail to open, as in JsonGui.
        if (problems.stream().anyMatch(problem -> problem.level() == EditorProblem.Level.ERROR)) {
            return new Result(null, sources, dataSource, problems, null);
        }

        GuiContext context = inputs.map(JsonGui.PreviewInputs::context).orElse(key -> null);
        Set<String> missingProviders = new TreeSet<>();
        DataProviderRegistry dataProviders = inputs.map(JsonGui.PreviewInputs::dataProviders)
                .orElseGet(DataProviderRegistry::new).lenientCopy(missingProviders);
        TemplateResolver.ResolveListener listener = new TemplateResolver.ResolveListener() {
            @Override
            public void resolved(ElementTemplate element, boolean fromFallback, GuiElement live) {
                sources.put(live, document(fromFallback));
            }

            @Override
            public void failed(ElementTemplate element, boolean fromFallback, Exception error) {
                problems.add(new EditorProblem(EditorProblem.Level.ERROR, document(fromFallback),
                        element.id(), message(error)));
            }
        };
        String guiId = modId + ":" + guiName;
        GuiDefinition definition;
        try {
            definition = TemplateResolver.quietly(() -> TemplateResolver.resolve(
                    guiId, enhanced, fallback, context, dataProviders, listener));
        } catch (RuntimeException e) {
            problems.add(new EditorProblem(EditorProblem.Level.ERROR, EditorDocument.GUI, "", message(e)));
            return new Result(null, sources, dataSource, problems, null);
        }
        // Without the inputs of a real open every provider is missing, which is no fault of the GUI.
        for (String name : missingProviders) {
            problems.add(inputs.isPresent()
                    ? new EditorProblem(EditorProblem.Level.WARNING, EditorDocument.GUI, "",
                            "No data provider '$" + name + "' registered")
                    : new EditorProblem(EditorProblem.Level.INFO, EditorDocument.GUI, "",
                            "No data for '$" + name + "' until the GUI is opened in game"));
        }

        FallbackGuiMapper.ChestPreview chest = null;
        if (viewer != null) {
            try {
                GuiSession session = new GuiSession(viewer.m_142081_(), guiId, definition);
                session.setFallback(TemplateResolver.quietly(
                        () -> TemplateResolver.resolveFallbackType(enhanced, fallback)), null);
                chest = FallbackGuiMapper.preview(viewer, session);
            } catch (RuntimeException e) {
                problems.add(new EditorProblem(EditorProblem.Level.ERROR, EditorDocument.FALLBACK, "", message(e)));
            }
        }
        return new Result(definition, sources, dataSource, problems, chest);
    }

    /** Parses one document, reporting unknown keys; null when blank or broken (then with an ERROR). */
    private static GuiTemplate parse(String json, EditorDocument document, List<EditorProblem> problems) {
        if (json.isBlank()) return null;
        try {
            JsonObject root = JsonGuiLoader.readObject(json);
            checkKeys(root, document, problems);
            return JsonGuiLoader.parse(root);
        } catch (JsonParseException e) {
            problems.add(new EditorProblem(EditorProblem.Level.ERROR, document, "", e.getMessage()));
            return null;
        }
    }

    private static void checkKeys(JsonObject root, EditorDocument document, List<EditorProblem> problems) {
        for (String key : root.keySet()) {
            if (!ElementFields.ROOT.contains(key)) warn(problems, document, "", "Unknown key '" + key + "'");
        }
        if (root.get("elements") != null && root.get("elements").isJsonArray()) {
            for (JsonElement entry : root.getAsJsonArray("elements")) {
                if (!(entry instanceof JsonObject element)
                        || !(element.get("type") instanceof JsonPrimitive typeValue)) continue;
                String type = typeValue.getAsString().toUpperCase(Locale.ROOT);
                String id = element.get("id") instanceof JsonPrimitive idValue ? idValue.getAsString() : "";
                // An unknown type is already a parse error.
                if (!ElementFields.isType(type)) continue;
                for (String key : element.keySet()) {
                    if (!ElementFields.isKnown(type, key)) {
                        warn(problems, document, id, "Unknown key '" + key + "' for " + type);
                    }
                }
            }
        }
        if (root.get("animations") != null && root.get("animations").isJsonArray()) {
            for (JsonElement entry : root.getAsJsonArray("animations")) {
                if (!(entry instanceof JsonObject animation)) continue;
                for (String key : animation.keySet()) {
                    if (!ElementFields.ANIMATION.contains(key)) {
                        warn(problems, document, "", "Unknown animation key '" + key + "'");
                    }
                }
            }
        }
    }

    private static void warn(List<EditorProblem> problems, EditorDocument document, String elementId, String message) {
        problems.add(new EditorProblem(EditorProblem.Level.WARNING, document, elementId, message));
    }

    private static EditorDocument document(boolean fromFallback) {
        return fromFallback ? EditorDocument.FALLBACK : EditorDocument.ENHANCED;
    }

    private static String message(Exception error) {
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
