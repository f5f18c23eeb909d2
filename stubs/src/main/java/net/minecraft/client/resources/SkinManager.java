// Stand-in for Minecraft 1.18.2's SkinManager: there is no skin service here, so profiles name no textures.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    /** getInsecureSkinInformation: the profile's textures; none are known here. */
    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> m_118815_(GameProfile profile) {
        return Map.of();
    }

    /** registerTexture: the location a profile texture is kept under. */
    public ResourceLocation m_118825_(MinecraftProfileTexture texture, MinecraftProfileTexture.Type type) {
        return new ResourceLocation("skins/" + type.name().toLowerCase(Locale.ROOT) + "_"
                + Integer.toHexString(System.identityHashCode(texture)));
    }
}
