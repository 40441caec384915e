// Stand-in for the host (Minecraft 1.20.1): the matrix stack, on joml matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() { Pose p = stack.peek(); stack.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); }
    /**
     * Popping the only pose throws here, while the game's popPose just removes it and fails only
     * when the stack is next used.
     */
    public void m_85849_() { if (stack.size() == 1) throw new IllegalStateException("pop of the last pose"); stack.pop(); }
    public void m_85837_(double x, double y, double z) { stack.peek().pose.translate((float) x, (float) y, (float) z); }
    public void m_252781_(Quaternionf q) { Pose p = stack.peek(); p.pose.rotate(q); p.normal.rotate(q); }
    public Pose m_85850_() { return stack.peek(); }

    public void pushPose() { m_85836_(); }
    public void popPose() { m_85849_(); }
    public void translate(double x, double y, double z) { m_85837_(x, y, z); }
    public void mulPose(Quaternionf q) { m_252781_(q); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f m_252922_() { return pose; }
        public Matrix3f m_252943_() { return normal; }
    }
}
