// Stand-in for Forge 1.18.2's Dist: the physical side the game runs on.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
