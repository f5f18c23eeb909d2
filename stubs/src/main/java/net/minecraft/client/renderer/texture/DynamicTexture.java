// Stand-in for Minecraft 1.18.2's DynamicTexture: a texture made from an image; nothing is uploaded.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    public DynamicTexture(NativeImage image) {
    }
}
