// Stand-in for the host (Minecraft 1.20.1): a flat world (stone, grass at y 63) with set blocks and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    public static final int GROUND_Y = 63;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private int highestSet = GROUND_Y;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final List<Event> gameEvents = new ArrayList<>();

    public record Particle(ParticleOptions type, double x, double y, double z, int count) {}
    public record Sound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}
    public record Event(GameEvent event, BlockPos pos, Entity source) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }

    /* Blocks */
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_151558_() || y > GROUND_Y) return Blocks.f_50016_.m_49966_();
        return (y == GROUND_Y ? Blocks.f_50440_ : Blocks.f_50069_).m_49966_();
    }

    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    /** The live map of blocks set over the flat world. */
    public Map<BlockPos, BlockState> blocks() { return blocks; }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        int y = pos.m_123342_();
        // Flags are ignored here; Minecraft uses them to choose neighbour updates and client
        // syncing.
        if (y < m_141937_() || y >= m_151558_() || m_8055_(pos) == state) return false;
        blocks.put(pos, state);
        highestSet = Math.max(highestSet, y);
        return true;
    }

    /**
     * Always leaves air here; Minecraft leaves the fluid of the position, so water stays.
     */
    public boolean m_46961_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        // Drop and breaker are ignored and no break effect is recorded here; Minecraft drops the
        // block's items when asked and plays its break effect.
        return !m_8055_(pos).m_60795_() && m_46961_(pos, false);
    }

    /** The y just above the highest block with collision or fluid in the column. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored here; Minecraft's types differ in which blocks count, such
        // as leaves.
        for (int y = Math.min(highestSet, m_151558_() - 1); y >= m_141937_(); y--) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = m_8055_(p);
            if (!s.m_60812_(this, p).m_83281_() || !s.m_60819_().m_76178_()) return y + 1;
        }
        return m_141937_();
    }

    /** Boxes of the blocks with collision touching the area. */
    public List<AABB> collisionBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        int y0 = Math.max(m_141937_(), (int) Math.floor(area.f_82289_ - 1.0E-7));
        int y1 = Math.min(m_151558_() - 1, (int) Math.floor(area.f_82292_ + 1.0E-7));
        for (int x = (int) Math.floor(area.f_82288_ - 1.0E-7); x <= (int) Math.floor(area.f_82291_ + 1.0E-7); x++)
            for (int z = (int) Math.floor(area.f_82290_ - 1.0E-7); z <= (int) Math.floor(area.f_82293_ + 1.0E-7); z++)
                for (int y = y0; y <= y1; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    for (AABB b : m_8055_(p).m_60812_(this, p).m_83299_()) out.add(b.m_82386_(x, y, z));
                }
        return out;
    }

    public boolean m_45756_(Entity entity, AABB box) {
        // Only blocks count here; Minecraft also counts the world border and entities others
        // collide with.
        for (AABB b : collisionBoxes(box)) if (b.m_82381_(box)) return false;
        return true;
    }

    /** Walks the blocks along from-to; the first with collision (or water when fluids) is hit. */
    public BlockHitResult clipBlocks(Vec3 from, Vec3 to, boolean fluids) {
        double[] a = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] c = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            c[i] = (int) Math.floor(a[i]);
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(d[i]);
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY
                    : (step[i] > 0 ? c[i] + 1 - a[i] : a[i] - c[i]) * delta[i];
        }
        Direction face = null;
        double t = 0;
        while (t <= 1) {
            BlockPos p = new BlockPos(c[0], c[1], c[2]);
            BlockState s = m_8055_(p);
            if (!s.m_60812_(this, p).m_83281_() || fluids && !s.m_60819_().m_76178_())
                return new BlockHitResult(from.m_165921_(to, t), face == null ? Direction.UP : face, p, face == null);
            int i = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[i];
            next[i] += delta[i];
            c[i] += step[i];
            face = i == 0 ? (step[i] > 0 ? Direction.WEST : Direction.EAST)
                    : i == 1 ? (step[i] > 0 ? Direction.DOWN : Direction.UP)
                    : (step[i] > 0 ? Direction.NORTH : Direction.SOUTH);
        }
        return BlockHitResult.m_82426_(to, face == null ? Direction.UP : face, BlockPos.m_274561_(to.x, to.y, to.z));
    }

    /* Entities */
    public boolean m_7967_(Entity entity) {
        // Always succeeds here and replaces an entity with the same id; Minecraft refuses an
        // entity whose UUID is already present.
        entities.put(entity.m_19879_(), entity);
        entity.onAddedToWorld();
        return true;
    }

    /** Called by Entity.m_142687_. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.m_19879_(), entity)) entity.onRemovedFromWorld();
    }

    public List<Entity> entities() { return new ArrayList<>(entities.values()); }

    public Entity m_6815_(int id) { return entities.get(id); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values())
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return m_45976_(type, box); }

    /**
     * One tick: each entity keeps its old position and rotation, counts the tick and ticks; then
     * pushable entities are pushed by every entity touching them, and players touch what is near.
     */
    public void tickEntities() {
        for (Entity e : entities()) {
            if (e.m_213877_()) continue;
            e.m_146867_();
            e.f_19797_++;
            e.m_8119_();
        }
        List<Entity> all = entities();
        for (Entity target : all)
            if (!target.m_213877_() && target.m_6094_())
                for (Entity other : all)
                    if (other != target && !other.m_213877_() && other.m_20191_().m_82381_(target.m_20191_()))
                        target.m_7334_(other);
        for (Entity e : all)
            if (e instanceof Player p && !p.m_213877_() && !p.m_5833_()) {
                AABB reach = p.m_20191_().m_82377_(1.0, 0.5, 1.0);
                for (Entity other : all)
                    if (other != p && !other.m_213877_() && other.m_20191_().m_82381_(reach)) other.m_6123_(p);
            }
    }

    /* Effects, recorded for the console */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded on either side here; a Minecraft server shows nothing for this call, as the
        // client draws particles.
        particles.add(new Particle(type, x, y, z, 1));
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The except player is ignored here; Minecraft leaves that player out.
        sounds.add(new Sound(sound, source, x, y, z, volume, pitch));
    }

    public void m_142346_(Entity source, GameEvent event, BlockPos pos) { gameEvents.add(new Event(event, pos, source)); }

    public List<Particle> particles() { return particles; }
    public List<Sound> sounds() { return sounds; }
    public List<Event> gameEvents() { return gameEvents; }

    /**
     * Clears the blocks within power*0.6, stone only within power*0.2 as it resists blasts (unless
     * NONE), and hurts entities within power*2, more near the centre. Fire is not lit here.
     */
    public void m_255391_(Entity source, double x, double y, double z, float power, boolean fire, ExplosionInteraction how) {
        if (f_46443_) return;
        double r = power * 0.6;
        if (how != ExplosionInteraction.NONE) {
            BlockPos c = BlockPos.m_274561_(x, y, z);
            int n = (int) Math.ceil(r);
            for (int dx = -n; dx <= n; dx++)
                for (int dy = -n; dy <= n; dy++)
                    for (int dz = -n; dz <= n; dz++) {
                        BlockPos p = c.m_7918_(dx, dy, dz);
                        Vec3 centre = Vec3.m_82512_(p);
                        BlockState s = m_8055_(p);
                        // Only stone resists here; Minecraft casts rays from the centre that each
                        // block's blast resistance weakens.
                        double reach = s.m_60734_() == Blocks.f_50069_ ? power * 0.2 : r;
                        if (centre.m_82557_(new Vec3(x, y, z)) > reach * reach || p.m_123342_() < m_141937_()) continue;
                        if (!s.m_60795_() && s.m_60819_().m_76178_()) m_46961_(p, false);
                    }
        }
        double reach = power * 2.0;
        for (Entity e : m_6443_(Entity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach),
                e -> e != source)) {
            double dist = Math.sqrt(e.m_20275_(x, y, z));
            if (dist <= reach)
                e.m_6469_(new DamageSource("explosion", source, source), (float) ((1.0 - dist / reach) * power * 4.0 + 1.0));
        }
        m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0f, 1.0f);
        m_7106_(ParticleTypes.f_123747_, x, y, z, 1.0, 0.0, 0.0);
    }
}
