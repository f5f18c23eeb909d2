// Stand-in for Minecraft 1.18.2's Window: a size and GUI scale the host sets (default 1280x720 at scale 3, so 427x240 scaled).
package com.mojang.blaze3d.platform;

public class Window {
    private int width = 1280;
    private int height = 720;
    private double guiScale = 3;

    /** Host: sets the framebuffer size and GUI scale. Minecraft.resizeDisplay() re-inits the open screen. */
    public void setSize(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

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
