// Stand-in for Minecraft 1.18.2's Matrix4f: only translate and scale, which is all PoseStack keeps here.
package com.mojang.math;

public final class Matrix4f {
    private float scaleX = 1, scaleY = 1, scaleZ = 1;
    private float moveX, moveY, moveZ;

    public Matrix4f copy() {
        Matrix4f copy = new Matrix4f();
        copy.scaleX = scaleX;
        copy.scaleY = scaleY;
        copy.scaleZ = scaleZ;
        copy.moveX = moveX;
        copy.moveY = moveY;
        copy.moveZ = moveZ;
        return copy;
    }

    /** Moves the origin by (x, y, z) in this matrix's own, scaled, units. */
    public void translate(float x, float y, float z) {
        moveX += scaleX * x;
        moveY += scaleY * y;
        moveZ += scaleZ * z;
    }

    public void scale(float x, float y, float z) {
        scaleX *= x;
        scaleY *= y;
        scaleZ *= z;
    }

    public float transformX(float x) {
        return scaleX * x + moveX;
    }

    public float transformY(float y) {
        return scaleY * y + moveY;
    }

    public float scaleX() {
        return scaleX;
    }
}
