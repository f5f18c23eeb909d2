package com.bralevo.masugui.editor;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bralevo.masugui.MasuGuiMod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Writes GUI documents to the config directory
 * ({@code config/<modid>/gui/<guiName>/<Document>.json}).
 */
public final class JsonGuiWriter {

    public static final String ENHANCED_FILE = "Enhanced.json";
    public static final String FALLBACK_FILE = "Fallback.json";

    /** Names that are safe to use as a path segment: no separators, no traversal. */
    private static final Pattern SAFE_NAME = Pattern.compile("[a-z0-9_.-]{1,64}");

    /**
     * Gives a 15-character stamp: eight date digits, a dash and six time digits. Two removals of
     * the same file within one second therefore produce the same name.
     */
    private static final DateTimeFormatter REMOVED_STAMP =
            DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    /**
     * Resolves the GUI's folder, validating both names. Throws if either name could escape the
     * config directory; every read, write, and removal funnels through here.
     */
    public static Path guiDirectory(String modId, String guiName) {
        // The pattern already excludes path separators but allows dots, so ".." is rejected
        // separately.
        if (!SAFE_NAME.matcher(modId).matches() || !SAFE_NAME.matcher(guiName).matches()
                || modId.contains("..") || guiName.contains("..")) {
            throw new IllegalArgumentException("Invalid GUI name " + modId + "/" + guiName
                    + " (allowed: lowercase letters, digits, '_', '-', '.')");
        }
        // Second guard: after normalising, the folder must still lie under the absolute config
        // directory.
        Path configDir = FMLPaths.CONFIGDIR.get().toAbsolutePath().normalize();
        Path directory = configDir.resolve(modId).resolve("gui").resolve(guiName).normalize();
        if (!directory.startsWith(configDir)) {
            throw new IllegalArgumentException("GUI path escapes the config directory: " + directory);
        }
        return directory;
    }

    /** Writes a document, replacing any previous file. Creates the directories on demand. */
    public static void writeDocument(String modId, String guiName, String fileName, String jsonContent) {
        Path directory = guiDirectory(modId, guiName);
        Path filePath = directory.resolve(fileName);
        try {
            Files.createDirectories(directory);
            // The content is parsed before the write starts, so text that is not a JSON object
            // leaves any existing file untouched.
            Files.writeString(filePath, prettify(jsonContent), StandardCharsets.UTF_8);
            MasuGuiMod.LOGGER.info("Saved GUI to {}", filePath);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to save " + filePath, e);
        }
    }

    /**
     * Renames a document aside with a timestamped {@code .removed-} suffix instead of deleting
     * it. No-op when the file does not exist.
     */
    public static void removeDocument(String modId, String guiName, String fileName) {
        Path filePath = guiDirectory(modId, guiName).resolve(fileName);
        if (!Files.exists(filePath)) {
            return;
        }
        Path removed = filePath.resolveSibling(
                fileName + ".removed-" + LocalDateTime.now().format(REMOVED_STAMP));
        try {
            // No replace option is passed, so the move throws when the target name already exists.
            Files.move(filePath, removed);
            MasuGuiMod.LOGGER.info("Moved {} to {}", filePath, removed.getFileName());
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to remove " + filePath, e);
        }
    }

    /** Reads the document, or an empty string when the file does not exist yet. */
    public static String readDocument(String modId, String guiName, String fileName) {
        Path filePath = guiDirectory(modId, guiName).resolve(fileName);
        // A missing file reads as "". Callers treat "" from both documents as a blank project.
        if (!Files.exists(filePath)) {
            return "";
        }
        try {
            return Files.readString(filePath, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read " + filePath, e);
        }
    }

    /** A minimal enhanced document: version 2, one empty window element. */
    public static String createBlankGui(String title, int width, int height) {
        JsonObject gui = new JsonObject();
        gui.addProperty("version", 2);
        gui.addProperty("width", width);
        gui.addProperty("height", height);
        gui.addProperty("title", title);

        JsonArray elements = new JsonArray();
        JsonObject window = new JsonObject();
        window.addProperty("type", "WINDOW");
        window.addProperty("id", "window");
        window.addProperty("title", title);
        elements.add(window);
        gui.add("elements", elements);

        return new GsonBuilder().setPrettyPrinting().create().toJson(gui);
    }

    /** Mod ids that have a {@code gui} folder in the config directory, sorted. */
    public static List<String> listModIds() {
        return listDirectories(FMLPaths.CONFIGDIR.get(),
                directory -> Files.isDirectory(directory.resolve("gui")));
    }

    /** GUI names of the given mod, sorted. */
    public static List<String> listGuiNames(String modId) {
        Path guiDirectory = FMLPaths.CONFIGDIR.get().resolve(modId).resolve("gui");
        // A mod without a gui folder yields no GUIs rather than a listing error.
        if (!Files.isDirectory(guiDirectory)) {
            return List.of();
        }
        return listDirectories(guiDirectory, directory -> true);
    }

    private static List<String> listDirectories(Path parent, Predicate<Path> filter) {
        List<String> names = new ArrayList<>();
        try (Stream<Path> stream = Files.list(parent)) {
            stream.filter(Files::isDirectory)
                    .filter(filter)
                    .forEach(directory -> names.add(directory.getFileName().toString()));
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to list " + parent, e);
        }
        // String.compareTo orders by character code, so uppercase names sort before lowercase
        // ones.
        names.sort(String::compareTo);
        return names;
    }

    /** Re-serializes a JSON document with indentation so files stay human readable. */
    public static String prettify(String jsonContent) {
        JsonObject parsed = JsonParser.parseString(jsonContent).getAsJsonObject();
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(parsed);
    }
}
