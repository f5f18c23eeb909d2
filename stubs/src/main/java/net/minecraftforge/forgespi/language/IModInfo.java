// Stand-in for Forge 1.18.2's IModInfo: a mod's id and version from its mods.toml.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    /** The version as written in mods.toml (Forge gives an ArtifactVersion; its toString is this text). */
    String getVersion();
}
