// Stand-in for the host (Minecraft 1.20.1): a plain arrow that flies, falls and hits.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Projectile {
    public static final EntityType<Arrow> TYPE = EntityType.Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC)
            .m_20699_(0.5f, 0.5f).m_20712_("minecraft:arrow");

    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    public Arrow(Level level) { this(TYPE, level); }

    /** Leaves the shooter's eyes along its look at 3 blocks a tick. */
    public void shoot(Player shooter) {
        m_5602_(shooter);
        Vec3 eye = shooter.m_146892_();
        m_7678_(eye.x, eye.y - 0.1, eye.z, shooter.m_146908_(), shooter.m_146909_());
        m_20256_(shooter.m_20154_().m_82490_(3.0));
    }

    /** Server side: the first pickable entity its path crosses is hurt, a solid block stops it. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (level.f_46443_ || m_213877_()) return;
        Vec3 from = m_20182_(), motion = m_20184_(), to = from.m_82549_(motion);
        BlockHitResult block = level.clipBlocks(from, to, false);
        boolean stopped = block.m_6662_() != HitResult.Type.MISS;
        if (stopped) to = block.m_82450_();
        Entity target = null;
        Vec3 at = null;
        double best = Double.MAX_VALUE;
        for (Entity e : level.m_6443_(Entity.class, m_20191_().m_82369_(motion).m_82400_(1.0),
                e -> e != this && e != m_19749_() && e.m_6087_())) {
            Optional<Vec3> p = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (p.isPresent() && from.m_82557_(p.get()) < best) {
                best = from.m_82557_(p.get());
                target = e;
                at = p.get();
            }
        }
        if (target != null) {
            m_6034_(at.x, at.y - m_20206_() / 2, at.z); // the arrow's centre at the crossing point
            // Damage is fixed at 6 here; Minecraft's arrow damage grows with its speed.
            target.m_6469_(new DamageSource("arrow", this, m_19749_()), 6f);
            m_146870_();
            return;
        }
        m_6034_(to.x, to.y, to.z);
        // A block stop removes the arrow here, where Minecraft's arrow sticks in the block; no air
        // drag slows the flight either.
        if (stopped || f_19797_ > 1200) m_146870_();
        else m_20256_(motion.m_82520_(0, -0.05, 0));
    }
}
