package com.bralevo.masugui.json;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.editor.JsonGuiWriter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Loads the GUI documents in {@code config/<modId>/gui/<guiName>/} ({@link JsonGuiWriter} names
 * and validates the paths) and caches each parsed document until a reload.
 *
 * <p>Mods ship their default documents as class-loader resources laid out like the config folder,
 * {@code <modId>/gui/<guiName>/Enhanced.json} and {@code Fallback.json} (at the root of the mod's
 * jar), and install them with {@link #ensureDefaults}.</p>
 */
public final class JsonGuiLoader {

    /**
     * Per GUI folder: the SHA-256 of the default last installed for each document, in
     * {@link Properties} form. Its name carries no {@code LeftoverFile} marker.
     */
    private static final String TRACKING_FILE = ".installed-defaults";

    private static final List<String> DOCUMENTS = List.of(JsonGuiWriter.ENHANCED_FILE, JsonGuiWriter.FALLBACK_FILE);

    /** Same stamp as the editor's {@code .removed-} files. */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    /** Parsed documents keyed by {@code modId/guiName/File.json}; absent files are not cached. */
    private static final Map<String, GuiTemplate> cache = new ConcurrentHashMap<>();

    private JsonGuiLoader() {}

    /**
     * @return the enhanced document, or null when the file is absent
     * @throws JsonParseException when the file is not a valid template
     */
    public static GuiTemplate loadEnhancedTemplate(String modId, String guiName) {
        return load(modId, guiName, JsonGuiWriter.ENHANCED_FILE);
    }

    /** Like {@link #loadEnhancedTemplate}, for the fallback document. */
    public static GuiTemplate loadFallbackTemplate(String modId, String guiName) {
        return load(modId, guiName, JsonGuiWriter.FALLBACK_FILE);
    }

    /** Whether either document of the GUI is present. */
    public static boolean exists(String modId, String guiName) {
        Path directory = JsonGuiWriter.guiDirectory(modId, guiName);
        return DOCUMENTS.stream().anyMatch(fileName -> Files.exists(directory.resolve(fileName)));
    }

    /** Clears the whole cache; returns the number of cached documents dropped. */
    public static int reloadAll() {
        return clear(key -> true);
    }

    /** Clears one mod's cached documents; returns the number dropped. */
    public static int reload(String modId) {
        return clear(key -> key.startsWith(modId + "/"));
    }

    /**
     * Installs the mod's bundled defaults (see the class comment) into the GUI folder, document by
     * document; a document the mod does not bundle is left alone. For each bundled document:
     * <ul>
     *   <li>no file, never installed: the default is written;</li>
     *   <li>no file but installed before: the user removed it, so it stays removed;</li>
     *   <li>the file is the default installed last time: it is replaced by the bundled one;</li>
     *   <li>the file was edited since: it is kept, and when the bundled default has changed it is
     *       written beside it as {@code <file>.new-default};</li>
     *   <li>a different file that was never installed: it is moved to {@code <file>.bak-<stamp>}
     *       and the default written.</li>
     * </ul>
     */
    public static void ensureDefaults(String modId, String guiName, ClassLoader classLoader) {
        Path directory = JsonGuiWriter.guiDirectory(modId, guiName);
        Path trackingFile = directory.resolve(TRACKING_FILE);
        try {
            Properties installed = new Properties();
            if (Files.exists(trackingFile)) {
                try (Reader reader = Files.newBufferedReader(trackingFile, StandardCharsets.UTF_8)) {
                    installed.load(reader);
                }
            }
            boolean changed = false;
            boolean bundledAny = false;
            for (String fileName : DOCUMENTS) {
                byte[] bundled;
                try (InputStream in = classLoader.getResourceAsStream(modId + "/gui/" + guiName + "/" + fileName)) {
                    if (in == null) continue;
                    bundled = in.readAllBytes();
                }
                bundledAny = true;
                String bundledHash = sha256(bundled);
                String installedHash = installed.getProperty(fileName);
                Path file = directory.resolve(fileName);
                if (!Files.exists(file)) {
                    // a tracked document that is gone was removed by the user: it stays removed
                    if (installedHash != null) continue;
                    write(file, bundled);
                } else {
                    String currentHash = sha256(Files.readAllBytes(file));
                    if (installedHash == null && !currentHash.equals(bundledHash)) {
                        Path backup = file.resolveSibling(fileName + ".bak-" + LocalDateTime.now().format(STAMP));
                        Files.move(file, backup);
                        MasuGuiMod.LOGGER.info("Moved untracked {} to {}", file, backup.getFileName());
                        write(file, bundled);
                    } else if (installedHash != null && !bundledHash.equals(installedHash)) {
                        // the mod ships a new default: replace an untouched file, else offer it beside
                        if (currentHash.equals(installedHash)) {
                            write(file, bundled);
                        } else if (!currentHash.equals(bundledHash)) {
                            write(file.resolveSibling(fileName + ".new-default"), bundled);
                        }
                    }
                }
                if (!bundledHash.equals(installedHash)) {
                    installed.setProperty(fileName, bundledHash);
                    changed = true;
                }
            }
            if (!bundledAny) {
                MasuGuiMod.LOGGER.warn("No default GUI documents for {}/{}: expected the resource {}/gui/{}/{} or {}",
                        modId, guiName, modId, guiName, JsonGuiWriter.ENHANCED_FILE, JsonGuiWriter.FALLBACK_FILE);
            }
            if (changed) {
                try (Writer writer = Files.newBufferedWriter(trackingFile, StandardCharsets.UTF_8)) {
                    installed.store(writer, "SHA-256 of the MasuGUI defaults last installed here");
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to install the defaults of " + modId + "/" + guiName, e);
        }
        forget(modId, guiName);
    }

    /**
     * Moves each named GUI folder aside to {@code <guiName>.retired-<stamp>} and drops it from
     * the cache. Names without a folder are skipped.
     */
    public static void retireGuis(String modId, List<String> guiNames) {
        String stamp = LocalDateTime.now().format(STAMP);
        for (String guiName : guiNames) {
            Path directory = JsonGuiWriter.guiDirectory(modId, guiName);
            if (Files.isDirectory(directory)) {
                Path retired = directory.resolveSibling(guiName + ".retired-" + stamp);
                try {
                    Files.move(directory, retired);
                } catch (IOException e) {
                    throw new UncheckedIOException("Failed to retire " + directory, e);
                }
                MasuGuiMod.LOGGER.info("Retired GUI {}/{} to {}", modId, guiName, retired.getFileName());
            }
            forget(modId, guiName);
        }
    }

    /**
     * Reads a document's text as a JSON object.
     *
     * @throws JsonParseException when it is malformed or not an object
     */
    public static JsonObject readObject(String json) {
        JsonElement root;
        try {
            root = JsonParser.parseString(json);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonParseException("Malformed JSON: " + e.getMessage(), e);
        }
        if (!root.isJsonObject()) {
            throw new JsonParseException("The document is not a JSON object");
        }
        return root.getAsJsonObject();
    }

    /**
     * Builds a template from a document's root object (keys as in {@link ElementFields#ROOT}).
     * Defaults: version 1, size 176x166, title "", no background texture or fallback type,
     * maxDistance 0, playerInventoryY -1 (none), theme "", no elements or animations.
     *
     * @throws JsonParseException when a value has the wrong kind or an element is invalid
     */
    public static GuiTemplate parse(JsonObject root) {
        List<ElementTemplate> elements = new ArrayList<>();
        for (JsonObject element : objects(root, "elements")) {
            try {
                elements.add(JsonElementParser.parse(element));
            } catch (IllegalStateException | UnsupportedOperationException | ClassCastException e) {
                throw new JsonParseException("Element " + element.get("id") + ": wrong kind of value ("
                        + e.getMessage() + ")", e);
            }
        }
        List<AnimationTemplate> animations = new ArrayList<>();
        for (JsonObject animation : objects(root, "animations")) {
            animations.add(new AnimationTemplate(
                    text(animation, "elementId", ""),
                    text(animation, "property", ""),
                    (float) number(animation, "from", 0),
                    (float) number(animation, "to", 1),
                    (long) number(animation, "durationMs", 200),
                    text(animation, "easing", "LINEAR"),
                    text(animation, "playMode", "PLAY_ONCE")));
        }
        return new GuiTemplate(
                (int) number(root, "version", 1),
                (int) number(root, "width", 176),
                (int) number(root, "height", 166),
                text(root, "title", ""),
                text(root, "backgroundTexture", null),
                text(root, "fallbackType", null),
                (int) number(root, "maxDistance", 0),
                (int) number(root, "playerInventoryY", -1),
                text(root, "theme", ""),
                elements,
                animations);
    }

    private static GuiTemplate load(String modId, String guiName, String fileName) {
        String key = modId + "/" + guiName + "/" + fileName;
        GuiTemplate cached = cache.get(key);
        if (cached != null) return cached;
        // A missing or blank document is absent, as for the editor and validate.
        String json = JsonGuiWriter.readDocument(modId, guiName, fileName);
        if (json.isBlank()) return null;
        GuiTemplate template;
        try {
            template = parse(readObject(json));
        } catch (JsonParseException e) {
            throw new JsonParseException(key + ": " + e.getMessage(), e);
        }
        cache.put(key, template);
        return template;
    }

    private static void forget(String modId, String guiName) {
        clear(key -> key.startsWith(modId + "/" + guiName + "/"));
    }

    private static int clear(Predicate<String> keys) {
        int cleared = 0;
        for (String key : cache.keySet()) {
            if (keys.test(key) && cache.remove(key) != null) cleared++;
        }
        return cleared;
    }

    private static List<JsonObject> objects(JsonObject json, String key) {
        JsonElement value = json.get(key);
        List<JsonObject> objects = new ArrayList<>();
        if (value == null || value.isJsonNull()) return objects;
        if (!value.isJsonArray()) throw new JsonParseException("'" + key + "' must be an array");
        for (JsonElement entry : value.getAsJsonArray()) {
            if (!entry.isJsonObject()) throw new JsonParseException("Each entry of '" + key + "' must be an object");
            objects.add(entry.getAsJsonObject());
        }
        return objects;
    }

    private static String text(JsonObject json, String key, String defaultValue) {
        JsonElement value = json.get(key);
        if (value == null || value.isJsonNull()) return defaultValue;
        if (!value.isJsonPrimitive()) throw new JsonParseException("'" + key + "' must be text, not " + value);
        return value.getAsString();
    }

    private static double number(JsonObject json, String key, double defaultValue) {
        JsonElement value = json.get(key);
        if (value == null || value.isJsonNull()) return defaultValue;
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new JsonParseException("'" + key + "' must be a number, not " + value);
        }
        return value.getAsDouble();
    }

    private static void write(Path file, byte[] content) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, content);
        MasuGuiMod.LOGGER.info("Installed default GUI document {}", file);
    }

    private static String sha256(byte[] content) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
