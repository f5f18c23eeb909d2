// Stand-in for Forge 1.18.2's FMLEnvironment: the physical side, set by the host.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Host: set to CLIENT when the game runs with a client (as singleplayer does). */
    public static volatile Dist dist = Dist.DEDICATED_SERVER;
}
