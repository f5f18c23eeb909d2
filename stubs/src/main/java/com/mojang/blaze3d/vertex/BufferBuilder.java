// Stand-in for Minecraft 1.18.2's BufferBuilder: takes vertices and draws nothing.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix4f;

public class BufferBuilder {
    /** begin. */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
    }

    /** vertex. */
    public BufferBuilder m_85982_(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    /** color. */
    public BufferBuilder m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    /** uv. */
    public BufferBuilder m_7421_(float u, float v) {
        return this;
    }

    /** endVertex. */
    public void m_5752_() {
    }
}
