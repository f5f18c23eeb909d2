// Stand-in for Forge 1.18.2's IForgeRegistry: values by id, with a default value for unknown ids.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** Host-facing: adds a value under its id. */
    void register(ResourceLocation key, V value);

    /** The value under the id; the registry's default (air for items) when there is none. */
    V getValue(ResourceLocation key);

    /** The id of a registered value, or null. */
    ResourceLocation getKey(V value);
}
