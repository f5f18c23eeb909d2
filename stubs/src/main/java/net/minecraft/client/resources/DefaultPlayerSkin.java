// Stand-in for Minecraft 1.18.2's DefaultPlayerSkin: Steve or Alex, picked by the player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("textures/entity/alex.png");

    /** getDefaultSkin: Alex for UUIDs with an odd hash, Steve for the others. */
    public static ResourceLocation m_118627_(UUID id) {
        return (id.hashCode() & 1) == 1 ? ALEX : STEVE;
    }
}
