// Stand-in for the host (Minecraft 1.20.1): the particle types the mod emits.
package net.minecraft.core.particles;

/**
 * Id-named objects only; Minecraft's are registered particle types.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:campfire_cosy_smoke");
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("minecraft:explosion_emitter");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("minecraft:large_smoke");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("minecraft:flash");
}
