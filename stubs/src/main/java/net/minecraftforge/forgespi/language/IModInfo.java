// Stand-in for Forge 1.18.2's IModInfo: a mod's version from its mods.toml.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    /** The version as written in mods.toml (Forge gives an ArtifactVersion; its toString is this text). */
    String getVersion();
}
