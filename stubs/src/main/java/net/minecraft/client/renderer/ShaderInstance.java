// Stand-in for Minecraft 1.18.2's ShaderInstance: the type GameRenderer's shader getters return; no shaders run here.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
