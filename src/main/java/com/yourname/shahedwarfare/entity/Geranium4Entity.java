/*
 * Tunes AbstractShahedEntity for this drone variant by overriding its speed, fuel, handling,
 * explosion, mass and animation values. It also adds exhaust particles on top of the base engine
 * smoke.
 */
package com.yourname.shahedwarfare.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Geranium4Entity extends AbstractShahedEntity {

    public Geranium4Entity(EntityType<? extends Geranium4Entity> type, Level level) {
        super(type, level);
    }

    /**
     * Fixed tuning constants read through the parent's overridable getters.
     */
    @Override protected float getMaxSpeed()           { return 5.6f; }
    @Override protected float getMaxFuel()            { return 170f; }
    @Override protected float getFuelConsumption()    { return 0.034f; }
    @Override protected float getYawSensitivity()     { return 1.05f; }
    @Override protected float getPitchSensitivity()   { return 1.00f; }
    @Override protected float getExplosionPower()     { return 6.0f; }
    @Override public    float getMass()               { return 18f; }
    @Override protected String getAnimationPrefix()   { return "geranium_4"; }

    @Override
    protected void spawnEngineSmoke() {
        super.spawnEngineSmoke();
        // The exhaust point is 2.05 along the entity's local Z axis, converted to world space so
        // it follows the drone's rotation.
        Vec3 exhaust = PartHitboxHelper.localToWorld(this, new Vec3(0.0, 0.0, 2.05));
        // On about 55% of calls, adds a particle that drifts opposite the look direction
        // horizontally and rises at a random 0.015..0.05.
        if (this.f_19796_.m_188501_() < 0.55f) {
            this.m_9236_().m_7106_(ParticleTypes.f_123744_, exhaust.f_82479_, exhaust.f_82480_, exhaust.f_82481_,
                    -this.m_20154_().f_82479_ * 0.06, 0.015 + this.f_19796_.m_188500_() * 0.035, -this.m_20154_().f_82481_ * 0.06);
        }
        // When the tick counter f_19797_ is a multiple of 9, adds a second particle type 0.08
        // above the exhaust, rising at a fixed 0.045.
        if (this.f_19797_ % 9 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123755_, exhaust.f_82479_, exhaust.f_82480_ + 0.08, exhaust.f_82481_,
                    -this.m_20154_().f_82479_ * 0.04, 0.045, -this.m_20154_().f_82481_ * 0.04);
        }
    }
}
