// Stand-in for Forge 1.18.2's FMLPaths: the game directory and its config directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private static volatile Path gameDir = Path.of("run");

    /** Host: the game directory (default {@code run/}); the config directory is its {@code config/}. */
    public static void setGameDir(Path directory) {
        gameDir = directory;
    }

    public Path get() {
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
