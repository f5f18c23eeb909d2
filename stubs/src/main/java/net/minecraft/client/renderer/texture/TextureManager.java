// Stand-in for Minecraft 1.18.2's TextureManager: gives each registered dynamic texture a fresh location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<String, Integer> counts = new HashMap<>();

    /** register: stored under a fresh location "minecraft:dynamic/NAME_N", N counting from 1 per name. */
    public synchronized ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int count = counts.merge(name, 1, Integer::sum);
        return new ResourceLocation("dynamic/" + name + "_" + count);
    }

    /** release: frees the texture at this location; nothing is uploaded here, so nothing is held. */
    public void m_118513_(ResourceLocation location) {
    }
}
