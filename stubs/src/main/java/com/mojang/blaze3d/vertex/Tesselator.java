// Stand-in for Minecraft 1.18.2's Tesselator: one shared builder; ending a batch draws nothing.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    /** getInstance. */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** getBuilder. */
    public BufferBuilder m_85915_() {
        return builder;
    }

    /** end. */
    public void m_85914_() {
    }
}
