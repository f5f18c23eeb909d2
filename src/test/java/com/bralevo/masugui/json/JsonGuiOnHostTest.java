/*
 * Opens JSON GUIs through JsonGui.open for a player without the client mod, and reads back the
 * chest or anvil fallback through the host. Each template is written under HostFixture.GAME_DIR. A
 * GuiContext lambda fills {key} placeholders, and an ActionRegistry maps the action names in the
 * JSON to click, text-input and close handlers. Handlers fetch the player's session with
 * JsonGui.getSession and refresh it to render again. The tests cover refresh versus reload, the
 * close callback, an anvil that refreshes itself, and the chat messages for broken or missing
 * templates.
 */
package com.bralevo.masugui.json;

import static com.bralevo.masugui.HostFixture.chat;
import static com.bralevo.masugui.HostFixture.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.HostFixture;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.server.IntegratedHost;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A JSON GUI opened through JsonGui for a player without the client mod (a chest). */
class JsonGuiOnHostTest {
    /**
     * A mod id of its own keeps these files apart from other tests' config folders.
     */
    private static final String MOD = "jsonhost";
    private final IntegratedHost host = HostFixture.host();

    @AfterEach
    void logout() {
        HostFixture.logoutVanilla();
    }

    private static Path write(String gui, String json) throws IOException {
        // Same layout the loader reads: config/<mod>/gui/<gui>/Enhanced.json.
        Path file = HostFixture.GAME_DIR.resolve("config").resolve(MOD).resolve("gui").resolve(gui).resolve("Enhanced.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return file;
    }

    private String slot(ServerPlayer player, int slot) {
        return host.describeMenu(player).stream().filter(line -> line.startsWith("  slot " + slot + ": "))
                .findFirst().orElse("").replaceFirst("  slot \\d+: ", "");
    }

    @Test
    void openClickRefreshReloadAndClose() throws IOException {
        ServerPlayer player = HostFixture.vanillaOp("Jo");
        Path file = write("hello", """
                {"version": 2, "width": 220, "height": 140, "title": "Hello {player}", "elements": [
                  {"type": "WINDOW", "id": "window", "title": "Hello {player}"},
                  {"type": "BUTTON", "id": "ok", "x": 10, "y": 60, "width": 60, "height": 16,
                   "label": "OK {clicks}", "action": "confirm", "fallbackSlot": 13}]}""");
        // A one-element array lets the lambdas update the count; the context returns null for any
        // key it does not know.
        int[] clicks = {0};
        GuiContext context = key -> switch (key) {
            case "player" -> player.m_36316_().getName();
            case "clicks" -> clicks[0];
            default -> null;
        };
        ActionRegistry actions = new ActionRegistry()
                .onClick("confirm", p -> {
                    clicks[0]++;
                    p.m_5661_(new TextComponent("confirmed"), false);
                    // Refreshing the session renders the button again, so its label picks up the
                    // new click count.
                    JsonGui.getSession(p.m_142081_()).ifPresent(session -> session.refresh(p));
                })
                .onClose(p -> p.m_5661_(new TextComponent("closed"), false));
        JsonGui.open(MOD, "hello", player, context, actions, new DataProviderRegistry());
        // The title's {player} placeholder is filled from the context, and the button sits at its
        // fallbackSlot 13.
        assertEquals("Menu \"Hello Jo\" (FallbackMenu, 63 slots)", host.describeMenu(player).get(0));
        assertEquals("minecraft:lime_concrete x1 \"OK 0\"", slot(player, 13));

        host.clickSlot(player, 13, "left");
        host.tick();
        assertEquals("confirmed", lastChat(player));
        assertEquals("minecraft:lime_concrete x1 \"OK 1\"", slot(player, 13));

        // a changed template is read again only after a reload; the open session keeps its own
        Files.writeString(file, Files.readString(file).replace("OK {clicks}", "Sure {clicks}"));
        JsonGui.open(MOD, "hello", player, context, actions, new DataProviderRegistry());
        // Reopening before a reload still shows "OK", so the edited file has not been read yet.
        assertEquals("minecraft:lime_concrete x1 \"OK 1\"", slot(player, 13));
        host.command(player, "/masugui reload " + MOD);
        JsonGui.getSession(player.m_142081_()).orElseThrow().refresh(player);
        // Even after the reload, refreshing the open session keeps the template it was opened
        // with.
        assertEquals("minecraft:lime_concrete x1 \"OK 1\"", slot(player, 13));
        JsonGui.open(MOD, "hello", player, context, actions, new DataProviderRegistry());
        // Only a fresh open after the reload picks up the edited "Sure" label, with the count
        // still at 1.
        assertEquals("minecraft:lime_concrete x1 \"Sure 1\"", slot(player, 13));

        // The count taken before the click lets the next assertions show that the close handler
        // ran exactly once.
        int closedBefore = (int) chat(player).stream().filter("closed"::equals).count();
        host.clickSlot(player, 26, "left"); // the window's Close
        host.tick();
        assertTrue(host.describeMenu(player).isEmpty());
        assertEquals("closed", lastChat(player));
        assertEquals(closedBefore + 1, chat(player).stream().filter("closed"::equals).count());
        // Closing also removes the player's session.
        assertTrue(JsonGui.getSession(player.m_142081_()).isEmpty());
    }

    @Test
    void anAnvilGuiRefreshedByItsOwnHandlerStaysOpen() throws IOException {
        ServerPlayer player = HostFixture.vanillaOp("Anvil");
        // fallbackType ANVIL makes the chest an anvil; the button takes anvil slot 2.
        write("name", """
                {"fallbackType": "ANVIL", "elements": [
                  {"type": "TEXT_FIELD", "id": "field", "action": "nickname"},
                  {"type": "BUTTON", "id": "wave", "label": "Wave", "action": "wave", "fallbackSlot": 2}]}""");
        ActionRegistry actions = new ActionRegistry()
                .onTextInput("nickname", (p, text) -> p.m_5661_(new TextComponent("nickname " + text), false))
                .onClick("wave", p -> {
                    p.m_5661_(new TextComponent("wave"), false);
                    JsonGui.getSession(p.m_142081_()).ifPresent(session -> session.refresh(p));
                });
        JsonGui.open(MOD, "name", player, key -> null, actions, new DataProviderRegistry());
        host.anvil(player, "Hello");
        host.tick();
        host.anvil(player, "Again");
        host.tick();
        // Each submission runs the text handler and then the button's handler; the second round
        // shows that the refresh left the anvil open.
        assertEquals(List.of("nickname Hello", "wave", "nickname Again", "wave"), chat(player));
    }

    @Test
    void brokenOrMissingTemplatesTellThePlayer() throws IOException {
        ServerPlayer player = HostFixture.vanillaOp("Broke");
        write("fine", "{\"title\": \"Fine\", \"elements\": []}");
        JsonGui.open(MOD, "fine", player, key -> null, new ActionRegistry(), new DataProviderRegistry());
        write("broken", "{\"title\": ");
        JsonGui.open(MOD, "broken", player, key -> null, new ActionRegistry(), new DataProviderRegistry());
        // A template that fails to parse gets its own message and leaves the open "Fine" menu in
        // place.
        assertEquals("That menu is broken; staff can see why in the log.", lastChat(player));
        // the open menu stays as it was
        assertEquals("Menu \"Fine\" (FallbackMenu, 54 slots)", host.describeMenu(player).get(0));

        JsonGui.open(MOD, "never-written", player, key -> null, new ActionRegistry(), new DataProviderRegistry());
        assertEquals("That menu failed; staff can see why in the log.", lastChat(player));
        // A GUI with no file gets a different message, and the player ends up with no menu open.
        assertEquals(List.of(), host.describeMenu(player));
    }
}
