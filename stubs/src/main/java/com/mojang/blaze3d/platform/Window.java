// Stand-in for Minecraft 1.18.2's Window: a fixed size and GUI scale (1280x720 at scale 3, so 427x240 scaled).
package com.mojang.blaze3d.platform;

public class Window {
    private final int width = 1280;
    private final int height = 720;
    private final double guiScale = 3;

    /** getWindow: the handle; there is no real window. */
    public long m_85439_() {
        return 1L;
    }

    /** getWidth (framebuffer pixels). */
    public int m_85441_() {
        return width;
    }

    /** getHeight (framebuffer pixels). */
    public int m_85442_() {
        return height;
    }

    /** getGuiScale. */
    public double m_85449_() {
        return guiScale;
    }

    /** getGuiScaledWidth. */
    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    /** Host: the GUI-scaled height. */
    public int guiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
