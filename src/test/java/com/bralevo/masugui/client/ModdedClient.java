package com.bralevo.masugui.client;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.bralevo.masugui.HostFixture;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.client.screen.DataDrivenScreen;

import java.util.List;

import net.minecraft.client.server.IntegratedHost;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The in-process client's op player "Modded" on the shared host, and where its screen drew what. */
final class ModdedClient {
    static final IntegratedHost HOST = HostFixture.host();

    private ModdedClient() {}

    /** The one player with the client mod, logged in on first use (its hello reaches the server). */
    static ServerPlayer player() {
        HostFixture.host(); // sets the game dir again
        ServerPlayer player = HOST.clientPlayer();
        if (player == null) {
            player = HOST.login("Modded", true);
            player.setPermissionLevel(2);
        }
        return player;
    }

    /** Runs a command and returns the chat lines it brought. */
    static List<String> run(String line) {
        ServerPlayer player = player();
        int before = player.chat().size();
        HOST.command(player, line);
        return chatSince(before);
    }

    static List<String> chatSince(int before) {
        List<String> chat = HostFixture.chat(player());
        return chat.subList(before, chat.size());
    }

    static List<String> clientLines() {
        return HOST.clientMessages().stream().map(Component::getString).toList();
    }

    /** The rendered lines without their positions. */
    static List<String> texts() {
        return HOST.render().stream().map(line -> line.substring(line.indexOf(' ') + 1)).toList();
    }

    static boolean shows(String text) {
        return texts().contains(text);
    }

    /** Top-left of the last drawn (topmost) text equal to text. */
    static int[] at(String text) {
        List<String> drawn = HOST.render();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            String line = drawn.get(i);
            int space = line.indexOf(' ');
            if (line.substring(space + 1).equals(text)) {
                String[] xy = line.substring(0, space).split(",");
                return new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
            }
        }
        return fail("Not drawn: " + text + " in " + drawn);
    }

    /** The element of that id on the open enhanced screen, as the client holds it. */
    @SuppressWarnings("unchecked")
    static <T extends GuiElement> T element(String id) {
        return (T) ((DataDrivenScreen) HOST.screen()).getDefinition().elements().stream()
                .filter(e -> e.id().equals(id)).findFirst().orElseThrow();
    }

    /** Left-clicks (and releases) just inside the drawn text, then lets the server answer. */
    static void click(String text) {
        click(text, false);
    }

    static void click(String text, boolean shift) {
        int[] xy = at(text);
        HOST.click(xy[0] + 2, xy[1] + 3, 0, shift);
        HOST.release(xy[0] + 2, xy[1] + 3, 0);
        settle();
    }

    /** Lets the interaction gate pass the queued clicks through. */
    static void settle() {
        HOST.waitMs(150);
    }

    static void key(String name) {
        HOST.key(name, false, false);
        settle();
    }

    /** Closes whatever is open, so the next test starts from nothing. */
    static void closeAll() {
        if (HOST.screen() != null) {
            HOST.key("ESCAPE", false, false);
        }
        player().m_6915_();
        settle();
        assertTrue(HOST.screen() == null, "screen still open: " + HOST.screen());
    }
}
