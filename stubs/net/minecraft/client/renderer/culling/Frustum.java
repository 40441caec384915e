// Stand-in for the host (Minecraft 1.20.1): the view volume, a cone from the camera that holds the whole screen.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Frustum {
    private final Vec3 eye, look;
    private final double halfAngle;

    /** Vertical fov in degrees; aspect is width / height. */
    public Frustum(Vec3 eye, Vec3 look, double fov, double aspect) {
        this.eye = eye;
        this.look = look.m_82541_();
        double t = Math.tan(Math.toRadians(fov) / 2);
        this.halfAngle = Math.atan(t * Math.sqrt(1 + aspect * aspect));
    }

    public boolean m_113029_(AABB box) {
        Vec3 c = box.m_82399_().m_82546_(eye);
        double dx = box.f_82291_ - box.f_82288_, dy = box.f_82292_ - box.f_82289_, dz = box.f_82293_ - box.f_82290_;
        double r = Math.sqrt(dx * dx + dy * dy + dz * dz) / 2, d = c.m_82553_();
        if (d <= r) return true;
        double angle = Math.acos(Math.max(-1, Math.min(1, c.m_82526_(look) / d)));
        return angle <= halfAngle + Math.asin(r / d);
    }
}
