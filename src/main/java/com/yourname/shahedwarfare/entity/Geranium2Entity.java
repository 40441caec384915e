/*
 * Geranium2 drone variant. All flight, fuel and blast behaviour comes from AbstractShahedEntity,
 * and this subclass only supplies its constants and an animation prefix.
 */
package com.yourname.shahedwarfare.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Geranium2Entity extends AbstractShahedEntity {

    public Geranium2Entity(EntityType<? extends Geranium2Entity> type, Level level) {
        super(type, level);
    }

    /**
     * Per-variant flight, fuel and blast values used by the base class.
     */
    @Override protected float getMaxSpeed()           { return 4.8f; }
    @Override protected float getMaxFuel()            { return 120f; }
    /**
     * At 0.028 per draw, a full 120 tank empties after about 4286 draws (120 / 0.028 ≈ 4285.7).
     * When fuel is drawn is decided by the base class.
     */
    @Override protected float getFuelConsumption()    { return 0.028f; }
    @Override protected float getYawSensitivity()     { return 1.10f; }
    @Override protected float getPitchSensitivity()   { return 1.05f; }
    @Override protected float getExplosionPower()     { return 5.0f; }
    /**
     * This is the same text as the animation file name that Geranium2Model loads, so the two
     * should change together.
     */
    @Override protected String getAnimationPrefix()   { return "geranium_2"; }
}
