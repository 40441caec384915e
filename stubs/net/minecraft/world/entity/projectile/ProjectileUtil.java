// Stand-in for the host (Minecraft 1.20.1): picking entities along a ray.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The nearest entity in {@code area} that passes {@code filter} and whose box the ray from-to enters within {@code maxDistSqr}, or null. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistSqr) {
        EntityHitResult best = null;
        double bestSqr = maxDistSqr;
        for (Entity e : shooter.m_9236_().m_6443_(Entity.class, area, e -> e != shooter && filter.test(e))) {
            Vec3 at = e.m_20191_().m_82371_(from, to).orElse(null);
            if (at != null && from.m_82557_(at) < bestSqr) {
                bestSqr = from.m_82557_(at);
                best = new EntityHitResult(e, at);
            }
        }
        return best;
    }
}
