package com.yourname.shahedwarfare.entity.client;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;

import net.minecraft.client.renderer.culling.Frustum;

/**
 * Keeps airborne drones visible from afar: a drone in flight is drawn whenever its wings could be
 * in view, however far it is.
 */
public final class DroneRenderVisibility {
    /** How far the wing tips (24 model units out) reach beyond the drone's own box, in blocks. */
    private static final double WING_REACH = 1.0D;

    private DroneRenderVisibility() {}

    public static boolean shouldRender(AbstractShahedEntity drone, Frustum frustum, double camX, double camY,
            double camZ, boolean vanillaVisible) {
        // Never hides what vanilla shows.
        if (vanillaVisible) return true;
        AbstractShahedEntity.DroneState state = drone.getDroneState();
        if (state != AbstractShahedEntity.DroneState.FLYING && state != AbstractShahedEntity.DroneState.CRASHING) {
            return false;
        }
        return frustum.m_113029_(drone.m_20191_().m_82400_(WING_REACH));
    }
}
