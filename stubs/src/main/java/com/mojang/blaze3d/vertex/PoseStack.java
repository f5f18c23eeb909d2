// Stand-in for Minecraft 1.18.2's PoseStack: a real stack of translate and scale poses.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix4f;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    /** pushPose: saves a copy of the current pose. */
    public void m_85836_() {
        poses.push(new Pose(m_85850_().m_85861_().copy()));
    }

    /** popPose. */
    public void m_85849_() {
        poses.pop();
    }

    /** translate. */
    public void m_85837_(double x, double y, double z) {
        m_85850_().m_85861_().translate((float) x, (float) y, (float) z);
    }

    /** scale. */
    public void m_85841_(float x, float y, float z) {
        m_85850_().m_85861_().scale(x, y, z);
    }

    /** last: the current pose. */
    public Pose m_85850_() {
        return poses.peek();
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose: the position matrix. */
        public Matrix4f m_85861_() {
            return pose;
        }
    }
}
