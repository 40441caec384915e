/*
 * Defines the Lutik drone by overriding AbstractShahedEntity's getters with its own speed, fuel,
 * steering, blast and mass values plus the animation name prefix.
 */
package com.yourname.shahedwarfare.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The only drone whose autopilot can follow the terrain (see AbstractShahedEntity).
 */
public class LutikEntity extends AbstractShahedEntity {

    public LutikEntity(EntityType<? extends LutikEntity> type, Level level) {
        super(type, level);
    }

    @Override protected float getMaxSpeed()           { return 4.4f; }
    @Override protected float getMaxFuel()            { return 95f; }
    /**
     * A full tank of 95 spent at 0.026 per consumption step lasts about 3,654 steps.
     */
    @Override protected float getFuelConsumption()    { return 0.026f; }
    @Override protected float getYawSensitivity()     { return 1.20f; }
    @Override protected float getPitchSensitivity()   { return 1.10f; }
    @Override protected float getExplosionPower()     { return 4.0f; }
    /**
     * Unlike the other values, mass is public, so code outside the drone classes can read it.
     */
    @Override public    float getMass()               { return 10f; }
    @Override protected String getAnimationPrefix()   { return "lutik"; }
}
