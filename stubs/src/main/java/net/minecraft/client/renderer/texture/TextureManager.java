// Stand-in for Minecraft 1.18.2's TextureManager: keeps registered dynamic textures by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new LinkedHashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    /** register: stored under a fresh location "minecraft:dynamic/NAME_N", N counting from 1 per name. */
    public synchronized ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int count = counts.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("dynamic/" + name + "_" + count);
        textures.put(location, texture);
        return location;
    }

    /** Host: the texture registered at a location, or null. */
    public synchronized DynamicTexture get(ResourceLocation location) {
        return textures.get(location);
    }
}
