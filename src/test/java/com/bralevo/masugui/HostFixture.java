package com.bralevo.masugui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.server.IntegratedHost;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * One host per test JVM: MasuGuiMod registers its channel and its event handlers when it is
 * constructed, so a second instance would answer every event twice. The game dir is
 * target/test-host (wiped at start); its server config turns the client-mod hint on with a 3 s
 * delay, written before the mod loads it.
 */
public final class HostFixture {
    public static final Path GAME_DIR = Path.of("target", "test-host").toAbsolutePath();
    private static IntegratedHost host;
    private static final List<ServerPlayer> vanillaPlayers = new ArrayList<>();

    private HostFixture() {}

    /** The shared host; the game dir is set again, since other tests point FMLPaths elsewhere. */
    public static synchronized IntegratedHost host() {
        if (host == null) {
            try {
                if (Files.exists(GAME_DIR)) {
                    try (Stream<Path> files = Files.walk(GAME_DIR)) {
                        for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                            Files.delete(file);
                        }
                    }
                }
                Files.createDirectories(GAME_DIR.resolve("config"));
                Files.writeString(GAME_DIR.resolve("config").resolve("masugui-server.toml"),
                        "[clientModHint]\nenabled = true\ndelaySeconds = 3\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            host = new IntegratedHost(GAME_DIR, MasuGuiMod.class);
        }
        FMLPaths.setGameDir(GAME_DIR);
        return host;
    }

    /** A player without the client mod, with operator permission (level 2). */
    public static ServerPlayer vanillaOp(String name) {
        ServerPlayer player = host().login(name, false);
        player.setPermissionLevel(2);
        vanillaPlayers.add(player);
        return player;
    }

    /** Logs out the players vanillaOp logged in (call it after each test). */
    public static void logoutVanilla() {
        for (ServerPlayer player : vanillaPlayers) {
            if (host.player(player.m_36316_().getName()) == player) {
                host.logout(player);
            }
        }
        vanillaPlayers.clear();
    }

    /** The chat lines the player got, as plain text. */
    public static List<String> chat(ServerPlayer player) {
        return player.chat().stream().map(Component::getString).toList();
    }

    /** The last chat line the player got. */
    public static String lastChat(ServerPlayer player) {
        List<String> chat = chat(player);
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }
}
