package com.yourname.shahedwarfare.entity;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Places points given in the drone's model space into the world.
 */
public final class PartHitboxHelper {

    private PartHitboxHelper() {}

    /**
     * The drone's position plus {@code local} turned the way the renderers turn the model: Y by
     * -yaw, then X by pitch, then Z by the roll (the crash roll while crashing, else the bank).
     * The model's nose is at -Z; GeckoLib draws it mirrored in X and turns an entity that isn't
     * living 180 degrees about Y, which together take (x, y, z) to (x, y, -z) before those turns.
     */
    public static Vec3 localToWorld(AbstractShahedEntity drone, Vec3 local) {
        float roll = drone.getDroneState() == AbstractShahedEntity.DroneState.CRASHING
                ? drone.getCrashRollAngle() : drone.getBank();
        Vector3d turned = new Quaterniond()
                .rotationY(Math.toRadians(-drone.m_146908_()))
                .rotateX(Math.toRadians(drone.m_146909_()))
                .rotateZ(Math.toRadians(roll))
                .transform(new Vector3d(local.f_82479_, local.f_82480_, -local.f_82481_));
        return drone.m_20182_().m_82520_(turned.x, turned.y, turned.z);
    }
}
