// Stand-in for the host (Minecraft 1.20.1): the base of every entity.
package net.minecraft.world.entity;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private final Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = Vec3.f_82478_;
    private AABB box;
    private boolean onGround, noGravity, shiftKeyDown;
    private RemovalReason removalReason;
    public double f_19854_, f_19855_, f_19856_; // previous tick x, y, z
    public float f_19859_, f_19860_; // previous tick yaw, pitch
    public boolean f_19862_, f_19863_; // horizontal / vertical collision of the last move
    public boolean f_19812_; // impulse: motion changed outside the normal flow
    public boolean f_19811_; // no culling: drawn even outside the view
    public boolean f_19850_; // blocks building
    public int f_19797_; // tick count
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.box = boxAt(0, 0, 0);
        this.f_19804_ = new SynchedEntityData(this);
        // Only the subclass hook defines synced data here, while the game's Entity first defines
        // its own keys, such as the shared flags and air supply.
        this.m_8097_();
    }

    // Subclass hooks: synced data, NBT read and write.
    protected void m_8097_() {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    /* Position, rotation, motion, box */
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    /**
     * Any value is stored here, while the game logs a non-finite rotation and keeps the old one.
     */
    public void m_146922_(float yaw) { yRot = yaw; }
    public void m_146926_(float pitch) { xRot = pitch; }
    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { motion = v; }
    public void m_20334_(double dx, double dy, double dz) { motion = new Vec3(dx, dy, dz); }
    public AABB m_20191_() { return box; }
    public void m_20011_(AABB box) { this.box = box; }
    public AABB m_6921_() { return box; }
    public float m_20205_() { return type.m_20678_(); }
    public float m_20206_() { return type.m_20679_(); }

    private AABB boxAt(double x, double y, double z) {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    /** Sets the position; the box is rebuilt from the type's size. */
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.box = boxAt(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        yRot = yaw; xRot = pitch;
        m_146867_();
    }

    public void m_146867_() {
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
    }

    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean v) { noGravity = v; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean v) { shiftKeyDown = v; }
    public boolean m_5833_() { return false; }

    /** Moves by d, stopped by block boxes axis by axis (Y, X, Z); a blocked axis loses its motion. */
    public void m_6478_(MoverType mover, Vec3 d) {
        // The mover type is ignored, and there is no step-up, fall damage or block effect; X
        // always goes before Z, while the game resolves the larger horizontal move first.
        List<AABB> solids = level.collisionBoxes(box.m_82369_(d));
        AABB b = box;
        double dy = clip(solids, b, 1, d.y);
        b = b.m_82386_(0, dy, 0);
        double dx = clip(solids, b, 0, d.x);
        b = b.m_82386_(dx, 0, 0);
        double dz = clip(solids, b, 2, d.z);
        b = b.m_82386_(0, 0, dz);
        box = b;
        x += dx; y += dy; z += dz;
        f_19862_ = dx != d.x || dz != d.z;
        f_19863_ = dy != d.y;
        onGround = f_19863_ && d.y < 0;
        motion = new Vec3(dx != d.x ? 0 : motion.x, dy != d.y ? 0 : motion.y, dz != d.z ? 0 : motion.z);
    }

    private static double lo(AABB a, int axis) { return axis == 0 ? a.f_82288_ : axis == 1 ? a.f_82289_ : a.f_82290_; }
    private static double hi(AABB a, int axis) { return axis == 0 ? a.f_82291_ : axis == 1 ? a.f_82292_ : a.f_82293_; }

    private static double clip(List<AABB> solids, AABB b, int axis, double d) {
        final double eps = 1.0E-7;
        if (d == 0) return 0;
        for (AABB s : solids) {
            int a1 = (axis + 1) % 3, a2 = (axis + 2) % 3;
            if (lo(b, a1) >= hi(s, a1) - eps || hi(b, a1) <= lo(s, a1) + eps
                    || lo(b, a2) >= hi(s, a2) - eps || hi(b, a2) <= lo(s, a2) + eps) continue;
            if (d > 0 && hi(b, axis) <= lo(s, axis) + eps) d = Math.min(d, lo(s, axis) - hi(b, axis));
            else if (d < 0 && lo(b, axis) >= hi(s, axis) - eps) d = Math.max(d, hi(s, axis) - lo(b, axis));
        }
        return d;
    }

    /* Eyes and look */
    public float m_20236_(Pose pose) { return m_20206_() * 0.85f; }
    public float m_20192_() { return m_20236_(Pose.STANDING); }
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }
    public Vec3 m_20154_() { return Vec3.m_82498_(xRot, yRot); }

    /** Traces blocks only, from the eyes along the look. */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        // The partial tick is ignored here, while the game interpolates the eye position and the
        // look by it.
        Vec3 from = m_146892_();
        return level.clipBlocks(from, from.m_82549_(m_20154_().m_82490_(distance)), fluids);
    }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    public boolean m_6783_(double distSqr) {
        double size = (box.f_82291_ - box.f_82288_ + box.f_82292_ - box.f_82289_ + box.f_82293_ - box.f_82290_) / 3.0;
        if (Double.isNaN(size)) size = 1.0;
        size *= 64.0;
        return distSqr < size * size;
    }

    /* Ticking */
    public void m_8119_() { m_6075_(); }

    /** Base tick: an entity that fell far below the world is discarded. */
    public void m_6075_() {
        if (y < level.m_141937_() - 64) m_146870_();
    }

    /* Interaction defaults */
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * This is always false here, while the game also counts a removed entity, or one flagged
     * invulnerable, as invulnerable.
     */
    public boolean m_6673_(DamageSource source) { return false; }
    public void m_6123_(Player player) {}

    /** Pushed away from the other entity (the level calls this on pushable entities only). */
    public void m_7334_(Entity other) {
        // The game pushes both entities apart and weakens the push with distance; here only this
        // entity moves, by 0.05 along the direction away from the other.
        double dx = x - other.x, dz = z - other.z, d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        m_20256_(motion.m_82520_(dx / d * 0.05, 0, dz / d * 0.05));
        f_19812_ = true;
    }

    /* Removal */
    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this);
    }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public boolean m_213877_() { return removalReason != null; }
    public void onAddedToWorld() {}
    public void onRemovedFromWorld() {}

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    /* Saving */
    public boolean m_142391_() { return true; }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Unlike the game's saveWithoutId, this writes an id, and it skips fall distance, fire,
        // air and the other base fields.
        String id = type.id();
        if (id != null) tag.m_128359_("id", id);
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(motion.x, motion.y, motion.z));
        ListTag rot = new ListTag();
        rot.add(new FloatTag(yRot));
        rot.add(new FloatTag(xRot));
        tag.m_128365_("Rotation", rot);
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    private static ListTag doubles(double... v) {
        ListTag l = new ListTag();
        for (double d : v) l.add(new DoubleTag(d));
        return l;
    }

    /** Reads what is present (position, motion, rotation, UUID), then the subclass data. */
    public void m_20258_(CompoundTag tag) {
        // The game reads Pos, Motion and Rotation even when they are absent, as zeros, and zeroes
        // motion components above 10; here an absent entry keeps the current value.
        if (tag.m_128425_("Pos", 9)) {
            ListTag p = tag.m_128437_("Pos", 6);
            m_6034_(p.m_128772_(0), p.m_128772_(1), p.m_128772_(2));
        }
        if (tag.m_128425_("Motion", 9)) {
            ListTag m = tag.m_128437_("Motion", 6);
            motion = new Vec3(m.m_128772_(0), m.m_128772_(1), m.m_128772_(2));
        }
        if (tag.m_128425_("Rotation", 9)) {
            ListTag r = tag.m_128437_("Rotation", 5);
            yRot = r.m_128775_(0);
            xRot = r.m_128775_(1);
        }
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_146867_();
        m_7378_(tag);
    }

    /* Names the HUD uses */
    public double getX() { return m_20185_(); }
    public double getY() { return m_20186_(); }
    public double getZ() { return m_20189_(); }
    public double getEyeY() { return y + m_20192_(); }
    public Vec3 getEyePosition() { return m_146892_(); }
    public Level level() { return level; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public Vec3 getDeltaMovement() { return motion; }
    public UUID getUUID() { return uuid; }
    public BlockPos blockPosition() { return m_20183_(); }
    public AABB getBoundingBox() { return box; }
    public float distanceTo(Entity e) { return m_20270_(e); }

    @Override public String toString() {
        return String.format(Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), type.id(), id, x, y, z);
    }
}
