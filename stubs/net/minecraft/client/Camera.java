// Stand-in for the host (Minecraft 1.20.1): the camera, at the camera entity's eyes and looking its way.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position;
    private final float yRot, xRot;

    public Camera(Entity entity) {
        this.position = entity.m_146892_();
        this.yRot = entity.m_146908_();
        this.xRot = entity.m_146909_();
    }

    public Vec3 m_90583_() { return position; }
    public Vec3 look() { return Vec3.m_82498_(xRot, yRot); }
}
