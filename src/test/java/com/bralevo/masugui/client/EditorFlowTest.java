/*
 * Drives the in-game GUI editor from the editor command to the JSON documents it writes under
 * config/editortest/gui in the test game dir. Tests find things by drawn text: each render line
 * holds a screen position before the first space and the text after it, which the private shows
 * and click helpers parse. The host and player are shared with other tests, so each test ends with
 * a logout.
 */
package com.bralevo.masugui.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.HostFixture;
import com.bralevo.masugui.client.editor.EditorScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.server.IntegratedHost;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The GUI editor from the command to the files it saves. */
class EditorFlowTest {
    private final IntegratedHost host = ModdedClient.HOST;
    private final Path guiDir = HostFixture.GAME_DIR.resolve("config/editortest/gui");
    private final ServerPlayer dev = ModdedClient.player();

    @AfterEach
    void close() {
        host.logout(dev);  // drops an editor still open after a failure
    }

    @Test
    void editsPreviewsSavesUndoesAndAsksBeforeDiscarding() throws Exception {
        // Seeds an existing document with one label, so the editor opens it rather than starting a
        // new GUI.
        Files.createDirectories(guiDir.resolve("demo"));
        Files.writeString(guiDir.resolve("demo/Enhanced.json"), """
                {"version": 2, "width": 200, "height": 100, "title": "Demo", "elements": [
                  {"type": "LABEL", "id": "hello", "x": 10, "y": 10, "text": "Hello there", "fallbackSlot": 4}]}""");
        host.command(dev, "/masugui editor editortest demo");
        assertInstanceOf(EditorScreen.class, host.screen());
        // One tick lets the first preview apply before anything is checked.
        host.tick();
        assertTrue(shows("Hello there") && shows("Problems (0 errors, 0 warnings)"), "first preview applied");

        // Keys 1, 2 and 3 switch the view: 2 shows only the chest preview, where texts appear in
        // brackets beside a Close entry, 3 shows both side by side, and 1 goes back to the
        // enhanced view alone.
        host.key("2", false, false);
        assertTrue(shows("[Hello there]") && shows("[Close]") && !shows("Hello there"), "chest preview alone");
        host.key("3", false, false);
        assertTrue(shows("[Hello there]") && shows("Hello there"), "side by side");
        host.key("1", false, false);
        assertFalse(shows("[Close]"));

        host.click(400, 38, 0);         // the root's "+ field" box: Enter keeps typing in the new field
        // Typing speed, Enter, then 5, Enter adds a root field speed with value 5, which the saved
        // file must hold.
        host.type("speed");
        host.key("ENTER", false, false);
        host.type("5");
        host.key("ENTER", false, false);

        click("Label");                 // palette tile, then the canvas
        host.click(150, 110, 0);
        host.tick();
        assertTrue(shows("LABEL - Enhanced.json") && shows("label_1"), "inserted and selected");
        // The new label's x reads 46 at screen x 380 or further right; one RIGHT press moves it to
        // 48, the value checked in the saved file.
        assertTrue(shows("46", 380));
        host.key("RIGHT", false, false);
        host.tick();
        assertTrue(shows("48", 380), "nudged by the grid snap");

        host.click(400, 33, 0);         // the inspector's text field
        host.type(" two");
        host.key("ENTER", false, false);
        // The edit goes to the server and back, so the test waits before checking the canvas from
        // x 150 and the chest preview.
        host.waitMs(200);
        assertTrue(shows("Label two", 150));
        host.key("2", false, false);
        assertTrue(shows("[Label two]"), "the server's chest preview of the edit applied");
        host.key("1", false, false);

        // Ctrl+S saves (the second flag is Ctrl, the first Shift); the title loses its trailing *
        // that marks unsaved changes.
        host.key("S", false, true);
        assertEquals("GUI saved: editortest/demo", HostFixture.lastChat(dev));
        assertTrue(shows("Saved") && shows("editortest / demo") && !shows("editortest / demo *"));
        JsonObject saved = JsonParser.parseString(Files.readString(guiDir.resolve("demo/Enhanced.json"))).getAsJsonObject();
        // The new label is the second element, after the seeded hello label.
        JsonObject label = saved.getAsJsonArray("elements").get(1).getAsJsonObject();
        assertEquals("label_1", label.get("id").getAsString());
        assertEquals(48, label.get("x").getAsInt());
        assertEquals("Label two", label.get("text").getAsString());
        assertEquals(5, saved.get("speed").getAsInt());

        // Ctrl+Z undoes the text edit and marks the title unsaved again; Ctrl+Y redoes it,
        // matching the saved file again.
        host.key("Z", false, true);
        host.waitMs(200);
        assertTrue(!shows("Label two", 150) && shows("editortest / demo *"), "undone");
        host.key("Y", false, true);
        host.waitMs(200);
        assertTrue(shows("Label two", 150) && !shows("editortest / demo *"), "redone");

        // LEFT moves the label, leaving unsaved changes, so the first Escape only warns and the
        // second closes the editor; the file still holds x 48.
        host.key("LEFT", false, false);
        host.key("ESCAPE", false, false);
        assertTrue(shows("Unsaved changes: Esc again to discard, Ctrl+S to save"));
        assertInstanceOf(EditorScreen.class, host.screen());
        host.key("ESCAPE", false, false);
        assertNull(host.screen());
        assertTrue(Files.readString(guiDir.resolve("demo/Enhanced.json")).contains("\"x\": 48"), "discarded");
    }

