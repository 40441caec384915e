/*
 * Turns one drone detonation into its world effects. A single call to create sets off the game
 * explosion, spawns particles and a sound, and breaks glass-type blocks inside a sphere around the
 * blast point. It may also scatter a few fire blocks, then emits a game event at the center. All
 * randomness comes from the level's own random source.
 */
package com.yourname.shahedwarfare.explosion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Взрыв дрона: ванильный взрыв (TNT), частицы, звук, выбивание стекла в радиусе
 * и, по желанию, небольшой очаг пожара рядом с эпицентром.
 */
public class ShahedExplosion {

    public static void create(ServerLevel level, Entity source,
                               double x, double y, double z,
                               float power, boolean causeFire) {

        level.m_255391_(source, x, y, z, power, false, Level.ExplosionInteraction.TNT);

        level.m_8767_(ParticleTypes.f_123747_, x, y + 0.5, z, 1,  0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123812_, x, y,       z, 1,  0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123755_, x, y + 1,  z, 18, 1, 0.7, 1, 0.025);

        // Two random floats in [0,1) are subtracted, giving a value in (-1,1), so the pitch is (1
        // plus or minus up to 0.2) times 0.8, that is between 0.64 and 0.96.
        level.m_6263_(null, x, y, z,
                SoundEvents.f_11913_, SoundSource.BLOCKS, 2.5f,
                (1f + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.2f) * 0.8f);

        // The glass radius grows with power and is at least 1: power 4 gives (int)5.6 + 1 = 6
        // blocks, and power 0.5 gives 0 + 1 = 1.
        int glassR = (int)(power * 1.4f) + 1;
        BlockPos center = BlockPos.m_274561_(x, y, z);

        for (int dx = -glassR; dx <= glassR; dx++)
            for (int dy = -glassR; dy <= glassR; dy++)
                for (int dz = -glassR; dz <= glassR; dz++) {
                    // The squared integer distance keeps only cells inside the sphere: for a
                    // radius of 2, offset (1,1,1) is kept (3 ≤ 4), while offset (2,1,0) is skipped
                    // (5 > 4).
                    if (dx*dx + dy*dy + dz*dz > glassR*glassR) continue;
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);
                    if (isGlass(state))
                        level.m_46953_(pos, true, source);
                }

        // Небольшой очаг пожара рядом с эпицентром
        if (causeFire)
            placeSmallFirePatch(level, center);

        level.m_142346_(source, GameEvent.f_157812_, center);
    }

    /**
     * 4-6 огоньков на воздухе рядом с эпицентром (до 40 попыток).
     * Огонь ставится только туда, где он может держаться.
     */
    private static void placeSmallFirePatch(ServerLevel level, BlockPos center) {
        BlockState fire = Blocks.f_50083_.m_49966_();
        int wanted = 4 + level.f_46441_.m_188503_(3); // 4..6
        int placed = 0;
        // Gives up after 40 attempts, so fewer fires than wanted may be placed when nearby cells
        // are occupied or cannot hold fire.
        for (int i = 0; i < 40 && placed < wanted; i++) {
            // Offsets span -2..2 horizontally and -1..1 vertically, a 5×3×5 box, and the center
            // cell itself is skipped just below.
            int dx = level.f_46441_.m_188503_(5) - 2;
            int dy = level.f_46441_.m_188503_(3) - 1;
            int dz = level.f_46441_.m_188503_(5) - 2;
            if (dx == 0 && dy == 0 && dz == 0) continue;

            BlockPos pos = center.m_7918_(dx, dy, dz);
            if (!level.m_8055_(pos).m_60795_()) continue;
            if (!fire.m_60710_(level, pos)) continue;

            if (level.m_7731_(pos, fire, 3))
                placed++;
        }
    }

    /**
     * A block counts as glass if it has the checked tag, is one of three listed blocks, or its
     * block's string key contains "glass", which matches any block whose key merely includes that
     * word.
     */
    private static boolean isGlass(BlockState state) {
        return state.m_204336_(BlockTags.f_13049_)
            || state.m_60713_(Blocks.f_50058_)
            || state.m_60713_(Blocks.f_50185_)
            || state.m_60713_(Blocks.f_152498_)
            || state.m_60734_().m_7705_().contains("glass");
    }
}
