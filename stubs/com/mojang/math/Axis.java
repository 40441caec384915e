// Stand-in for the host (Minecraft 1.20.1): the rotation axes, giving joml quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    Axis f_252436_ = r -> new Quaternionf().rotationY(r);
    Axis f_252403_ = r -> new Quaternionf().rotationZ(r);
    /**
     * Only the positive axes exist here; the game also has XN, YN and ZN.
     */
    Axis XP = f_252529_, YP = f_252436_, ZP = f_252403_;

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) { return m_252961_((float) Math.toRadians(degrees)); }
    default Quaternionf rotationDegrees(float degrees) { return m_252977_(degrees); }
}
