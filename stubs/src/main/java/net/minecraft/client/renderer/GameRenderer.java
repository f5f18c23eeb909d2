// Stand-in for Minecraft 1.18.2's GameRenderer: only the shader getters this mod names; no shaders are loaded.
package net.minecraft.client.renderer;

public class GameRenderer {
    /** getPositionColorShader: none is loaded here. */
    public static ShaderInstance m_172811_() {
        return null;
    }

    /** getPositionTexShader: none is loaded here. */
    public static ShaderInstance m_172817_() {
        return null;
    }
}
