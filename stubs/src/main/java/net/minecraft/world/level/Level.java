// Stand-in for Minecraft 1.18.2's Level: a world known by its dimension key; only the members this
// mod calls, plus the three vanilla dimension keys for the host.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");
    public static final ResourceKey<Level> END = dimension("the_end");

    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    private static ResourceKey<Level> dimension(String path) {
        return ResourceKey.create(new ResourceLocation("minecraft", "dimension"), new ResourceLocation("minecraft", path));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }
}
