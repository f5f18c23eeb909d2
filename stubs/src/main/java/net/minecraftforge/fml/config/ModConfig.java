// Stand-in for Forge 1.18.2's ModConfig: here only the config types, each with its file suffix.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        CLIENT,
        SERVER;

        /** "client" or "server", as in {@code <modid>-server.toml}. */
        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
