/*
 * Runs an interactive console over an IntegratedHost: each line read from stdin is applied to the
 * host or the current player, and then report prints only what changed since the last report. The
 * handle and report methods share the current player and a set of remembered states. These are the
 * chat lines already printed per player, the last printed menu and boss bars per player, the
 * client message index, and the last shown screen and GUI id. The login method clears a player's
 * remembered entries, so a fresh login reprints their state. The open method wires echo-to-chat
 * actions into JsonGui.open.
 */
package com.bralevo.masugui.example;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.client.screen.DataDrivenScreen;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.DataProviderRegistry;
import com.bralevo.masugui.json.JsonGui;
import com.bralevo.masugui.session.GuiEffects;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedHost;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The program's start: the stand-in host with the game dir {@code run/}, the mod loaded through
 * its {@code @Mod} class and the op player Dev with the client mod, driven by lines on stdin.
 */
public final class ExampleConsole {
    /**
     * Mod id passed to JsonGui.ensureDefaults together with the GUI name "hello".
     */
    private static final String MOD_ID = "masugui_example";

    private final IntegratedHost host = new IntegratedHost(Path.of("run"), MasuGuiMod.class);
    private ServerPlayer current;
    /**
     * Per player name, how many chat entries report has already printed; printing resumes from
     * that index so each line appears once.
     */
    private final Map<String, Integer> chatSeen = new HashMap<>();
    /**
     * Index into host.clientMessages of the next message to print.
     */
    private int clientSeen;
    /**
     * The screen instance and GUI id last printed; report compares against them to detect a
     * change.
     */
    private Screen shownScreen;
    private String shownGuiId;
    /**
     * Last printed menu and boss-bar lines per player name; a different list is printed again and
     * replaces the entry.
     */
    private final Map<String, List<String>> shownMenus = new HashMap<>();
    private final Map<String, List<String>> shownBars = new HashMap<>();

    public static void main(String[] args) throws IOException {
        new ExampleConsole().run();
    }