    @Test
    void newGuiWithAnErrorIsRefusedUnlessForced() throws Exception {
        host.command(dev, "/masugui editor editortest fresh");
        assertEquals("New GUI editortest/fresh (saved on first Save)", HostFixture.lastChat(dev));
        assertInstanceOf(EditorScreen.class, host.screen());
        host.tick();
        click("Item");
        host.click(150, 110, 0);
        host.tick();
        assertTrue(shows("ITEM_DISPLAY - Enhanced.json"));
        host.click(420, 38, 0);         // the item field, after its text
        host.type("_nope");
        host.waitMs(200);
        // Appending _nope to the item id turns it into an unknown item, which Problems reports as
        // one error.
        assertTrue(shows("Problems (1 errors, 0 warnings)") && shows("Unknown item 'minecraft:diamond_nope'"));

        // A plain Ctrl+S is refused while errors remain and writes no file; Shift+Ctrl+S below
        // saves anyway.
        host.key("S", false, true);
        assertEquals("Not saved: fix the errors in Problems, or Shift+click Save to save anyway.",
                HostFixture.lastChat(dev));
        assertTrue(shows("Not saved: see Problems"));
        assertFalse(Files.exists(guiDir.resolve("fresh/Enhanced.json")));

        host.key("S", true, true);
        assertEquals("GUI saved: editortest/fresh", HostFixture.lastChat(dev));
        assertTrue(Files.readString(guiDir.resolve("fresh/Enhanced.json")).contains("minecraft:diamond_nope"));
    }

    /** Whether the screen draws the text, optionally from screen x {@code minX} rightwards. */
    private boolean shows(String text, int minX) {
        // A line such as "150,110 Label two" matches shows("Label two", 150): the text after the
        // first space must equal the argument, and the x before the first comma must be at least
        // minX.
        return host.render().stream().anyMatch(line -> line.substring(line.indexOf(' ') + 1).equals(text)
                && Integer.parseInt(line.substring(0, line.indexOf(','))) >= minX);
    }

    private boolean shows(String text) {
        return shows(text, 0);
    }

    private void click(String text) {
        // Takes the first drawn line ending with the text and clicks one pixel right of and below
        // its x,y, inside the text's box; it throws when nothing matches.
        String line = host.render().stream().filter(l -> l.endsWith(" " + text)).findFirst().orElseThrow();
        String[] at = line.substring(0, line.indexOf(' ')).split(",");
        host.click(Integer.parseInt(at[0]) + 1, Integer.parseInt(at[1]) + 1, 0);
    }
}
