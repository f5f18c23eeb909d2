/*
 * Exercises JsonGuiLoader against a temporary game directory, where each GUI lives in
 * config/<mod>/gui/<name>/ as Enhanced.json and Fallback.json. The tests cover parsing into a
 * GuiTemplate with defaults and value conversion, caching of that template, and JsonParseException
 * for broken documents. They also cover the ensureDefaults rules for bundled documents read
 * through a class loader: install, follow, keep, back up. Last, retireGuis moves a GUI folder
 * aside. setUp installs descriptors, points FMLPaths at a fresh temporary directory and calls
 * reloadAll before each test.
 */
package com.bralevo.masugui.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.descriptor.ServerElementDescriptors;
import com.bralevo.masugui.editor.LeftoverFile;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonGuiLoaderTest {

    /**
     * Mod id used as the config folder name for every file these tests write.
     */
    private static final String MOD = "loadertest";

    @TempDir
    Path gameDir;

    @BeforeEach
    void setUp() {
        ServerElementDescriptors.install();
        FMLPaths.setGameDir(gameDir);
        JsonGuiLoader.reloadAll();
    }

    private Path guiDir(String gui) {
        // Layout the loader reads: <game>/config/<mod>/gui/<gui>/.
        return gameDir.resolve("config").resolve(MOD).resolve("gui").resolve(gui);
    }

    private void write(String gui, String file, String json) throws IOException {
        Files.createDirectories(guiDir(gui));
        Files.writeString(guiDir(gui).resolve(file), json);
    }

    @Test
    void loadsCachesAndReloads() throws IOException {
        // With nothing written, loading gives null and exists is false; a missing GUI is not an
        // error.
        assertNull(JsonGuiLoader.loadEnhancedTemplate(MOD, "shop"));
        assertFalse(JsonGuiLoader.exists(MOD, "shop"));
        write("shop", "Enhanced.json", """
                {"title": "Shop", "elements": [
                  {"type": "button", "id": "buy", "x": 4, "label": 5, "gradientEndColor": 2.5,
                   "confirm": {"text": ["a", 1]}, "flat": "yes"}]}""");
        assertTrue(JsonGuiLoader.exists(MOD, "shop"));
        GuiTemplate template = JsonGuiLoader.loadEnhancedTemplate(MOD, "shop");
        assertEquals("Shop", template.titleTemplate());
        // Unset fields take their defaults: version 1, size 176 x 166, playerInventoryY -1 and
        // maxDistance 0.
        assertEquals(List.of(1, 176, 166, -1, 0), List.of(template.version(), template.width(),
                template.height(), template.playerInventoryY(), template.maxDistance()));
        assertEquals("", template.theme());
        assertNull(template.fallbackType());
        // Only Enhanced.json was written, so there is no fallback template.
        assertNull(JsonGuiLoader.loadFallbackTemplate(MOD, "shop"));

        ElementTemplate button = template.elements().get(0);
        assertEquals(4, button.getInt("x", -1));
        // a whole number stays whole, a fraction becomes a double, objects and arrays convert down
        assertEquals("5", button.getString("label"));
        assertEquals(2.5, button.get("gradientEndColor"));
        assertEquals(Map.of("text", List.of("a", 1)), button.get("confirm"));
        // bool() keeps a non-boolean as text
        assertEquals("yes", button.get("flat"));

        // A second load returns the very same instance, so the template is served from the cache.
        assertSame(template, JsonGuiLoader.loadEnhancedTemplate(MOD, "shop"));
        write("other", "Fallback.json", "{}");
        // An empty object parses to a template with no elements.
        assertTrue(JsonGuiLoader.loadFallbackTemplate(MOD, "other").elements().isEmpty());
        // a blank document beside it is absent, not broken
        write("other", "Enhanced.json", " \n");
        assertNull(JsonGuiLoader.loadEnhancedTemplate(MOD, "other"));
    }

    @Test
    void rejectsBrokenDocuments() throws IOException {
        write("broken", "Enhanced.json", "{\"title\": ");
        // Cut-off JSON, an unknown element type and a top-level array each throw rather than
        // returning null.
        assertThrows(JsonParseException.class, () -> JsonGuiLoader.loadEnhancedTemplate(MOD, "broken"));
        write("unknown", "Enhanced.json", "{\"elements\": [{\"type\": \"rocket\", \"id\": \"r\"}]}");
        assertThrows(JsonParseException.class, () -> JsonGuiLoader.loadEnhancedTemplate(MOD, "unknown"));
        write("array", "Enhanced.json", "[]");
        assertThrows(JsonParseException.class, () -> JsonGuiLoader.loadEnhancedTemplate(MOD, "array"));
    }

    @Test
    void ensureDefaultsInstallsKeepsAndBacksUp(@TempDir Path jar) throws IOException {
        Path bundled = jar.resolve(MOD).resolve("gui").resolve("menu").resolve("Enhanced.json");
        Files.createDirectories(bundled.getParent());
        Files.writeString(bundled, "{\"title\": \"v1\"}");
        Path file = guiDir("menu").resolve("Enhanced.json");
        // A null parent means the loader sees only the temporary jar directory, where bundled
        // documents sit at <mod>/gui/<gui>/.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, null)) {
            // fresh install; a document the mod does not bundle is left alone
            JsonGuiLoader.ensureDefaults(MOD, "menu", loader);
            assertEquals("{\"title\": \"v1\"}", Files.readString(file));
            assertFalse(Files.exists(guiDir("menu").resolve("Fallback.json")));
            assertEquals("v1", JsonGuiLoader.loadEnhancedTemplate(MOD, "menu").titleTemplate());

            // an untouched file follows the mod's new default
            Files.writeString(bundled, "{\"title\": \"v2\"}");
            JsonGuiLoader.ensureDefaults(MOD, "menu", loader);
            assertEquals("{\"title\": \"v2\"}", Files.readString(file));

            // the user edits it, then the mod ships v3: the edit stays, v3 goes beside it
            Files.writeString(file, "{\"title\": \"mine\"}");
            Files.writeString(bundled, "{\"title\": \"v3\"}");
            JsonGuiLoader.ensureDefaults(MOD, "menu", loader);
            assertEquals("{\"title\": \"mine\"}", Files.readString(file));
            // The new bundled version goes to Enhanced.json.new-default, which LeftoverFile
            // classifies as NEW_DEFAULT.
            Path newDefault = guiDir("menu").resolve("Enhanced.json.new-default");
            assertEquals("{\"title\": \"v3\"}", Files.readString(newDefault));
            assertEquals(Optional.of(LeftoverFile.NEW_DEFAULT), LeftoverFile.of(newDefault.getFileName().toString()));
            // the cache was dropped by the install
            assertEquals("mine", JsonGuiLoader.loadEnhancedTemplate(MOD, "menu").titleTemplate());

            // a tracked file the user removed stays removed
            Files.delete(file);
            JsonGuiLoader.ensureDefaults(MOD, "menu", loader);
            assertFalse(Files.exists(file));

            // a file the loader never installed is moved aside
            write("hand", "Enhanced.json", "{\"title\": \"by hand\"}");
            Files.createDirectories(jar.resolve(MOD).resolve("gui").resolve("hand"));
            Files.writeString(jar.resolve(MOD).resolve("gui").resolve("hand").resolve("Enhanced.json"), "{}");
            JsonGuiLoader.ensureDefaults(MOD, "hand", loader);
            assertEquals("{}", Files.readString(guiDir("hand").resolve("Enhanced.json")));
            Path backup = only(guiDir("hand"), LeftoverFile.BACKUP);
            assertEquals("{\"title\": \"by hand\"}", Files.readString(backup));
        }
    }

    @Test
    void retireGuisMovesTheFolderAside() throws IOException {
        write("old", "Enhanced.json", "{}");
        assertEquals(0, JsonGuiLoader.loadEnhancedTemplate(MOD, "old").elements().size());
        // "never-there" has no folder; retiring it alongside "old" must not throw.
        JsonGuiLoader.retireGuis(MOD, List.of("old", "never-there"));
        assertFalse(Files.exists(guiDir("old")));
        // The folder moves beside its siblings under a name starting "old.retired-", and a later
        // load finds nothing.
        Path retired = only(guiDir("old").getParent(), LeftoverFile.RETIRED);
        assertTrue(retired.getFileName().toString().startsWith("old.retired-"));
        assertTrue(Files.exists(retired.resolve("Enhanced.json")));
        assertNull(JsonGuiLoader.loadEnhancedTemplate(MOD, "old"));
    }

    private static Path only(Path dir, LeftoverFile kind) throws IOException {
        // Lists one directory level, keeps the entries LeftoverFile classifies as kind, and fails
        // unless exactly one matches.
        try (Stream<Path> files = Files.list(dir)) {
            List<Path> matches = files.filter(p -> LeftoverFile.of(p.getFileName().toString()).equals(Optional.of(kind))).toList();
            assertEquals(1, matches.size());
            return matches.get(0);
        }
    }
}