    private void run() throws IOException {
        // Done before the first login, so it runs before any command can open a GUI.
        JsonGui.ensureDefaults(MOD_ID, "hello", ExampleConsole.class.getClassLoader());
        // Dev gets the client mod and permission level 4; players added by the login command get
        // level 2.
        current = login("Dev", true, 4);
        // Something in Dev's inventory, for the inventory panel of a template with playerInventoryY.
        current.m_150109_().add(new ItemStack(Items.f_42415_, 3));
        // One report before reading input, so the startup login and any first screen are shown.
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Reads until end of input or "quit". Blank lines are skipped silently. Lines starting
        // with # are echoed but not run, so scripts can carry notes.
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            // A RuntimeException from one command, such as a NumberFormatException or a missing
            // argument's index error, is printed after "! " and the loop goes on; report still
            // runs.
            try {
                handle(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            report();
        }
    }

    private void handle(String line) {
        // Slash lines go whole to host.command as the current player.
        if (line.startsWith("/")) {
            System.out.println("  (result " + host.command(current, line) + ")");
            return;
        }
        // Splits the verb from the rest at the first space, then the rest on single spaces: "click
        // 10 20 right" gives verb "click" and arguments {"10","20","right"}.
        String[] w = line.split(" ", 2);
        String rest = w.length > 1 ? w[1] : "";
        String[] a = rest.isEmpty() ? new String[0] : rest.split(" ");
        switch (w[0]) {
            case "tick" -> {
                // The count defaults to 1; zero or a negative count runs no ticks.
                for (int i = a.length > 0 ? Integer.parseInt(a[0]) : 1; i > 0; i--) {
                    host.tick();
                }
            }
            case "wait" -> host.waitMs(Long.parseLong(a[0]));
            case "screen" -> print(host.screen() == null ? List.of("(no screen)") : host.render());
            // The button is 1 when the rest contains "right", else 0. The flags are substring
            // checks on the whole rest, not on a fixed argument position.
            case "click" -> host.click(num(a[0]), num(a[1]), rest.contains("right") ? 1 : 0, rest.contains("shift"));
            case "release" -> {
                // Drags to the point with button 0 before releasing there.
                host.drag(num(a[0]), num(a[1]), 0);
                host.release(num(a[0]), num(a[1]), 0);
            }
            case "scroll" -> host.scroll(num(a[0]), num(a[1]), num(a[2]));
            case "type" -> host.type(rest);
            case "key" -> host.key(a[0], rest.contains("shift"), rest.contains("ctrl"));
            case "hud" -> print(host.hud());
            case "menu" -> print(host.describeMenu(current));
            case "slot" -> host.clickSlot(current, Integer.parseInt(a[0]), a.length > 1 ? a[1] : "left");
            case "anvil" -> host.anvil(current, rest);
            // The client mod is on unless the second word is "vanilla"; the level is always 2
            // here.
            case "login" -> current = login(a[0], !(a.length > 1 && a[1].equals("vanilla")), 2);
            case "as" -> {
                ServerPlayer player = host.player(a[0]);
                if (player == null) {
                    throw new IllegalArgumentException(a[0] + " is not logged in");
                }
                current = player;
            }
            case "logout" -> {
                host.logout(current);
                // Falls back to Dev if still logged in, else to the first remaining player, else
                // null.
                current = host.player("Dev") != null ? host.player("Dev")
                        : host.server.m_6846_().getPlayers().stream().findFirst().orElse(null);
            }
            case "open" -> open(a[0], a[1]);
            default -> System.out.println("? commands: /cmd, tick [n], wait MS, screen, click X Y [right] [shift], release X Y,"
                    + " scroll X Y D, type TEXT, key NAME [shift] [ctrl], hud, menu, slot N [right|shift],"
                    + " anvil TEXT, login NAME [vanilla], as NAME, logout, open MODID GUI, quit");
        }
    }

    private ServerPlayer login(String name, boolean clientMod, int opLevel) {
        chatSeen.remove(name);
        shownMenus.remove(name);
        shownBars.remove(name);
        ServerPlayer player = host.login(name, clientMod);
        player.setPermissionLevel(opLevel);
        System.out.println("* " + name + " logged in" + (clientMod ? " with the client mod" : " (vanilla client)"));
        return player;
    }

    /** Opens a JSON GUI for the current player: {player} is their name, actions echo to chat. */
    private void open(String modId, String guiName) {
        // Captured once so the context lambda answers "player" with this name and any other key
        // with null.
        String name = current.m_36316_().getName();
        ActionRegistry actions = new ActionRegistry()
                .onClick("wave", player -> {
                    say(player, "Action wave");
                    // The GUI effects reach a client that shows the GUI enhanced; a chest ignores them.
                    GuiEffects.rewardReveal(player, modId + ":" + guiName, new ItemStack(Items.f_42415_), "Waved!", 0xFFAA00);
                    GuiEffects.sound(player, modId + ":" + guiName, "minecraft:ui.button.click", 1.0F, 1.0F);
                    // Refreshes the player's session, if one exists, after the effects are sent.
                    JsonGui.getSession(player.m_142081_()).ifPresent(session -> session.refresh(player));
                })
                .onTextInput("nickname", (player, text) -> say(player, "Action nickname: " + text))
                .onIndexedButtonClick("__player_inv", (player, slot, button) ->
                        say(player, "Action __player_inv: slot " + slot + " " + button))
                .onClose(player -> say(player, "Action onClose"));
        // Opens with an empty DataProviderRegistry, so any data lookups get nothing registered.
        JsonGui.open(modId, guiName, current, key -> "player".equals(key) ? name : null, actions,
                new DataProviderRegistry());
    }

    private static void say(ServerPlayer player, String text) {
        player.m_5661_(new TextComponent(text), false);
    }

    /** New chat of each player, the client's own messages, and a screen or menu that opened or changed. */
    private void report() {
        // For each online player, prints the chat entries from the remembered index to the end,
        // then stores the new size.
        for (ServerPlayer player : host.server.m_6846_().getPlayers()) {
            String name = player.m_36316_().getName();
            List<Component> chat = player.chat();
            for (int i = chatSeen.getOrDefault(name, 0); i < chat.size(); i++) {
                System.out.println("[" + name + "] " + chat.get(i).getString());
            }
            chatSeen.put(name, chat.size());
            List<String> menu = host.describeMenu(player);
            // An unseen player compares against an empty list, so an empty menu prints nothing. A
            // menu that turns empty prints the "closed" line.
            if (!menu.equals(shownMenus.getOrDefault(name, List.of()))) {
                System.out.println(menu.isEmpty() ? "* " + name + "'s menu closed" : "* " + name + "'s menu:");
                print(menu);
                shownMenus.put(name, menu);
            }
            // Each bar becomes its quoted name followed by three further values read from the bar,
            // so any change to them counts as a change.
            List<String> bars = player.bossEvents().stream().map(bar -> "\"" + bar.m_18861_().getString() + "\" "
                    + bar.m_18862_() + " " + bar.m_18863_() + " " + bar.m_142717_()).toList();
            if (!bars.equals(shownBars.getOrDefault(name, List.of()))) {
                System.out.println("* " + name + "'s boss bars:" + (bars.isEmpty() ? " none" : ""));
                print(bars);
                shownBars.put(name, bars);
            }
        }
        List<Component> messages = host.clientMessages();
        // Clamps when the list shrank: with 5 seen and 3 present, the index drops to 3 and nothing
        // prints until a fourth message arrives.
        clientSeen = Math.min(clientSeen, messages.size());
        for (; clientSeen < messages.size(); clientSeen++) {
            System.out.println("[client] " + messages.get(clientSeen).getString());
        }
        Screen screen = host.screen();
        String guiId = screen instanceof DataDrivenScreen gui ? gui.getGuiId() : null;
        // Reports when the screen instance differs, or when a data-driven screen's GUI id changed
        // on the same instance. The header shows the GUI id, else the screen's own title text.
        if (screen != shownScreen || guiId != null && !guiId.equals(shownGuiId)) {
            shownScreen = screen;
            shownGuiId = guiId;
            if (screen == null) {
                System.out.println("* screen closed");
            } else {
                System.out.println("* screen " + screen.getClass().getSimpleName() + " \""
                        + (guiId != null ? guiId : screen.m_96636_().getString()) + "\":");
                print(host.render());
            }
        }
    }

    private static void print(List<String> lines) {
        lines.forEach(line -> System.out.println("  " + line));
    }

    /**
     * Throws NumberFormatException on bad text, which the loop in run catches.
     */
    private static double num(String text) {
        return Double.parseDouble(text);
    }
}
