/*
 * Simulates a detached drone piece that falls under gravity with a lift and drag model tied to its
 * roll and a decaying tumble, then sticks to the first solid block it touches and is removed after
 * a resting countdown. Part type, stuck flag, tumble rates and roll live in synced entity data, so
 * clients render the same values the server computes. setPartType seeds the random roll and tumble
 * rates; until it is called the part is DEBRIS with no spin. Each tick either pins a stuck part
 * and (on the server) checks its anchor block, or integrates flight and hands any collision to
 * stickToNearbyBlock; unstick reverses sticking when the anchor is gone.
 */
package com.yourname.shahedwarfare.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ShahedPartEntity extends Entity {
    /**
     * Ticks a stuck part survives on the server before removal; 300 ticks is 15 seconds at the
     * standard 20 ticks per second.
     */
    private static final int RESTING_LIFETIME_TICKS = 300;
    public enum PartType { LEFT_WING, RIGHT_WING, ENGINE, DEBRIS }
    private static final EntityDataAccessor<Integer> DATA_PART_TYPE = SynchedEntityData.m_135353_(ShahedPartEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_STUCK = SynchedEntityData.m_135353_(ShahedPartEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_TUMBLE_YAW = SynchedEntityData.m_135353_(ShahedPartEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TUMBLE_PITCH = SynchedEntityData.m_135353_(ShahedPartEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TUMBLE_ROLL = SynchedEntityData.m_135353_(ShahedPartEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Current roll in degrees about the heading; tick uses it to tilt the lift normal, and it is
     * exposed for rendering.
     */
    private static final EntityDataAccessor<Float> DATA_ROLL_ANGLE = SynchedEntityData.m_135353_(ShahedPartEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Server-side countdown used only while stuck, reset to the full lifetime every time the part
     * sticks.
     */
    private int life = RESTING_LIFETIME_TICKS;
    /**
     * Stops stickToNearbyBlock from searching again and re-nudging pitch on later collisions once
     * the part is anchored.
     */
    private boolean stuckApplied;
    /**
     * Block the part rests against; null while flying, and a stuck part with a null anchor is
     * released on its next server tick.
     */
    private BlockPos stuckTo = null;

    public ShahedPartEntity(EntityType<?> type, Level level) { super(type, level); this.f_19811_ = true; }

    @Override protected void m_8097_() { this.f_19804_.m_135372_(DATA_PART_TYPE, PartType.DEBRIS.ordinal()); this.f_19804_.m_135372_(DATA_STUCK, false); this.f_19804_.m_135372_(DATA_TUMBLE_YAW, 0.0F); this.f_19804_.m_135372_(DATA_TUMBLE_PITCH, 0.0F); this.f_19804_.m_135372_(DATA_TUMBLE_ROLL, 0.0F); this.f_19804_.m_135372_(DATA_ROLL_ANGLE, 0.0F); }
    public PartType getPartType() { return PartType.values()[this.f_19804_.m_135370_(DATA_PART_TYPE)]; }
    public void setPartType(PartType type) {
        this.f_19804_.m_135381_(DATA_PART_TYPE, type.ordinal());
        // Wings get a starting roll and tumble mirrored by side: with every random draw at 0.5, a
        // left wing starts at 17 degrees of roll and turns 0.475 yaw, 0.65 pitch and 4.5 roll
        // degrees per tick, while a right wing gets the negated roll, yaw rate and roll rate.
        // Other parts tumble with unsigned rates of 0.4 to 1.4 for yaw and pitch and 0.5 to 2.5
        // for roll.
        if (type == PartType.LEFT_WING || type == PartType.RIGHT_WING) {
            float side = type == PartType.LEFT_WING ? 1.0F : -1.0F;
            this.f_19804_.m_135381_(DATA_ROLL_ANGLE, side * (8.0F + this.f_19796_.m_188501_() * 18.0F));
            setTumbleRates(side * (0.15F + this.f_19796_.m_188501_() * 0.65F), 0.25F + this.f_19796_.m_188501_() * 0.80F, side * (2.0F + this.f_19796_.m_188501_() * 5.0F));
        } else setTumbleRates(0.4F + this.f_19796_.m_188501_(), 0.4F + this.f_19796_.m_188501_(), 0.5F + this.f_19796_.m_188501_() * 2.0F);
    }
    public boolean isStuck() { return this.f_19804_.m_135370_(DATA_STUCK); }
    public void setStuck(boolean stuck) { this.f_19804_.m_135381_(DATA_STUCK, stuck); }
    /**
     * Interpolates between ticks by adding the fraction of one tick's roll rate; a stuck part
     * reports its frozen roll.
     */
    public float getRollAngle(float partialTick) { return getRollAngle() + (isStuck() ? 0.0F : getTumbleRoll() * partialTick); }
    private float getRollAngle() { return this.f_19804_.m_135370_(DATA_ROLL_ANGLE); }
    private float getTumbleYaw() { return this.f_19804_.m_135370_(DATA_TUMBLE_YAW); }
    private float getTumblePitch() { return this.f_19804_.m_135370_(DATA_TUMBLE_PITCH); }
    private float getTumbleRoll() { return this.f_19804_.m_135370_(DATA_TUMBLE_ROLL); }
    private void setTumbleRates(float yaw, float pitch, float roll) { this.f_19804_.m_135381_(DATA_TUMBLE_YAW, yaw); this.f_19804_.m_135381_(DATA_TUMBLE_PITCH, pitch); this.f_19804_.m_135381_(DATA_TUMBLE_ROLL, roll); }

    @Override public void m_8119_() {
        super.m_8119_();
        // Stuck parts are held with zero velocity and no gravity on both sides, but only the
        // server checks the anchor and runs the countdown, so release and removal come from the
        // server.
        if (this.isStuck()) {
            this.m_20256_(Vec3.f_82478_); this.m_20242_(true);
            if (!this.m_9236_().f_46443_) {
                if (this.stuckTo == null) { this.unstick(); return; }
                BlockState st = this.m_9236_().m_8055_(this.stuckTo);
                // An anchor that turned to air or lost its collision shape releases the part to
                // fall again rather than leaving it floating.
                if (st.m_60795_() || st.m_60812_(this.m_9236_(), this.stuckTo).m_83281_()) { this.unstick(); return; }
                if (--this.life <= 0) this.m_146870_();
            }
            return;
        }

        // Gravity plus a simple lift/drag model driven by the part's roll relative to the airflow
        Vec3 motion = this.m_20184_();
        double speed = motion.m_82553_();
        // Constant downward pull of 0.055 blocks per tick each tick, before lift and drag are
        // added.
        Vec3 force = new Vec3(0.0, -0.055, 0.0);
        // Below this speed the airflow direction is undefined, so a nearly still part gets gravity
        // only.
        if (speed > 1.0E-5) {
            Vec3 airDirection = motion.m_82490_(1.0 / speed);
            Vec3 forward = Vec3.m_82498_(this.m_146909_(), this.m_146908_()).m_82541_();
            // Rotating world up around the heading by the roll angle gives the surface normal;
            // zero roll leaves it pointing straight up.
            Vec3 normal = rotateAroundAxis(new Vec3(0.0, 1.0, 0.0), forward, Math.toRadians(getRollAngle()));
            // Removing the normal's component along the airflow keeps lift perpendicular to
            // motion, so it bends the path instead of speeding or slowing the part.
            Vec3 liftDirection = normal.m_82546_(airDirection.m_82490_(normal.m_82526_(airDirection)));
            if (liftDirection.m_82556_() > 1.0E-8) {
                // One minus the squared cosine between heading and airflow: 1 when air hits the
                // part broadside, 0 when it flies nose-first.
                double projectedArea = 1.0 - Math.pow(Math.abs(forward.m_82526_(airDirection)), 2.0);
                // Lift grows with speed squared and is capped: broadside at speed 1 it is 0.025,
                // at speed 2 the raw 0.1 is clamped to 0.035.
                double lift = Math.min(0.035, 0.025 * speed * speed * projectedArea);
                force = force.m_82549_(liftDirection.m_82541_().m_82490_(lift));
            }
            // Drag opposes motion with magnitude 0.018 times speed squared, for example 0.018 at
            // speed 1.
            force = force.m_82546_(motion.m_82490_(0.018 * speed));
        }
        motion = motion.m_82549_(force);
        this.m_20256_(motion);
        // Moves with collision, so the contact flags checked next reflect this tick's move.
        this.m_6478_(MoverType.SELF, this.m_20184_());

        // Any contact goes to stickToNearbyBlock; tumbling only continues while airborne.
        if (this.m_20096_() || this.f_19862_ || this.f_19863_) stickToNearbyBlock();
        else {
            // Spin decays faster at higher speed, using speed from before this tick's forces:
            // 0.998 near rest, 0.985 at speed 5, and the 0.965 floor from about speed 11.7.
            float damping = (float) Mth.m_14008_(1.0 - speed * 0.003, 0.965, 0.998);
            setTumbleRates(getTumbleYaw() * damping, getTumblePitch() * damping, getTumbleRoll() * damping);
            this.m_146922_(this.m_146908_() + getTumbleYaw()); this.m_146926_(this.m_146909_() + getTumblePitch());
            // Roll is wrapped into the -180 to 180 degree range so repeated tumbling keeps it
            // bounded.
            this.f_19804_.m_135381_(DATA_ROLL_ANGLE, Mth.m_14177_(getRollAngle() + getTumbleRoll()));
        }
    }

    private void stickToNearbyBlock() {
        if (this.stuckApplied) return;
        BlockPos base = this.m_20183_(); BlockPos found = null;
        // Order matters: the block below is tried first, then the part's own block, the four
        // horizontal neighbours and the four blocks below those; the first one that is not air and
        // has a collision shape becomes the anchor.
        BlockPos[] candidates = {base.m_7495_(), base, base.m_122012_(), base.m_122019_(), base.m_122029_(), base.m_122024_(), base.m_7495_().m_122012_(), base.m_7495_().m_122019_(), base.m_7495_().m_122029_(), base.m_7495_().m_122024_()};
        for (BlockPos bp : candidates) {
            BlockState st = this.m_9236_().m_8055_(bp);
            if (!st.m_60795_() && !st.m_60812_(this.m_9236_(), bp).m_83281_()) { found = bp.m_7949_(); break; }
        }
        // With no solid neighbour the part keeps 30 percent of its horizontal speed, loses its
        // vertical speed and stays unstuck, so a later collision can retry.
        if (found == null) { this.m_20256_(this.m_20184_().m_82542_(0.3, 0.0, 0.3)); return; }
        this.stuckApplied = true; this.stuckTo = found;
        this.setStuck(true); this.m_20256_(Vec3.f_82478_); this.m_20242_(true);
        // Sinks the part 0.05 blocks so it sits embedded in the surface rather than hovering on
        // it.
        this.m_6034_(this.m_20185_(), this.m_20186_() - 0.05, this.m_20189_());
        // A nearly level part is tipped 30 degrees one way or 20 the other at random, so resting
        // parts lie at an angle.
        if (Math.abs(this.m_146909_()) < 20.0F) this.m_146926_(this.m_146909_() + (this.f_19796_.m_188499_() ? 30.0F : -20.0F));
        // Zero tumble rates also freeze the interpolated roll, and the countdown restarts from
        // 300.
        setTumbleRates(0.0F, 0.0F, 0.0F); this.life = RESTING_LIFETIME_TICKS;
    }

    /**
     * Restores gravity with a small downward push and sets the impulse flag so the velocity change
     * reaches clients.
     */
    private void unstick() { this.setStuck(false); this.stuckApplied = false; this.stuckTo = null; this.m_20242_(false); this.m_20334_(0.0, -0.05, 0.0); this.f_19812_ = true; }
    // Rodrigues' rotation of vector around axis by angle (radians)
    private static Vec3 rotateAroundAxis(Vec3 vector, Vec3 axis, double angle) {
        // A near-zero axis has no direction, so the vector is returned unrotated.
        if (axis.m_82556_() < 1.0E-8) return vector;
        Vec3 normalized = axis.m_82541_();
        double cosine = Math.cos(angle);
        double sine = Math.sin(angle);
        return vector.m_82490_(cosine)
                .m_82549_(normalized.m_82537_(vector).m_82490_(sine))
                .m_82549_(normalized.m_82490_(normalized.m_82526_(vector) * (1.0 - cosine)));
    }
    /**
     * Not pickable, not pushable and not a collision surface, so loose parts never block players
     * or other entities.
     */
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_5829_() { return false; }
    /**
     * setPartType runs first and re-rolls the tumble, then the saved rates and roll overwrite it
     * when present; stuckApplied mirrors the loaded stuck flag so a reloaded resting part skips
     * stick placement, and one saved without anchor coordinates is released on its first server
     * tick.
     */
    @Override protected void m_7378_(CompoundTag tag) { this.setPartType(PartType.values()[tag.m_128451_("PartType")]); if (tag.m_128441_("TumbleYaw")) { this.setTumbleRates(tag.m_128457_("TumbleYaw"), tag.m_128457_("TumblePitch"), tag.m_128457_("TumbleRoll")); this.f_19804_.m_135381_(DATA_ROLL_ANGLE, tag.m_128457_("RollAngle")); } this.life = tag.m_128451_("Life"); this.setStuck(tag.m_128471_("Stuck")); this.stuckApplied = this.isStuck(); if (tag.m_128441_("StuckX")) this.stuckTo = new BlockPos(tag.m_128451_("StuckX"), tag.m_128451_("StuckY"), tag.m_128451_("StuckZ")); }
    /**
     * Anchor coordinates are written only when an anchor exists, and their absence is what makes
     * loading leave stuckTo null.
     */
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("PartType", this.getPartType().ordinal()); tag.m_128350_("TumbleYaw", getTumbleYaw()); tag.m_128350_("TumblePitch", getTumblePitch()); tag.m_128350_("TumbleRoll", getTumbleRoll()); tag.m_128350_("RollAngle", getRollAngle()); tag.m_128405_("Life", this.life); tag.m_128379_("Stuck", this.isStuck()); if (this.stuckTo != null) { tag.m_128405_("StuckX", this.stuckTo.m_123341_()); tag.m_128405_("StuckY", this.stuckTo.m_123342_()); tag.m_128405_("StuckZ", this.stuckTo.m_123343_()); } }
}
