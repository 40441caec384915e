/*
 * Abstract base for a flyable, destructible drone entity that moves through five synced states
 * (GROUND, ARMED, FLYING, CRASHING, DESTROYED). Each tick m_8119_ dispatches on the state to
 * tickGround, tickFlying or tickCrashing, and currentSpeed is shared between these ticks, the
 * autopilot turn rates and the impact checks. Pilot input (applyControlInput) or a strike target
 * (setStrikeTarget) writes desiredYaw/desiredPitch, which applyTurnTowardDesired consumes inside
 * tickFlying. Separate hitbox entities route projectile damage to parts through hurtPart, and
 * losing a wing or the fuel moves the drone into CRASHING. Server-side code also handles player
 * dragging with a per-owner lock, chunk forcing while armed or airborne, NBT persistence and
 * refuelling from a canister.
 */
package com.yourname.shahedwarfare.entity;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.yourname.shahedwarfare.client.sound.DroneFlySound;
import com.yourname.shahedwarfare.explosion.ShahedExplosion;
import com.yourname.shahedwarfare.item.FuelCanisterItem;
import com.yourname.shahedwarfare.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base drone entity with flight physics, part damage, autopilot and GeckoLib animation.
 */
public abstract class AbstractShahedEntity extends VehicleEntity implements GeoEntity {

    /**
     * The ordinal of each constant is what DATA_STATE syncs and what NBT stores under
     * "DroneState", and getDroneState indexes values() with it. Reordering or inserting constants
     * therefore changes the meaning of saved and synced drones.
     */
    public enum DroneState {
        GROUND,
        ARMED,
        FLYING,
        CRASHING,
        DESTROYED
    }

    /* Synced data */
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Fuel units are defined by the subclass: setFuel bounds the value between 0 and getMaxFuel(),
     * and tickFlying drains getFuelConsumption() * throttle from it on each powered tick.
     */
    private static final EntityDataAccessor<Float> DATA_FUEL = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135029_);
    /**
     * The wing and engine flags are true while the part is attached and working. hurtPart clears
     * them, and resetToFactoryDefaults or loading NBT sets them again.
     */
    private static final EntityDataAccessor<Boolean> DATA_LEFT_WING = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_RIGHT_WING = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_ENGINE = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Throttle is held in 0..1 by setThrottle. It sets the target speed in tickFlying and drives
     * the fuel drain there.
     */
    private static final EntityDataAccessor<Float> DATA_THROTTLE = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Bank in degrees, bounded to ±70 by setBank except while a player drags a grounded drone.
     * tickFlying washes it out and applyTurnTowardDesired steers it.
     */
    private static final EntityDataAccessor<Float> DATA_BANK = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Roll angle used only during CRASHING. setDroneState seeds it from the bank and tickCrashing
     * advances it by crashRollRate on each tick.
     */
    private static final EntityDataAccessor<Float> DATA_CRASH_ROLL = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135029_);
    /**
     * While set, m_8119_ returns right after the timers, so no state tick, drag timeout or chunk
     * forcing runs.
     */
    private static final EntityDataAccessor<Boolean> DATA_FROZEN = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    /**
     * While set, tickGround holds the drone still and beginPlayerDrag and moveByPlayerDrag refuse
     * to act.
     */
    private static final EntityDataAccessor<Boolean> DATA_RAIL_LOCKED = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Synced copy of whether a drag is active, so client and server both skip physics. The owning
     * player's UUID is kept separately in dragOwner, on the server only.
     */
    private static final EntityDataAccessor<Boolean> DATA_PLAYER_DRAGGED = SynchedEntityData.m_135353_(
            AbstractShahedEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Returned by getAnimatableInstanceCache for the propeller animation controller registered
     * below.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Airspeed in units of 0.18 blocks per tick: thrust is look * currentSpeed * 0.18, and
     * measured velocity is divided by 0.18 to get it back. A speed of 5 therefore means 0.9 blocks
     * per tick.
     */
    protected float currentSpeed = 0f;
    /**
     * tryLaunch sets this to 40 and m_8119_ counts it down. While it is above zero, contact in
     * tickFlying never triggers onCrashImpact.
     */
    protected int launchGraceTicks = 0;
    /**
     * While positive, tickFlying multiplies its acceleration by 2.2. activateRailBoost sets it and
     * m_8119_ counts it down.
     */
    protected int railBoostTicks = 0;
    /**
     * Chunks this entity currently holds as forced through ForgeChunkManager. They must be
     * released again, which releaseForcedChunks does on state change or removal.
     */
    private final Set<ChunkPos> forcedChunks = new HashSet<>();
    /**
     * Together with chunkTicketRefreshTicks, this limits the recomputation of forced chunks to
     * every 10 ticks unless the drone moves into another chunk.
     */
    private ChunkPos lastForcedChunk = null;
    private int chunkTicketRefreshTicks = 0;

    /* Autopilot/control attitude (yaw / pitch) */
    protected float desiredYaw = 0f;
    /**
     * Pitch the turn logic steers toward. Positive is nose-down, as tickFlying treats negative
     * look y as a dive.
     */
    protected float desiredPitch = 0f;
    /**
     * Gate for applyTurnTowardDesired when autopilot is off. applyControlInput, setStrikeTarget
     * and tryLaunch set it.
     */
    protected boolean hasDesiredAttitude = false;

    /* Autopilot */
    protected boolean autopilot = false;
    /**
     * Strike target coordinates, meaningful only while apHasTarget is true. NBT writes them only
     * in that case.
     */
    protected double apTargetX, apTargetY, apTargetZ;
    protected boolean apHasTarget = false;
    /**
     * Altitude flown before the terminal dive. setStrikeTarget and NBT loading keep it 8 blocks
     * inside the level's m_141937_ and m_151558_ values.
     */
    protected double apCruiseAltitude = 100.0D;
    /**
     * Only ever true for LutikEntity instances, because both setStrikeTarget and NBT loading check
     * the type.
     */
    protected boolean terrainFollowingEnabled = false;
    /**
     * Named presets, at most MAX_STRIKE_PRESETS, with names matched case-insensitively by
     * saveStrikePreset.
     */
    private final List<StrikePreset> strikePresets = new ArrayList<>();

    private static final int MAX_STRIKE_PRESETS = 12;

    /* Hitboxes */
    private final List<ShahedHitboxPart> hitboxParts = new ArrayList<>();
    /**
     * Prevents spawnHitboxes from running twice. becomeWreck clears it so a relaunch builds fresh
     * hitboxes.
     */
    private boolean hitboxesSpawned = false;

    /**
     * The last two post-move velocities while flying. preserveInertiaOnDamage takes the larger one
     * as the start velocity of the fall.
     */
    protected Vec3 lastMotion = Vec3.f_82478_;
    protected Vec3 prevMotion = Vec3.f_82478_;

    /* Smoothed input from pilot seat */
    protected float pitchInput = 0f;
    protected float yawInput = 0f;

    /* Crash state */
    protected int crashTicks = 0;

    /* Rotation rates accumulated while crashing. */
    private float crashRollRate;
    /**
     * Pitch and yaw turn rates in degrees per tick while crashing, produced by updateAlignmentRate
     * and bounded to ±3.
     */
    private float crashPitchRate;
    private float crashYawRate;

    /**
     * UUID of the player holding the drag lock, or null when nobody does. It is server-only and
     * not saved to NBT.
     */
    private UUID dragOwner;
    private Vec3 dragReleaseMotion = Vec3.f_82478_;
    /**
     * Tick count of the last accepted drag call. m_8119_ releases the drag once more than 10 ticks
     * pass without a new one.
     */
    private int lastDragUpdateTick;

    /**
     * The synced entries were already defined by m_8097_ during super(), so these writes only
     * repeat the same defaults.
     */
    public AbstractShahedEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
        this.f_19804_.m_135381_(DATA_FUEL, 0f);
        this.f_19804_.m_135381_(DATA_THROTTLE, 0f);
        this.f_19804_.m_135381_(DATA_LEFT_WING, true);
        this.f_19804_.m_135381_(DATA_RIGHT_WING, true);
        this.f_19804_.m_135381_(DATA_ENGINE, true);
        this.f_19804_.m_135381_(DATA_BANK, 0f);
        this.currentSpeed = 0f;
        this.launchGraceTicks = 0;
        this.m_20242_(false);
    }

    /**
     * Every accessor read elsewhere must be defined here with a default, or reading it fails. The
     * state starts as GROUND.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_STATE, DroneState.GROUND.ordinal());
        this.f_19804_.m_135372_(DATA_FUEL, 0f);
        this.f_19804_.m_135372_(DATA_LEFT_WING, true);
        this.f_19804_.m_135372_(DATA_RIGHT_WING, true);
        this.f_19804_.m_135372_(DATA_ENGINE, true);
        this.f_19804_.m_135372_(DATA_THROTTLE, 0f);
        this.f_19804_.m_135372_(DATA_BANK, 0f);
        this.f_19804_.m_135372_(DATA_CRASH_ROLL, 0f);
        this.f_19804_.m_135372_(DATA_FROZEN, false);
        this.f_19804_.m_135372_(DATA_RAIL_LOCKED, false);
        this.f_19804_.m_135372_(DATA_PLAYER_DRAGGED, false);
    }

    /* State accessors */

    public DroneState getDroneState() {
        return DroneState.values()[this.f_19804_.m_135370_(DATA_STATE)];
    }

    /**
     * Only the FLYING-to-CRASHING transition resets the crash rotation and crashTicks. Other
     * transitions keep whatever rates were stored, which lets NBT loading restore them afterwards.
     * m_20242_ is passed true only for FLYING; CRASHING falls into the last branch with false, and
     * tickCrashing sets it true again on its next tick.
     */
    public void setDroneState(DroneState state) {
        DroneState old = getDroneState();
        this.f_19804_.m_135381_(DATA_STATE, state.ordinal());
        if (state == DroneState.CRASHING && old == DroneState.FLYING) {
            // Carry the current bank over into the crash roll and start
            // the crash with no accumulated rotation.
            setCrashRollAngle(getBank());
            setBank(0f);
            this.crashYawRate = 0f;
            this.crashPitchRate = 0f;
            this.crashRollRate = 0f;
            this.m_20242_(false);
            this.crashTicks = 0;
        } else if (state != DroneState.FLYING && state != DroneState.CRASHING) {
            this.m_20242_(false);
        } else {
            this.m_20242_(state == DroneState.FLYING);
        }
    }

    public float getFuel() {
        return this.f_19804_.m_135370_(DATA_FUEL);
    }

    public void setFuel(float fuel) {
        this.f_19804_.m_135381_(DATA_FUEL, Mth.m_14036_(fuel, 0f, getMaxFuel()));
    }

    public boolean hasLeftWing() {
        return this.f_19804_.m_135370_(DATA_LEFT_WING);
    }

    public boolean hasRightWing() {
        return this.f_19804_.m_135370_(DATA_RIGHT_WING);
    }

    public boolean hasEngine() {
        return this.f_19804_.m_135370_(DATA_ENGINE);
    }

    public void setLeftWing(boolean value) {
        this.f_19804_.m_135381_(DATA_LEFT_WING, value);
    }

    public void setRightWing(boolean value) {
        this.f_19804_.m_135381_(DATA_RIGHT_WING, value);
    }

    public void setEngine(boolean value) {
        this.f_19804_.m_135381_(DATA_ENGINE, value);
    }

    public float getThrottle() {
        return this.f_19804_.m_135370_(DATA_THROTTLE);
    }

    public void setThrottle(float value) {
        this.f_19804_.m_135381_(DATA_THROTTLE, Mth.m_14036_(value, 0f, 1f));
    }

    public float getBank() {
        return this.f_19804_.m_135370_(DATA_BANK);
    }

    /**
     * While a player drags a grounded or armed drone, the bank goes through m_14177_ instead of
     * the ±70 bound, so dragging can set a roll outside that range. Every other case is bounded.
     */
    public void setBank(float bank) {
        float value;
        if (isPlayerDragged()
                && (getDroneState() == DroneState.GROUND || getDroneState() == DroneState.ARMED)) {
            value = Mth.m_14177_(bank);
        } else {
            value = Mth.m_14036_(bank, -70f, 70f);
        }
        this.f_19804_.m_135381_(DATA_BANK, value);
    }

    public float getCrashRollAngle() {
        return this.f_19804_.m_135370_(DATA_CRASH_ROLL);
    }

    public float getCrashRollRate() {
        return this.crashRollRate;
    }

    /**
     * The roll angle accumulates every crashing tick, so it is passed through m_14177_ on each
     * write instead of growing without limit.
     */
    private void setCrashRollAngle(float angle) {
        this.f_19804_.m_135381_(DATA_CRASH_ROLL, Mth.m_14177_(angle));
    }

    /**
     * Crash roll direction from the attached wings: -1 with only the left wing
     * missing, +1 with the right or both wings missing, 0 with both wings attached.
     */
    public float getCrashRollDirection() {
        if (!hasLeftWing() && hasRightWing()) {
            return -1f;
        }
        if (hasLeftWing() && !hasRightWing()) {
            return 1f;
        }
        if (!hasLeftWing() && !hasRightWing()) {
            return 1f;
        }
        return 0f;
    }

    public boolean isFrozen() {
        return this.f_19804_.m_135370_(DATA_FROZEN);
    }

    /** Stops the drone in place. Unfreezing a flying drone keeps it airborne. */
    public void setFrozen(boolean frozen) {
        this.f_19804_.m_135381_(DATA_FROZEN, frozen);
        if (frozen) {
            this.m_20256_(Vec3.f_82478_);
            this.m_20242_(true);
        } else if (getDroneState() == DroneState.FLYING) {
            this.m_20242_(true);
        }
    }

    public void toggleFrozen() {
        setFrozen(!isFrozen());
    }

    public boolean isPlayerDragged() {
        return this.f_19804_.m_135370_(DATA_PLAYER_DRAGGED);
    }

    /**
     * Player "grabs" only a grounded drone. Only the server takes the drag
     * lock, and only one player can hold it at a time.
     */
    public boolean beginPlayerDrag(Player player) {
        // Drag can only start on the server, for a grounded or armed drone that is neither rail
        // locked nor frozen and is within 64 of the player by m_20280_. A second player, or the
        // owner again, is rejected while dragOwner is set.
        if (this.m_9236_().f_46443_ || player == null || player.m_5833_()) {
            return false;
        }
        if (getDroneState() != DroneState.GROUND && getDroneState() != DroneState.ARMED) {
            return false;
        }
        if (isRailLocked() || isFrozen() || player.m_20280_(this) > 64.0D
                || this.dragOwner != null) {
            return false;
        }
        // Recording the tick here starts the 10-tick timeout that m_8119_ checks, so the owner
        // must follow up with moveByPlayerDrag calls.
        this.dragOwner = player.m_20148_();
        this.dragReleaseMotion = Vec3.f_82478_;
        this.lastDragUpdateTick = this.f_19797_;
        this.f_19804_.m_135381_(DATA_PLAYER_DRAGGED, true);
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);
        this.f_19812_ = true;
        return true;
    }

    /**
     * Validates a drag request from the owning player on the server and moves
     * the drone to the requested position and attitude.
     */
    public boolean moveByPlayerDrag(Player player, Vec3 target, float yaw, float pitch,
            float bank) {
        // Only the current owner may move the drone, and only while it stays grounded or armed.
        // Frozen is not checked here because a frozen drone could not have started a drag.
        if (this.m_9236_().f_46443_ || player == null || target == null
                || this.dragOwner == null || !this.dragOwner.equals(player.m_20148_())
                || (getDroneState() != DroneState.GROUND && getDroneState() != DroneState.ARMED)
                || isRailLocked()) {
            return false;
        }
        // Non-finite coordinates or angles would end up in the entity position and synced bank, so
        // the request is dropped whole.
        if (!Double.isFinite(target.f_82479_) || !Double.isFinite(target.f_82480_)
                || !Double.isFinite(target.f_82481_) || !Float.isFinite(yaw)
                || !Float.isFinite(pitch) || !Float.isFinite(bank)) {
            return false;
        }
        // Reject targets more than 10 blocks from the player.
        if (player.m_20275_(target.f_82479_, target.f_82480_, target.f_82481_) > 100.0D) {
            return false;
        }

        // Each accepted move refreshes the timeout. setBank runs while DATA_PLAYER_DRAGGED is
        // still true, so the bank is wrapped, not bounded to ±70.
        this.dragReleaseMotion = Vec3.f_82478_;
        this.lastDragUpdateTick = this.f_19797_;
        this.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        setBank(bank);
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(true);
        this.f_19812_ = true;
        return true;
    }

    /**
     * The public release checks ownership, so only the dragging player can end the drag early.
     * Timeouts use the private overload directly.
     */
    public void releasePlayerDrag(Player player) {
        if (this.m_9236_().f_46443_ || player == null || this.dragOwner == null
                || !this.dragOwner.equals(player.m_20148_())) {
            return;
        }
        releasePlayerDrag();
    }

    /**
     * The drone resumes with dragReleaseMotion, last set by beginPlayerDrag or moveByPlayerDrag.
     */
    private void releasePlayerDrag() {
        this.dragOwner = null;
        this.f_19804_.m_135381_(DATA_PLAYER_DRAGGED, false);
        this.m_20242_(false);
        this.m_20256_(this.dragReleaseMotion);
        this.f_19812_ = true;
    }

    /**
     * Runs the superclass base tick with zero motion, then restores the
     * drone's own motion.
     */
    @Override
    public void m_6075_() {
        // The drone's motion is zeroed while super.m_6075_ runs and restored in finally. Whatever
        // the superclass base tick does with motion is discarded, and the saved motion comes back
        // even if that call throws.
        Vec3 ownMotion = this.m_20184_();
        this.m_20256_(Vec3.f_82478_);
        try {
            super.m_6075_();
        } finally {
            this.m_20256_(ownMotion);
        }
    }

    @Override
    public void m_8119_() {
        // Order matters: a removed entity does nothing, and the grace and boost timers count down
        // before the frozen check. Frozen and dragged drones return before the state tick and
        // tickForceChunks, so their forced chunks stay as last computed.
        if (this.m_213877_()) return;
        super.m_8119_();
        if (this.launchGraceTicks > 0) this.launchGraceTicks--;
        if (this.railBoostTicks > 0) this.railBoostTicks--;
        if (this.isFrozen()) {
            this.m_20242_(true);
            this.m_20256_(Vec3.f_82478_);
            this.f_19812_ = true;
            return;
        }
        // Server-only drag timeout: the drag ends if the owner's UUID is missing from the server
        // player list or no drag update arrived within 10 ticks.
        if (!this.m_9236_().f_46443_ && this.dragOwner != null) {
            // A disconnected or silent drag owner releases the drone.
            boolean ownerDisconnected = !(this.m_9236_() instanceof ServerLevel serverLevel)
                    || serverLevel.m_7654_().m_6846_().m_11259_(this.dragOwner) == null;
            if (ownerDisconnected || this.f_19797_ - this.lastDragUpdateTick > 10) {
                releasePlayerDrag();
            }
        }
        if (isPlayerDragged()) {
            // While dragged, no physics or gravity acts on the drone.
            this.m_20242_(true);
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        switch (getDroneState()) {
            case GROUND, ARMED -> {
                // Bank is reset on every grounded tick, so a bank set during a drag disappears
                // once the drag ends.
                this.setBank(0f);
                tickGround();
            }
            case FLYING -> {
                tickFlying();
                if (this.m_9236_().f_46443_) {
                    DroneFlySound.ensurePlaying(this);
                }
            }
            case CRASHING -> tickCrashing();
            // A DESTROYED drone is removed here. The code below still runs, and tickForceChunks
            // then releases its chunks because DESTROYED is not a chunk-holding state.
            case DESTROYED -> this.m_146870_();
        }
        // Engine smoke runs client-side every third tick for a drone that has lost its engine but
        // is not destroyed.
        if (this.m_9236_().f_46443_ && !this.hasEngine()
                && this.getDroneState() != DroneState.DESTROYED && this.f_19797_ % 3 == 0) {
            this.spawnEngineSmoke();
        }
        tickForceChunks();
    }

    protected void spawnEngineSmoke() {
        // Emission point at model offset (0, 0, 2.05), mapped to world space by
        // PartHitboxHelper.localToWorld. Each axis is jittered by up to ±0.0375 blocks, half of
        // the 0.075 spread.
        Vec3 engine = PartHitboxHelper.localToWorld(this, new Vec3(0.0D, 0.0D, 2.05D));
        double spread = 1.5D / 20.0D;
        this.m_9236_().m_7106_(ParticleTypes.f_123755_,
                engine.f_82479_ + (this.f_19796_.m_188500_() - 0.5D) * spread,
                engine.f_82480_ + (this.f_19796_.m_188500_() - 0.5D) * spread,
                engine.f_82481_ + (this.f_19796_.m_188500_() - 0.5D) * spread,
                -this.m_20154_().f_82479_ * 0.025D,
                0.035D + this.f_19796_.m_188500_() * 0.025D,
                -this.m_20154_().f_82481_ * 0.025D);
        // spawnEngineSmoke only runs on ticks divisible by 3, so this second particle appears on
        // every third call.
        if (this.f_19797_ % 9 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    engine.f_82479_, engine.f_82480_ + 0.12D, engine.f_82481_,
                    -this.m_20154_().f_82479_ * 0.04D, 0.055D, -this.m_20154_().f_82481_ * 0.04D);
        }
    }

    /**
     * Used by the push code: massFactor = 8 / 12 ≈ 0.67, so this drone is nudged at two thirds of
     * the base strength.
     */
    public float getMass() {
        return 12.0f;
    }

    /* GROUND / ARMED: gravity, optional settle */
    protected void tickGround() {
        // A rail-locked drone is held still and skips gravity and the move entirely.
        if (this.isRailLocked()) {
            this.m_20242_(true);
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        this.m_20242_(false);

        Vec3 motion = this.m_20184_();

        // Gravity so drone lands on ground instead of hovering
        if (this.f_19797_ < 20) {
            // Right after spawning, drop horizontal motion and any upward motion
            motion = new Vec3(0, Math.min(0.0, motion.f_82480_), 0);
        }
        motion = motion.m_82520_(0.0, -0.08, 0.0); // gravity

        // Upward motion left after gravity, for example from a push, is halved: 0.3 becomes 0.22
        // after gravity and then 0.11.
        if (motion.f_82480_ > 0.0) {
            motion = new Vec3(motion.f_82479_, motion.f_82480_ * 0.5, motion.f_82481_);
        }

        this.m_20256_(motion);
        // Collision-resolved move stops a dropped drone before it enters the terrain.
        this.m_6478_(MoverType.SELF, this.m_20184_());
        motion = this.m_20184_();

        // On the ground, horizontal motion keeps 40% per tick and anything under 0.003 snaps to 0,
        // so a slide of 0.005 becomes 0.002 and stops. Vertical motion is zeroed. In the air it
        // decays by 0.96 horizontally and 0.98 vertically.
        if (this.m_20096_()) {
            double hx = motion.f_82479_ * 0.4;
            double hz = motion.f_82481_ * 0.4;
            if (Math.abs(hx) < 0.003) hx = 0.0;
            if (Math.abs(hz) < 0.003) hz = 0.0;
            this.m_20334_(hx, 0.0, hz);
        } else {
            this.m_20256_(motion.m_82542_(0.96, 0.98, 0.96));
        }
    }

    /* FLYING: fuel, speed model, movement, impact */
    protected void tickFlying() {
        this.m_20242_(true);

        float throttle = getThrottle();
        // Fuel drains only with an engine and throttle above 0.02. Example: consumption 0.05 at
        // throttle 0.5 costs 0.025 per tick, and reaching 0 cuts the throttle and starts a crash
        // with the inherited velocity.
        if (throttle > 0.02f && this.hasEngine()) {
            this.setFuel(this.getFuel() - this.getFuelConsumption() * throttle);
            if (this.getFuel() <= 0f) {
                this.setThrottle(0f);
                this.setFuel(0f);
                this.preserveInertiaOnDamage();
                this.setDroneState(DroneState.CRASHING);
                return;
            }
        }

        // A missing wing sends the drone straight into the crash state.
        if (!this.hasLeftWing() || !this.hasRightWing()) {
            this.preserveInertiaOnDamage();
            this.setDroneState(DroneState.CRASHING);
            return;
        }

        // Turn the nose toward the desired attitude.
        applyTurnTowardDesired();

        Vec3 look = this.m_20154_();
        Vec3 motion = this.m_20184_();
        boolean engineOut = !this.hasEngine();

        // ---- Target speed from throttle ----
        float targetSpeed = engineOut ? 0f : throttle * getMaxSpeed();
        // Acceleration limited by thrust
        float accel = 0.13f;
        if (this.railBoostTicks > 0) accel *= 2.2f; // rail catapult kick
        float decel = engineOut ? 0.045f : 0.02f;

        // Speed moves toward the target without overshooting: from 1.0 toward 3.0 it becomes 1.13.
        // Slowing is skipped while the nose points more than 0.05 below level, so a dive keeps its
        // speed.
        if (targetSpeed > this.currentSpeed) {
            this.currentSpeed += Math.min(accel, targetSpeed - this.currentSpeed);
        } else {
            // dive keeps speed, level/climb bleeds it
            if (look.f_82480_ >= -0.05) {
                this.currentSpeed -= Math.min(decel, this.currentSpeed - targetSpeed);
            }
        }

        // ---- Energy model ----
        //  - nose-down: speed picks up, with a higher cap
        //  - climb: bleeds speed faster
        float dive = (float) (-look.f_82480_);
        if (dive > 0.08f) {
            this.currentSpeed += dive * dive * 0.12f; // speed picks up
            float diveCap = this.getMaxSpeed() * (1.0f + dive * 1.2f);
            if (this.currentSpeed > diveCap) this.currentSpeed = diveCap;
        } else if (dive < -0.08f) {
            float climb = -dive;
            this.currentSpeed *= (1.0f - climb * 0.008f);
        }
        // Final bound: 1.08 * max speed when roughly level or climbing, 2.2 * max in a dive.
        // diveCap itself never exceeds 2.2 * max because dive is at most 1.
        if (dive <= 0.08f) {
            this.currentSpeed = Mth.m_14036_(this.currentSpeed, 0f, this.getMaxSpeed() * 1.08f);
        } else {
            this.currentSpeed = Mth.m_14036_(this.currentSpeed, 0f, this.getMaxSpeed() * 2.2f);
        }

        // Glide: motion moves 3.5% toward the nose vector and decays by 0.6% per tick. Lift grows
        // as 0.006 * v² up to 0.012, fully cancelling the constant 0.012 sink once forward speed
        // reaches about 1.41 blocks per tick.
        if (engineOut) {
            // Steerable unpowered glide: blend toward the nose direction,
            // with a little lift from forward speed.
            Vec3 guidedGlide = look.m_82490_(this.currentSpeed * 0.18D);
            motion = motion.m_165921_(guidedGlide, 0.035D).m_82490_(0.994D);
            double forwardSpeed = Math.max(0.0D, motion.m_82526_(look));
            double glideLift = Math.min(0.012D, forwardSpeed * forwardSpeed * 0.006D);
            motion = motion.m_82520_(0.0D, glideLift - 0.012D, 0.0D);
        } else {
            // ---- Movement: blend velocity toward thrust along the nose ----
            Vec3 thrust = look.m_82490_(this.currentSpeed * 0.18D);
            motion = new Vec3(
                    Mth.m_14179_(0.55f, (float) motion.f_82479_, (float) thrust.f_82479_),
                    Mth.m_14179_(0.55f, (float) motion.f_82480_, (float) thrust.f_82480_),
                    Mth.m_14179_(0.55f, (float) motion.f_82481_, (float) thrust.f_82481_)
            );
        }

        // Small extra sink during a steep dive so dives actually lose altitude
        if (dive > 0.1f) {
            motion = motion.m_82520_(0.0, -0.02 * dive, 0.0);
        }

        // Low throttle: drag and sink. Low speed: sink proportionally.
        if (throttle < 0.05f) {
            motion = motion.m_82542_(0.992, 0.995, 0.992);
            motion = motion.m_82520_(0.0, -0.015, 0.0);
        } else if (this.currentSpeed < 0.4f) {
            motion = motion.m_82520_(0.0, -0.01 * (1.0 - this.currentSpeed / 0.4), 0.0);
        }

        // Collision-resolved move so the drone does not pass through blocks.
        this.m_20256_(motion);
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Vec3 after = this.m_20184_();
        float spd = (float) (after.m_82553_() / 0.18);
        float diveNow = (float) (-this.m_20154_().f_82480_);
        float cap = diveNow > 0.08f ? this.getMaxSpeed() * 2.2f : this.getMaxSpeed() * 1.15f;
        this.currentSpeed = Mth.m_14036_(spd, 0f, cap);
        // Shifts the two-sample history that preserveInertiaOnDamage reads.
        this.prevMotion = this.lastMotion;
        this.lastMotion = after;

        // After the launch grace period, hitting anything at speed is a crash.
        if (this.launchGraceTicks <= 0) {
            // During the 40 grace ticks set by tryLaunch, contact never crashes. Afterwards
            // contact counts once speed exceeds 0.15 or the squared motion before the move, whose
            // blocked axis the move zeroes, exceeds 0.02, about 0.14 blocks per tick.
            boolean hit = this.f_19862_ || this.f_19863_ || this.m_20096_();
            // motion here is the value before the move, so a blocked axis still counts toward the
            // 0.02 squared threshold.
            if (hit && (this.currentSpeed > 0.15F
                    || motion.m_82556_() > 0.02D)) {
                onCrashImpact();
            }
        }

        // Bank washout when no turn input
        if (Math.abs(this.getBank()) > 0.3f) {
            this.setBank(this.getBank() * 0.88f);
        }

        this.pitchInput = 0f;
        this.yawInput = 0f;
    }

    /* CRASHING: no propulsion; forces come only from gravity, drag & remaining wings */
    protected void tickCrashing() {
        // Crashing never consumes fuel or throttle. The only forces are gravity, the lift of any
        // wing still attached, and drag.
        this.crashTicks++;
        this.m_20242_(true);
        this.f_19812_ = true;

        // Without stored motion, continue along the nose at the current speed.
        Vec3 motion = this.m_20184_();
        // If the motion is nearly zero but speed remains, the motion is rebuilt along the nose so
        // the crash keeps moving instead of starting from rest.
        if (motion.m_82556_() < 1.0E-4D && this.currentSpeed > 0.05F) {
            motion = this.m_20154_().m_82490_(this.currentSpeed * 0.18D);
        }
        double speed = motion.m_82553_();
        Vec3 airDirection = speed > 1.0E-5D ? motion.m_82490_(1.0D / speed) : Vec3.f_82478_;

        // bodyUp is world up rolled about the nose by the crash roll angle. Lift acts along bodyUp
        // with its component along the airflow removed, so it stays perpendicular to the motion.
        Vec3 forward = this.m_20154_().m_82541_();
        Vec3 bodyUp = rotateAroundAxis(new Vec3(0.0D, 1.0D, 0.0D), forward,
                Math.toRadians(this.getCrashRollAngle()));
        Vec3 liftDirection = speed > 1.0E-5D
                ? bodyUp.m_82546_(airDirection.m_82490_(bodyUp.m_82526_(airDirection))).m_82541_()
                : Vec3.f_82478_;
        // Lift scales with speed² and with the nose-to-airflow alignment squared, capped at 0.12.
        // Example: speed 1.0 with the nose on the airflow gives 0.08, or 0.04 per wing.
        double alignment = speed > 1.0E-5D ? Math.max(0.0D, forward.m_82526_(airDirection)) : 0.0D;
        double liftBase = Math.min(0.12D, 0.08D * speed * speed * alignment * alignment);
        double leftLift = this.hasLeftWing() ? liftBase * 0.5D : 0.0D;
        double rightLift = this.hasRightWing() ? liftBase * 0.5D : 0.0D;
        // With either wing missing, an extra 0.002 of lift is added on top of whatever the
        // remaining wing provides.
        double remainingLift = leftLift + rightLift + (this.hasLeftWing() && this.hasRightWing() ? 0.0D : 0.002D);

        // Gravity here is 0.07 per tick. Drag is 0.012 * speed times the motion vector, a
        // magnitude of 0.012 * speed², so 0.012 at speed 1.
        Vec3 force = new Vec3(0.0D, -0.07D, 0.0D);
        if (liftDirection.m_82556_() > 1.0E-8D) {
            force = force.m_82549_(liftDirection.m_82490_(remainingLift));
        }
        if (speed > 1.0E-5D) {
            // Quadratic drag.
            force = force.m_82546_(motion.m_82490_(0.012D * speed));
        }
        motion = motion.m_82549_(force);

        // Asymmetric wing lift rolls the drone.
        this.crashRollRate += (float) ((leftLift - rightLift) * 24.0D);
        this.crashRollRate = Mth.m_14036_(this.crashRollRate * 0.94F, -3.0F, 3.0F);

        // Pitch and yaw turn toward the velocity vector.
        double velocityPitch = -Math.toDegrees(Math.asin(
                Mth.m_14008_(motion.f_82480_ / Math.max(1.0E-5D, motion.m_82553_()), -1.0D, 1.0D)));
        this.crashPitchRate = updateAlignmentRate(this.crashPitchRate,
                Mth.m_14177_((float) (velocityPitch - this.m_146909_())));
        // Yaw alignment is skipped when the value tested is tiny, so atan2 of near-zero x and z
        // does not swing the heading.
        if (motion.m_165925_() > 1.0E-6D) {
            float velocityYaw = (float) Math.toDegrees(Math.atan2(-motion.f_82479_, motion.f_82481_));
            this.crashYawRate = updateAlignmentRate(this.crashYawRate,
                    Mth.m_14177_(velocityYaw - this.m_146908_()));
        }

        // Pitch is bounded to ±89 degrees; roll and yaw are wrapped through m_14177_.
        this.setCrashRollAngle(this.getCrashRollAngle() + this.crashRollRate);
        this.m_146926_(Mth.m_14036_(this.m_146909_() + this.crashPitchRate, -89.0F, 89.0F));
        this.m_146922_(Mth.m_14177_(this.m_146908_() + this.crashYawRate));

        // Only the horizontal components feed currentSpeed, in the same units as flight: 0.9
        // blocks per tick horizontally gives 5.
        this.currentSpeed = (float) (Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_) / 0.18D);
        this.m_20256_(motion);
        this.m_6478_(MoverType.SELF, this.m_20184_());

        // Both history slots get the same value, so damage during a crash inherits exactly the
        // latest velocity.
        this.lastMotion = this.m_20184_();
        this.prevMotion = this.lastMotion;

        // Any contact while crashing reaches onCrashImpact, which always explodes a crashing
        // drone.
        if (this.m_20096_() || this.f_19862_ || this.f_19863_) onCrashImpact();
    }

    /**
     * Acceleration is 0.012 * error - 0.12 * rate, bounded to ±0.18, and the rate is bounded to
     * ±3. Example: a 30 degree error at rate 0 gives 0.36, which is limited to 0.18, so the rate
     * becomes 0.18.
     */
    private static float updateAlignmentRate(float rate, float angularError) {
        // Bounded spring-damper steering.
        double acceleration = Mth.m_14008_(angularError * 0.012D - rate * 0.12D, -0.18D, 0.18D);
        return Mth.m_14036_((float) (rate + acceleration), -3.0F, 3.0F);
    }

    /**
     * Axis–angle (Rodrigues) rotation: v·cos θ + (k × v)·sin θ + k(k·v)(1 − cos θ), with a unit
     * axis k. A near-zero axis returns the vector unchanged.
     */
    private static Vec3 rotateAroundAxis(Vec3 vector, Vec3 axis, double angle) {
        if (axis.m_82556_() < 1.0E-8D) {
            return vector;
        }
        Vec3 normalized = axis.m_82541_();
        double cosine = Math.cos(angle);
        double sine = Math.sin(angle);
        return vector.m_82490_(cosine)
                .m_82549_(normalized.m_82537_(vector).m_82490_(sine))
                .m_82549_(normalized.m_82490_(normalized.m_82526_(vector) * (1.0D - cosine)));
    }

    /**
     * When a flying drone becomes damaged, reuse its recent velocity as the
     * starting velocity of the fall.
     */
    protected void preserveInertiaOnDamage() {
        // The start velocity of the fall is the larger of the last two samples. If both are tiny
        // it falls back to the current motion, then to the nose at no less than 0.2 blocks per
        // tick. currentSpeed is raised to match, so a 0.9 sample gives at least 5.
        Vec3 inherit = this.prevMotion.m_82556_() > this.lastMotion.m_82556_()
                ? this.prevMotion : this.lastMotion;
        if (inherit.m_82556_() < 0.01D) {
            inherit = this.m_20184_();
        }
        if (inherit.m_82556_() < 0.01D) {
            inherit = this.m_20154_().m_82490_(Math.max(0.2D, this.currentSpeed * 0.18D));
        }
        this.m_20334_(inherit.f_82479_ * 0.99D, inherit.f_82480_ * 0.99D,
                inherit.f_82481_ * 0.99D);
        this.f_19812_ = true;
        this.crashTicks = 0;
        this.currentSpeed = Math.max(this.currentSpeed,
                (float) (inherit.m_82553_() / 0.18D));
    }

    /**
     * Ground or armed drones that are hardly moving are ignored. Flying and crashing drones always
     * explode. Otherwise a combined speed (motion length plus currentSpeed * 0.18) over 0.6
     * explodes, and slower impacts leave a wreck 70% of the time.
     */
    protected void onCrashImpact() {
        // Crash damage is decided on the server only.
        if (this.m_9236_().f_46443_) return;
        if (this.getDroneState() == DroneState.DESTROYED) return;
        if (this.getDroneState() == DroneState.GROUND && this.currentSpeed < 0.05F) return;
        DroneState st = this.getDroneState();
        double speed = this.m_20184_().m_82553_() + this.currentSpeed * 0.18D;
        // Flying or crashing drones always explode; a slow impact otherwise
        // may leave a grounded wreck.
        if (st == DroneState.FLYING || st == DroneState.CRASHING) {
            this.explode();
        } else if (speed > 0.6D) {
            this.explode();
        } else if (this.f_19796_.m_188501_() < 0.7F) {
            becomeWreck();
        } else {
            this.explode();
        }
    }

    /**
     * Resets the drone to GROUND and removes its hitbox entities. hitboxesSpawned is cleared so a
     * later tryLaunch creates them again.
     */
    protected void becomeWreck() {
        this.setThrottle(0f);
        this.currentSpeed = 0f;
        this.setBank(0f);
        this.setFrozen(false);
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(false);
        this.setDroneState(DroneState.GROUND);
        for (var h : this.hitboxParts) {
            if (h != null && !h.m_213877_()) h.m_146870_();
        }
        this.hitboxParts.clear();
        this.hitboxesSpawned = false;
    }

    /* Hurt: projectiles pick the hit part from the part hitboxes; other damage hits the body. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_) return false;
        if (this.getDroneState() == DroneState.DESTROYED) return false;
        if (amount <= 0) return false;

        PartHit part = null;
        var direct = source.m_7640_();
        // Each live hitbox box, grown by 0.12, is tested against the projectile's box and its
        // position. Among touched parts the highest priority wins, so a shot grazing a wing and
        // the warhead counts as WARHEAD and explodes the drone. A projectile touching no part is
        // ignored.
        if (direct instanceof Projectile projectile) {
            // Test the projectile's box and position against all part hitboxes;
            // the most critical part touched wins.
            Vec3 impact = projectile.m_20182_();
            int bestPriority = -1;
            for (ShahedHitboxPart hitbox : this.hitboxParts) {
                if (hitbox == null || hitbox.m_213877_()) continue;
                if (!hitbox.m_20191_().m_82400_(0.12D)
                        .m_82381_(projectile.m_20191_()) && !hitbox.m_20191_().m_82400_(0.12D)
                        .m_82390_(impact)) continue;
                PartHit candidate = hitbox.getPart();
                int priority = switch (candidate) {
                    case WARHEAD -> 6;
                    case ENGINE, PROPELLER -> 5;
                    case LEFT_WING, RIGHT_WING -> 4;
                    case BODY -> 1;
                };
                if (priority > bestPriority) {
                    bestPriority = priority;
                    part = candidate;
                }
            }
            if (part == null) return false;
        } else {
            part = PartHit.BODY;
        }
        return hurtPart(part, source, amount);
    }

    /**
     * No damage source is exempt here; filtering happens in m_6469_.
     */
    @Override
    public boolean m_6673_(DamageSource source) {
        return false;
    }

    /**
     * Detached parts are spawned server-side only. The wing offsets are ±1.15 along local X and
     * the engine 1.1 along local Z, all raised 0.2.
     */
    protected void spawnDetachedPart(ShahedPartEntity.PartType type) {
        if (this.m_9236_().f_46443_) return;

        double localX = 0, localY = 0.2, localZ = 0;

        // Local offsets: left wing at +X, right wing at -X, engine at +Z.
        if (type == ShahedPartEntity.PartType.LEFT_WING) localX = 1.15D;
        else if (type == ShahedPartEntity.PartType.RIGHT_WING) localX = -1.15D;
        else if (type == ShahedPartEntity.PartType.ENGINE) localZ = 1.1D;

        // Rotate the local offset by the drone's yaw, with model z mirrored as in
        // PartHitboxHelper.localToWorld.
        float yawRad = (float) Math.toRadians(-this.m_146908_());
        double wx = localX * Math.cos(yawRad) - localZ * Math.sin(yawRad);
        double wz = -localX * Math.sin(yawRad) - localZ * Math.cos(yawRad);

        ShahedPartEntity part = new ShahedPartEntity(ModEntities.SHAHED_PART.get(), this.m_9236_());
        part.setPartType(type);
        part.m_7678_(this.m_20185_() + wx, this.m_20186_() + localY, this.m_20189_() + wz,
                this.m_146908_(), this.m_146909_());

        // The base velocity falls back to lastMotion, then to the nose at no less than 0.1 blocks
        // per tick, so a part from a drone at rest still moves.
        Vec3 base = this.m_20184_();
        if (base.m_82556_() < 1.0E-4D) base = this.lastMotion;
        if (base.m_82556_() < 1.0E-4D) {
            base = this.m_20154_().m_82490_(Math.max(0.1D, this.currentSpeed * 0.18D));
        }
        // The detached body inherits the same linear momentum plus this
        // attachment point's rigid-body rotation. It therefore continues along
        // the craft's path instead of sliding from rest beside it.
        Vec3 offset = new Vec3(wx, localY, wz);
        Vec3 worldUp = new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 forward = this.m_20154_().m_82541_();
        Vec3 right = worldUp.m_82537_(forward).m_82541_();
        // Angular velocity comes from this tick's yaw and pitch changes (wrapped and in radians)
        // about world up and the right axis, plus the crash roll rate about the nose. Its cross
        // product with the offset gives the part's extra point velocity.
        Vec3 angularVelocity = worldUp.m_82490_(Math.toRadians(
                Mth.m_14177_(this.m_146908_() - this.f_19859_)))
                .m_82549_(right.m_82490_(Math.toRadians(
                        Mth.m_14177_(this.m_146909_() - this.f_19860_))))
                .m_82549_(forward.m_82490_(Math.toRadians(this.getCrashRollRate())));
        Vec3 inheritedPointVelocity = angularVelocity.m_82537_(offset);
        part.m_20256_(base.m_82549_(inheritedPointVelocity));
        part.f_19812_ = true;
        this.m_9236_().m_7967_(part);
    }

    /**
     * Server-only. The state becomes DESTROYED before the explosion is created, so any damage the
     * explosion deals back to this drone is refused by m_6469_ and hurtPart instead of re-entering
     * explode.
     */
    public void explode() {
        if (this.m_9236_().f_46443_) return;
        for (ShahedHitboxPart h : this.hitboxParts) {
            if (h != null && !h.m_213877_()) h.m_146870_();
        }
        this.hitboxParts.clear();
        this.setDroneState(DroneState.DESTROYED);
        ShahedExplosion.create((ServerLevel) this.m_9236_(), this, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.getExplosionPower(), true);
        this.m_146870_();
    }

    /**
     * Under autopilot the pilot's pitch and yaw are ignored but the throttle still applies. Pitch
     * is bounded to ±55.
     */
    public void applyControlInput(float pitch, float yaw, float throttle) {
        if (!this.autopilot) {
            this.desiredYaw = yaw;
            this.desiredPitch = Mth.m_14036_(pitch, -55.0f, 55.0f);
            this.hasDesiredAttitude = true;
        }
        this.pitchInput = 0f;
        this.yawInput = 0f;
        this.setThrottle(Mth.m_14036_(throttle, 0f, 1f));
    }

    /* Autopilot / strike target. The drone cruises at the cruise altitude and
     * dives onto the target when close to it. */
    public void setStrikeTarget(double x, double y, double z) {
        this.setStrikeTarget(x, y, z, this.apCruiseAltitude, this.terrainFollowingEnabled);
    }

    public void setStrikeTarget(double x, double y, double z, double cruiseAltitude,
            boolean terrainFollowing) {
        this.apTargetX = x;
        this.apTargetY = y;
        this.apTargetZ = z;
        this.apHasTarget = true;
        this.autopilot = true;
        this.apCruiseAltitude = Mth.m_14008_(cruiseAltitude,
                this.m_9236_().m_141937_() + 8.0D, this.m_9236_().m_151558_() - 8.0D);
        // Calling this also enables the autopilot, and raises a throttle below 0.35 to 0.7; 0.5 is
        // left as it is.
        this.terrainFollowingEnabled = this instanceof LutikEntity && terrainFollowing;
        this.hasDesiredAttitude = true;
        if (this.getThrottle() < 0.35f) this.setThrottle(0.7f);
    }

    public double getStrikeTargetX() { return this.apTargetX; }
    public double getStrikeTargetY() { return this.apTargetY; }
    public double getStrikeTargetZ() { return this.apTargetZ; }
    public boolean hasStrikeTarget() { return this.apHasTarget; }
    public double getCruiseAltitude() { return this.apCruiseAltitude; }
    public boolean isTerrainFollowingEnabled() { return this.terrainFollowingEnabled; }

    /** Returns an immutable snapshot of the saved strike presets. */
    public List<StrikePreset> getStrikePresets() {
        // Callers get a copy, so changes must go through saveStrikePreset.
        return List.copyOf(this.strikePresets);
    }

    /** Adds a named strike preset, or replaces the one with the same name. */
    public boolean saveStrikePreset(StrikePreset preset) {
        // Names are trimmed and must be 1 to 32 characters, and coordinates and altitude must be
        // finite. A case-insensitive name match replaces that preset in place, storing the trimmed
        // name. A new name is refused once 12 presets exist.
        String name = preset.name().trim();
        if (name.isEmpty() || name.length() > 32 || !Double.isFinite(preset.x())
                || !Double.isFinite(preset.y()) || !Double.isFinite(preset.z())
                || !Double.isFinite(preset.cruiseAltitude())) {
            return false;
        }
        for (int i = 0; i < this.strikePresets.size(); i++) {
            if (this.strikePresets.get(i).name().equalsIgnoreCase(name)) {
                this.strikePresets.set(i, new StrikePreset(name, preset.x(), preset.y(),
                        preset.z(), preset.cruiseAltitude(), preset.terrainFollowing()));
                return true;
            }
        }
        if (this.strikePresets.size() >= MAX_STRIKE_PRESETS) {
            return false;
        }
        this.strikePresets.add(new StrikePreset(name, preset.x(), preset.y(), preset.z(),
                preset.cruiseAltitude(), preset.terrainFollowing()));
        return true;
    }

    /**
     * Only the autopilot flags are cleared. The desired attitude and throttle stay, so the drone
     * keeps holding the last computed heading.
     */
    public void clearAutopilot() {
        this.autopilot = false;
        this.apHasTarget = false;
    }

    public boolean isAutopilot() {
        return this.autopilot;
    }

    /** Slew heading/pitch and bank toward the desired direction. */
    protected void applyTurnTowardDesired() {
        // Without a desired attitude or autopilot the nose is left alone, so a launched drone
        // always has one set by tryLaunch.
        if (!this.hasDesiredAttitude && !this.autopilot) return;

        // Compute desired attitude from autopilot if active
        float wantYaw = this.desiredYaw, wantPitch = this.desiredPitch;
        if (this.autopilot && this.apHasTarget) {
            double dx = this.apTargetX - this.m_20185_();
            double dz = this.apTargetZ - this.m_20189_();
            // atan2 in degrees, minus 90, gives the yaw convention used by the
            // heading math elsewhere, where yaw 0 faces +Z. dx = 0, dz = 1 yields 90 - 90 = 0,
            // matching the (-sin, cos) direction in applyTerrainAvoidance.
            wantYaw = (float) Math.toDegrees(Mth.m_14136_(dz, dx)) - 90.0f;
            // The dive begins at a horizontal distance of currentSpeed * 14, limited to 36..80.
            // Example: speed 4 gives 56; at 28 blocks out diveProgress is 0.5, so with route 100
            // and target 64 the navigation height is 82.
            double horiz = Math.sqrt(dx * dx + dz * dz);
            double routeAltitude = this.terrainFollowingEnabled && this instanceof LutikEntity
                    ? this.getTerrainFollowingAltitude(wantYaw) : this.apCruiseAltitude;
            double diveStart = Mth.m_14008_(this.currentSpeed * 14.0D, 36.0D, 80.0D);
            double diveProgress = Mth.m_14008_(1.0D - horiz / diveStart, 0.0D, 1.0D);
            double navigationY = Mth.m_14139_(diveProgress, routeAltitude, this.apTargetY);
            double dy = navigationY - this.m_20186_();
            // Pitch the flight path toward the target altitude on the cruise
            // path and the final impact altitude after the dive point begins.
            wantPitch = (float) Math.toDegrees(Mth.m_14136_(-dy, Math.max(0.1, horiz)));
            wantPitch = Mth.m_14036_(wantPitch, -45f, diveProgress > 0.0D ? 55f : 25f);
            wantPitch = this.applyTerrainAvoidance(wantPitch, wantYaw);
            double targetDy = this.apTargetY - this.m_20186_();
            // Close to target: steeper dive, detonate when directly over it
            if (horiz < 4.0 && Math.abs(targetDy) < 6.0) {
                wantPitch = Mth.m_14036_(wantPitch + 15f, -55f, 40f);
                if (horiz < 1.5) {
                    this.explode();
                    return;
                }
            }
            // Stored so the computed attitude persists if the autopilot is cleared later.
            this.desiredYaw = wantYaw;
            this.desiredPitch = wantPitch;
        }

        // Yaw error is wrapped so the turn takes the short way. Pitch needs no wrap because it
        // stays within ±55.
        float yawErr = Mth.m_14177_(wantYaw - this.m_146908_());
        float pitchErr = wantPitch - this.m_146909_();

        // Turn aggressiveness scales with airspeed.
        float speedFactor = Mth.m_14036_(this.currentSpeed / Math.max(0.01f, this.getMaxSpeed()), 0.0f, 1.0f);
        float maxYawRate = 0.35f + speedFactor * 2.8f;
        float maxPitchRate = 0.4f + speedFactor * 2.2f;

        float yawStep = Mth.m_14036_(yawErr, -maxYawRate, maxYawRate);
        float pitchStep = Mth.m_14036_(pitchErr, -maxPitchRate, maxPitchRate);

        float newYaw = this.m_146908_() + yawStep;
        float newPitch = Mth.m_14036_(this.m_146909_() + pitchStep, -55f, 55f);
        this.m_146922_(newYaw);
        this.m_146926_(newPitch);
        // Both fields end up holding the values from before this step, so the differences
        // spawnDetachedPart reads equal this tick's turn.
        this.f_19859_ = newYaw - yawStep;
        this.f_19860_ = newPitch - pitchStep;

        // Bank leans 8 degrees per degree of yaw step, bounded to ±40, and moves 18% toward that
        // each tick. Example: a 2 degree step targets 16.
        float targetBank = Mth.m_14036_(yawStep * 8.0f, -40f, 40f);
        this.setBank(Mth.m_14179_(0.18f, this.getBank(), targetBank));
    }

    /** Keeps the autopilot's straight interception line from entering blocked terrain. */
    protected float applyTerrainAvoidance(float pitch, float yaw) {
        if (this.m_9236_().f_46443_) {
            return pitch;
        }
        // Lutik only avoids terrain when terrain following is enabled.
        if (this instanceof LutikEntity && !this.terrainFollowingEnabled) {
            return pitch;
        }
        float lookRad = yaw * ((float) Math.PI / 180F);
        double dist = this.getTerrainLookAhead();
        double fx = -Math.sin(lookRad) * dist;
        double fz = Math.cos(lookRad) * dist;
        int bx = Mth.m_14107_(this.m_20185_() + fx);
        int bz = Mth.m_14107_(this.m_20189_() + fz);
        int top = this.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz);
        double clearance = this.m_20186_() - top;
        double need = this.getTerrainClearance();
        // climb = 2.5 per block of missing clearance, up to 25. The two steps leave the lower of
        // the requested pitch and -climb - 5. Example: 2 blocks of clearance against 6 gives climb
        // 10, so a pitch of -12 becomes -15 while -30 stays.
        if (clearance < need) {
            // Steepen climb proportionally to how far under the clearance margin we are.
            float climb = (float) Mth.m_14008_((need - clearance) * 2.5D, 0.0D, 25.0D);
            pitch = Math.min(pitch, -climb);
            pitch = Mth.m_14036_(-climb - 5.0f, -55f, pitch);
        }
        return pitch;
    }

    /**
     * Route height is the highest terrain under the drone, half the look-ahead away and the full
     * look-ahead away (at least 12), plus the clearance. Example: heights 64, 70 and 68 give 76.
     */
    private double getTerrainFollowingAltitude(float yaw) {
        if (this.m_9236_().f_46443_) return this.apCruiseAltitude;
        float radians = yaw * ((float) Math.PI / 180.0F);
        double dirX = -Math.sin(radians);
        double dirZ = Math.cos(radians);
        double lookAhead = Math.max(12.0D, this.getTerrainLookAhead());
        int under = this.terrainHeightAt(this.m_20185_(), this.m_20189_());
        int near = this.terrainHeightAt(this.m_20185_() + dirX * lookAhead * 0.5D,
                this.m_20189_() + dirZ * lookAhead * 0.5D);
        int ahead = this.terrainHeightAt(this.m_20185_() + dirX * lookAhead,
                this.m_20189_() + dirZ * lookAhead);
        double highest = Math.max(under, Math.max(near, ahead));
        return highest + this.getTerrainClearance();
    }

    private int terrainHeightAt(double x, double z) {
        return this.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING,
                Mth.m_14107_(x), Mth.m_14107_(z));
    }

    /**
     * Subclasses override these two values. The defaults are a 12-block probe distance and 6
     * blocks of clearance.
     */
    protected float getTerrainLookAhead() {
        return 12.0F;
    }

    protected float getTerrainClearance() {
        return 6.0F;
    }

    /* Factory reset */

    public void resetToFactoryDefaults() {
        this.setFuel(0f);
        this.setThrottle(0f);
        this.setLeftWing(true);
        this.setRightWing(true);
        this.setEngine(true);
        this.setBank(0f);
        this.setFrozen(false);
        this.currentSpeed = 0f;
        this.launchGraceTicks = 0;
        this.lastMotion = Vec3.f_82478_;
        this.prevMotion = Vec3.f_82478_;
        if (this.getDroneState() != DroneState.FLYING && this.getDroneState() != DroneState.CRASHING) {
            this.setDroneState(DroneState.GROUND);
        }
    }

    /* Hitboxes */

    @Override
    public void onAddedToWorld() {
        // Hitboxes are created server-side when the entity joins the world, so loaded drones get
        // them without relaunching.
        super.onAddedToWorld();
        if (!this.m_9236_().f_46443_) this.spawnHitboxes();
    }

    protected void spawnHitboxes() {
        // The flag is set before anything else, so a reentrant call cannot spawn twice. Leftover
        // hitboxes near the drone that still point to this parent are removed first.
        if (this.hitboxesSpawned || this.m_9236_().f_46443_) return;
        this.hitboxesSpawned = true;

        // Clean hitboxes left over from a reload
        List<ShahedHitboxPart> old = this.m_9236_().m_45976_(
                ShahedHitboxPart.class, this.m_20191_().m_82400_(8.0));
        for (ShahedHitboxPart h : old) {
            if (h.getParentDrone() == this) h.m_146870_();
        }
        this.hitboxParts.clear();

        // Geranium4Entity uses its own layout, with a jet engine box and no separate propeller
        // box.
        if (this instanceof Geranium4Entity) {
            this.spawnGeranium4Hitboxes();
            return;
        }

        // Coordinates are model units; addModelHitbox divides by 16. Example: the warhead box is
        // 0.5 wide, 0.5 tall and 1.0 deep, centred 1.0 block along negative Z.
        this.addModelHitbox("mesh_warhead", PartHit.WARHEAD,
                -4.0, -3.0, -24.0, 4.0, 5.0, -8.0);
        this.addModelHitbox("mesh_fuselage_core", PartHit.BODY,
                -4.0, -3.0, -8.0, 4.0, 5.0, 22.0);
        this.addModelHitbox("mesh_fuselage_left_panel", PartHit.BODY,
                -22.8, 0.0, 9.0, -4.8, 2.0, 28.0);
        this.addModelHitbox("mesh_fuselage_right_panel", PartHit.BODY,
                4.8, 0.0, 9.0, 22.8, 2.0, 28.0);
        this.addModelHitbox("mesh_motor", PartHit.ENGINE,
                -6.0, -5.0, 22.0, 6.0, 7.0, 37.3);
        // The propeller box is rotated -90 degrees about Z around the pivot (1, 1, 37) before its
        // bounds are taken.
        this.addRotatedModelHitbox("mesh_propeller", PartHit.PROPELLER,
                0.0, -8.0, 36.0, 2.0, 12.0, 37.0, 1.0, 1.0, 37.0, 0.0, 0.0, -90.0);
        this.addWingMeshHitboxes(true);
        this.addWingMeshHitboxes(false);
    }

    private void spawnGeranium4Hitboxes() {
        this.addModelHitbox("g4_warhead", PartHit.WARHEAD,
                -4.0, -3.0, -24.0, 4.0, 5.0, -8.0);
        this.addModelHitbox("g4_fuselage", PartHit.BODY,
                -4.0, -3.0, -8.0, 4.0, 5.0, 22.0);
        this.addModelHitbox("g4_fuselage_left_panel", PartHit.BODY,
                -22.8, 0.0, 9.0, -4.0, 2.0, 28.0);
        this.addModelHitbox("g4_fuselage_right_panel", PartHit.BODY,
                4.0, 0.0, 9.0, 22.8, 2.0, 28.0);
        this.addModelHitbox("g4_jet_engine", PartHit.ENGINE,
                -9.5, -6.5, 22.0, 9.5, 8.5, 45.0);
        this.addWingMeshHitboxes(true);
        this.addWingMeshHitboxes(false);
    }

    /**
     * Each wing panel is 15 units wide and split into four 7.5-unit chord segments from z -12 to
     * 18. Each segment is yawed ±40 degrees about its pivot, boxed, and kept at least 4.8 units
     * out from the centre line. Segments left narrower than 0.1 are skipped.
     */
    private void addWingMeshHitboxes(boolean leftWing) {
        PartHit part = leftWing ? PartHit.LEFT_WING : PartHit.RIGHT_WING;
        double panelMinX = leftWing ? -2.6D : -12.4D;
        double panelMaxX = panelMinX + 15.0D;
        double pivotX = leftWing ? 6.4D : -6.4D;
        double yaw = leftWing ? 40.0D : -40.0D;
        double clipAt = leftWing ? 4.8D : -4.8D;
        for (int segment = 0; segment < 4; segment++) {
            double z0 = -12.0D + (30.0D * segment / 4.0D);
            double z1 = -12.0D + (30.0D * (segment + 1) / 4.0D);
            double[] bounds = rotatedMeshBounds(panelMinX, 0.0D, z0, panelMaxX, 2.0D, z1,
                    pivotX, 0.0D, -1.0D, 0.0D, yaw, 0.0D);
            if (leftWing) bounds[0] = Math.max(bounds[0], clipAt);
            else bounds[1] = Math.min(bounds[1], clipAt);
            if (bounds[1] - bounds[0] > 0.1D) {
                this.addModelHitbox((leftWing ? "mesh_left_wing_" : "mesh_right_wing_") + segment,
                        part, bounds[0], bounds[2], bounds[4], bounds[1], bounds[3], bounds[5]);
            }
        }

        // The wing tip is one box covering an unrotated block and two blocks tilted ±45 degrees
        // about X, merged into a single bounding box.
        double sign = leftWing ? 1.0D : -1.0D;
        double tipMinX = leftWing ? 22.0D : -24.0D;
        double tipMaxX = leftWing ? 24.0D : -22.0D;
        double[] tipBounds = rotatedMeshBounds(tipMinX, -5.0D, 14.0D, tipMaxX, 7.0D, 28.0D,
                0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
        mergeBounds(tipBounds, rotatedMeshBounds(tipMinX, 3.4D, 11.1D, tipMaxX, 8.4D, 19.2D,
                sign * 23.0D, 1.4D, 18.2D, leftWing ? 45.0D : -45.0D, 0.0D, 0.0D));
        mergeBounds(tipBounds, rotatedMeshBounds(tipMinX, -2.9D, 2.3D, tipMaxX, 0.7D, 10.9D,
                sign * 23.0D, -7.7D, 9.9D, leftWing ? -45.0D : 45.0D, 0.0D, 0.0D));
        this.addModelHitbox(leftWing ? "mesh_left_wing_tip" : "mesh_right_wing_tip", part,
                tipBounds[0], tipBounds[2], tipBounds[4], tipBounds[1], tipBounds[3], tipBounds[5]);
    }

    /**
     * Arrays use the layout [minX, maxX, minY, maxY, minZ, maxZ], so even indices take minima and
     * odd indices maxima.
     */
    private static void mergeBounds(double[] into, double[] other) {
        for (int axis = 0; axis < 3; axis++) {
            into[axis * 2] = Math.min(into[axis * 2], other[axis * 2]);
            into[axis * 2 + 1] = Math.max(into[axis * 2 + 1], other[axis * 2 + 1]);
        }
    }

    private void addRotatedModelHitbox(String name, PartHit part,
            double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
            double pivotX, double pivotY, double pivotZ, double rotX, double rotY, double rotZ) {
        double[] bounds = rotatedMeshBounds(minX, minY, minZ, maxX, maxY, maxZ,
                pivotX, pivotY, pivotZ, rotX, rotY, rotZ);
        this.addModelHitbox(name, part, bounds[0], bounds[2], bounds[4],
                bounds[1], bounds[3], bounds[5]);
    }

    /**
     * All eight corners are rotated about the pivot, and the axis-aligned box around them is
     * returned in the interleaved min/max layout. With all rotations at 0 the input box comes back
     * unchanged.
     */
    private static double[] rotatedMeshBounds(double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ, double pivotX, double pivotY, double pivotZ,
            double rotX, double rotY, double rotZ) {
        double[] bounds = {
                Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY
        };
        Vec3 pivot = new Vec3(pivotX, pivotY, pivotZ);
        for (int ix = 0; ix < 2; ix++) {
            for (int iy = 0; iy < 2; iy++) {
                for (int iz = 0; iz < 2; iz++) {
                    Vec3 point = new Vec3(ix == 0 ? minX : maxX, iy == 0 ? minY : maxY,
                            iz == 0 ? minZ : maxZ).m_82546_(pivot);
                    // Mesh rotations are applied X, Y, then Z.
                    point = rotateAroundAxis(point, new Vec3(1.0D, 0.0D, 0.0D), Math.toRadians(rotX));
                    point = rotateAroundAxis(point, new Vec3(0.0D, 1.0D, 0.0D), Math.toRadians(rotY));
                    point = rotateAroundAxis(point, new Vec3(0.0D, 0.0D, 1.0D), Math.toRadians(rotZ))
                            .m_82549_(pivot);
                    bounds[0] = Math.min(bounds[0], point.f_82479_);
                    bounds[1] = Math.max(bounds[1], point.f_82479_);
                    bounds[2] = Math.min(bounds[2], point.f_82480_);
                    bounds[3] = Math.max(bounds[3], point.f_82480_);
                    bounds[4] = Math.min(bounds[4], point.f_82481_);
                    bounds[5] = Math.max(bounds[5], point.f_82481_);
                }
            }
        }
        return bounds;
    }

    /** Model units are sixteenths of a block. */
    private void addModelHitbox(String name, PartHit part,
            double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // The centre becomes the hitbox offset from the drone. The arguments go to addHitbox in
        // width, depth, height order to match its signature.
        double pixelsToBlocks = 1.0D / 16.0D;
        double width = (maxX - minX) * pixelsToBlocks;
        double height = (maxY - minY) * pixelsToBlocks;
        double depth = (maxZ - minZ) * pixelsToBlocks;
        Vec3 center = new Vec3((minX + maxX) * 0.5D * pixelsToBlocks,
                (minY + maxY) * 0.5D * pixelsToBlocks,
                (minZ + maxZ) * 0.5D * pixelsToBlocks);
        this.addHitbox(name, part, (float) width, (float) depth, (float) height, center);
    }

    /**
     * Each box is added to the world and to hitboxParts, the list damage routing iterates and that
     * becomeWreck and explode clear.
     */
    private void addHitbox(String name, PartHit part, float width, float depth, float height, Vec3 offset) {
        ShahedHitboxPart box = new ShahedHitboxPart(ModEntities.SHAHED_HITBOX.get(), this.m_9236_());
        box.setup(this, name, part, width, depth, height, offset);
        this.m_9236_().m_7967_(box);
        this.hitboxParts.add(box);
    }

    /**
     * A warhead hit always explodes. A wing hit detaches the wing and crashes the drone only when
     * it is flying. An engine or propeller hit disables the engine and cuts the throttle. A part
     * that is already gone returns false, and BODY returns true with no effect.
     */
    public boolean hurtPart(PartHit part, DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || this.getDroneState() == DroneState.DESTROYED) return false;
        switch (part) {
            case WARHEAD -> { this.explode(); return true; }
            case LEFT_WING -> {
                if (this.hasLeftWing()) {
                    this.setLeftWing(false);
                    this.spawnDetachedPart(ShahedPartEntity.PartType.LEFT_WING);
                    if (this.getDroneState() == DroneState.FLYING) {
                        this.preserveInertiaOnDamage();
                        this.setDroneState(DroneState.CRASHING);
                    }
                    return true;
                }
            }
            case RIGHT_WING -> {
                if (this.hasRightWing()) {
                    this.setRightWing(false);
                    this.spawnDetachedPart(ShahedPartEntity.PartType.RIGHT_WING);
                    if (this.getDroneState() == DroneState.FLYING) {
                        this.preserveInertiaOnDamage();
                        this.setDroneState(DroneState.CRASHING);
                    }
                    return true;
                }
            }
            case ENGINE, PROPELLER -> {
                if (this.hasEngine()) { this.setEngine(false); this.setThrottle(0f); return true; }
            }
            case BODY -> { return true; }
        }
        return false;
    }

    /* Rail / launch */

    public void activateRailBoost(int ticks) {
        // tickFlying only reads this while the drone is FLYING.
        this.railBoostTicks = ticks;
    }

    public boolean isRailLocked() {
        return this.f_19804_.m_135370_(DATA_RAIL_LOCKED);
    }

    /**
     * Locking zeroes motion and passes true to m_20242_. Unlocking passes false but leaves motion
     * as it is.
     */
    public void setRailLocked(boolean locked) {
        this.f_19804_.m_135381_(DATA_RAIL_LOCKED, locked);
        this.m_20242_(locked);
        if (locked) this.m_20256_(Vec3.f_82478_);
    }

    /**
     * Launch needs a grounded or armed drone that is not dragged, has more than 5 fuel, and has
     * its engine and both wings. State goes to FLYING first, then a 40-tick grace period starts.
     */
    public boolean tryLaunch(@Nullable Player player) {
        if (this.isPlayerDragged()) return false;
        if (this.getDroneState() != DroneState.GROUND && this.getDroneState() != DroneState.ARMED)
            return false;
        if (this.getFuel() <= 5f || !this.hasEngine()
                || !this.hasLeftWing() || !this.hasRightWing()) return false;

        this.setDroneState(DroneState.FLYING);
        // With an autopilot target keep at least 0.7 throttle, otherwise start at zero.
        this.setThrottle(this.autopilot && this.apHasTarget
                ? Math.max(this.getThrottle(), 0.7f) : 0f);
        this.currentSpeed = 0f;
        this.launchGraceTicks = 40;

        // Nose-up catapult launch
        this.desiredYaw = this.m_146908_();
        this.desiredPitch = -8.0f;
        this.hasDesiredAttitude = true;
        this.m_146926_(-8.0f);

        Vec3 look = this.m_20154_();
        this.m_20334_(look.f_82479_ * 0.08, 0.08, look.f_82481_ * 0.08);
        this.m_6034_(this.m_20185_(), this.m_20186_() + 0.25, this.m_20189_());
        this.f_19812_ = true;

        this.spawnHitboxes();
        return true;
    }

    /* Subclass-defined values */

    protected abstract float getMaxSpeed();

    public float getMaxSpeedPublic() {
        return this.getMaxSpeed();
    }

    protected abstract float getMaxFuel();

    public float getMaxFuelPublic() {
        return this.getMaxFuel();
    }

    public float getCurrentSpeed() {
        return this.currentSpeed;
    }

    protected abstract float getFuelConsumption();

    protected abstract float getYawSensitivity();

    protected abstract float getPitchSensitivity();

    protected abstract float getExplosionPower();

    /* NBT */

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setDroneState(DroneState.values()[tag.m_128451_("DroneState")]);
        this.setRailLocked(tag.m_128471_("RailLocked"));
        this.setFuel(tag.m_128457_("Fuel"));
        this.setLeftWing(tag.m_128471_("LeftWing"));
        this.setRightWing(tag.m_128471_("RightWing"));
        this.setEngine(tag.m_128471_("Engine"));
        this.setThrottle(tag.m_128457_("Throttle"));
        this.currentSpeed = tag.m_128457_("CurrentSpeed");
        this.setCrashRollAngle(tag.m_128457_("CrashRoll"));
        this.crashRollRate = tag.m_128457_("CrashRollRate");
        this.crashPitchRate = tag.m_128457_("CrashPitchRate");
        this.crashYawRate = tag.m_128457_("CrashYawRate");
        this.crashTicks = tag.m_128451_("CrashTicks");
        this.apHasTarget = tag.m_128471_("StrikeHasTarget");
        // The autopilot is only restored together with a saved target. Missing target coordinates
        // keep the field defaults, and a missing cruise altitude falls back to 100.
        this.autopilot = tag.m_128471_("StrikeAutopilot") && this.apHasTarget;
        if (tag.m_128441_("StrikeTargetX")) {
            this.apTargetX = tag.m_128459_("StrikeTargetX");
        }
        if (tag.m_128441_("StrikeTargetY")) {
            this.apTargetY = tag.m_128459_("StrikeTargetY");
        }
        if (tag.m_128441_("StrikeTargetZ")) {
            this.apTargetZ = tag.m_128459_("StrikeTargetZ");
        }
        this.apCruiseAltitude = tag.m_128441_("StrikeCruiseAltitude")
                ? Mth.m_14008_(tag.m_128459_("StrikeCruiseAltitude"),
                this.m_9236_().m_141937_() + 8.0D, this.m_9236_().m_151558_() - 8.0D) : 100.0D;
        this.terrainFollowingEnabled = this instanceof LutikEntity
                && tag.m_128471_("TerrainFollowing");

        this.strikePresets.clear();
        // 9 = list tag, 10 = compound tag
        if (tag.m_128425_("StrikePresets", 9)) {
            // Presets with blank or over-32-character names are skipped, and loading stops once 12
            // are accepted.
            ListTag presets = tag.m_128437_("StrikePresets", 10);
            for (int i = 0; i < presets.size() && this.strikePresets.size() < MAX_STRIKE_PRESETS; i++) {
                CompoundTag saved = presets.m_128728_(i);
                String name = saved.m_128461_("Name").trim();
                if (!name.isEmpty() && name.length() <= 32) {
                    this.strikePresets.add(new StrikePreset(name, saved.m_128459_("X"),
                            saved.m_128459_("Y"), saved.m_128459_("Z"), saved.m_128459_("Altitude"),
                            saved.m_128471_("TerrainFollowing")));
                }
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("DroneState", this.getDroneState().ordinal());
        tag.m_128379_("RailLocked", this.isRailLocked());
        tag.m_128350_("Fuel", this.getFuel());
        tag.m_128379_("LeftWing", this.hasLeftWing());
        tag.m_128379_("RightWing", this.hasRightWing());
        tag.m_128379_("Engine", this.hasEngine());
        tag.m_128350_("Throttle", this.getThrottle());
        tag.m_128350_("CurrentSpeed", this.currentSpeed);
        tag.m_128350_("CrashRoll", this.getCrashRollAngle());
        tag.m_128350_("CrashRollRate", this.crashRollRate);
        tag.m_128350_("CrashPitchRate", this.crashPitchRate);
        tag.m_128350_("CrashYawRate", this.crashYawRate);
        tag.m_128405_("CrashTicks", this.crashTicks);
        tag.m_128379_("StrikeHasTarget", this.apHasTarget);
        tag.m_128379_("StrikeAutopilot", this.autopilot);
        // Target coordinates are written only with a target, matching the presence checks on load.
        if (this.apHasTarget) {
            tag.m_128347_("StrikeTargetX", this.apTargetX);
            tag.m_128347_("StrikeTargetY", this.apTargetY);
            tag.m_128347_("StrikeTargetZ", this.apTargetZ);
        }
        tag.m_128347_("StrikeCruiseAltitude", this.apCruiseAltitude);
        tag.m_128379_("TerrainFollowing", this.terrainFollowingEnabled);

        ListTag presets = new ListTag();
        for (StrikePreset preset : this.strikePresets) {
            CompoundTag saved = new CompoundTag();
            saved.m_128359_("Name", preset.name());
            saved.m_128347_("X", preset.x());
            saved.m_128347_("Y", preset.y());
            saved.m_128347_("Z", preset.z());
            saved.m_128347_("Altitude", preset.cruiseAltitude());
            saved.m_128379_("TerrainFollowing", preset.terrainFollowing());
            presets.add(saved);
        }
        tag.m_128365_("StrikePresets", presets);
    }

    public void travel() {
        // No-op: movement is handled in m_8119_().
    }

    /* Chunk loader / early anticipation */

    private void tickForceChunks() {
        // Server-only. Armed, flying and crashing drones hold chunks, and any other state releases
        // them all.
        if (this.m_9236_().f_46443_) return;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        DroneState st = this.getDroneState();
        // Armed, flying and crashing drones keep their chunks loaded.
        if (st != DroneState.FLYING && st != DroneState.CRASHING
                && st != DroneState.ARMED) {
            this.releaseForcedChunks(sl);
            return;
        }

        ChunkPos now = this.m_146902_();
        // The countdown is pre-decremented, so the set is recomputed every 10 ticks, or at once
        // when the drone enters another chunk or none was recorded.
        if (--this.chunkTicketRefreshTicks > 0 && this.lastForcedChunk != null
                && this.lastForcedChunk.equals(now)) {
            return;
        }
        this.chunkTicketRefreshTicks = 10;

        // 3x3 around chunk containing the drone
        Set<ChunkPos> desiredChunks = new HashSet<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                desiredChunks.add(new ChunkPos(now.f_45578_ + dx, now.f_45579_ + dz));
            }
        }

        // Early anticipation: also load the chunk 40 blocks ahead along the
        // horizontal heading.
        Vec3 heading = this.m_20184_();
        if (heading.m_82556_() < 1.0E-6D) {
            heading = this.m_20154_();
        }
        double horizontalLength = Math.sqrt(heading.f_82479_ * heading.f_82479_
                + heading.f_82481_ * heading.f_82481_);
        if (horizontalLength > 1.0E-6D) {
            int aheadX = Mth.m_14107_(this.m_20185_()
                    + heading.f_82479_ / horizontalLength * 40.0D);
            int aheadZ = Mth.m_14107_(this.m_20189_()
                    + heading.f_82481_ / horizontalLength * 40.0D);
            desiredChunks.add(new ChunkPos(aheadX >> 4, aheadZ >> 4));
        }

        // Add newly-needed chunks.
        for (ChunkPos pos : desiredChunks) {
            // New chunks are forced with ticking enabled. Chunks no longer wanted are unforced and
            // removed from the set, so forcedChunks always matches what was requested.
            if (!this.forcedChunks.contains(pos)) {
                ForgeChunkManager.forceChunk(sl, "shahedwarfare", this,
                        pos.f_45578_, pos.f_45579_, true, true);
                this.forcedChunks.add(pos);
            }
        }

        // Prune no-longer-needed
        Iterator<ChunkPos> iterator = this.forcedChunks.iterator();
        while (iterator.hasNext()) {
            ChunkPos pos = iterator.next();
            if (!desiredChunks.contains(pos)) {
                ForgeChunkManager.forceChunk(sl, "shahedwarfare", this,
                        pos.f_45578_, pos.f_45579_, false, true);
                iterator.remove();
            }
        }
        this.lastForcedChunk = now;
    }

    private void releaseForcedChunks(ServerLevel sl) {
        // The refresh state is cleared too, so the next chunk-holding tick recomputes at once.
        for (ChunkPos pos : this.forcedChunks) {
            ForgeChunkManager.forceChunk(sl, "shahedwarfare", this,
                    pos.f_45578_, pos.f_45579_, false, true);
        }
        this.forcedChunks.clear();
        this.lastForcedChunk = null;
        this.chunkTicketRefreshTicks = 0;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Tickets are released before the superclass removal, so a removed drone does not keep
        // chunks forced.
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            this.releaseForcedChunks(sl);
        }
        super.m_142687_(reason);
    }

    /* GeckoLib */

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The propeller loop plays while flying with an engine and either throttle above 0.02 or
        // speed above 0.05; every other case plays idle.
        controllers.add(new AnimationController<>(this, "propeller_controller", 0, state -> {
            DroneState s = this.getDroneState();
            if (s == DroneState.FLYING && this.hasEngine() && (this.getThrottle() > 0.02f || this.currentSpeed > 0.05f)) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("animation.shaded.propeller"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("animation.shaded.idle"));
        }));
    }

    protected abstract String getAnimationPrefix();

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /* Collision / interaction */

    @Override
    public boolean m_6087_() {
        // Not pickable once removed or destroyed
        return !this.m_213877_() && this.getDroneState() != DroneState.DESTROYED;
    }

    @Override
    public boolean m_5829_() {
        return this.m_6087_();
    }

    /**
     * True only on the ground or when armed, which limits both push handlers to parked drones.
     */
    @Override
    public boolean m_6094_() {
        DroneState s = this.getDroneState();
        return s == DroneState.GROUND || s == DroneState.ARMED;
    }

    /** Pushes a grounded or armed drone away from other entities. */
    @Override
    public void m_7334_(Entity entity) {
        if (!this.m_6094_()) return;
        // Drones and their own hitbox parts don't push each other.
        if (entity instanceof AbstractShahedEntity) return;
        if (entity instanceof ShahedHitboxPart) return;
        double dx = this.m_20185_() - entity.m_20185_();
        double dz = this.m_20189_() - entity.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.01) return;
        dx /= dist; dz /= dist;
        // Players can nudge much more freely than mobs/cars.
        double force = (entity instanceof Player ? 0.12 : 0.05)
                / (this.getMass() / 8.0);
        this.m_20256_(this.m_20184_().m_82520_(dx * force, 0.02, dz * force));
        this.f_19812_ = true;
    }

    /** A touching player nudges a grounded drone on the server. */
    @Override
    public void m_6123_(Player player) {
        // A dragged drone is positioned by the drag only.
        if (this.isPlayerDragged()) return;
        if (!this.m_6094_() || this.m_9236_().f_46443_) return;
        // Heavier drones are nudged less.
        Vec3 pm = player.m_20184_();
        double massFactor = 8.0 / this.getMass();
        double spd = pm.m_165924_();
        if (spd < 0.02) {
            // Standing still: "poke" in the look direction.
            Vec3 look = player.m_20154_();
            this.m_20256_(this.m_20184_().m_82520_(look.f_82479_ * 0.06 * massFactor, 0.02, look.f_82481_ * 0.06 * massFactor));
        } else {
            // Moving: transfer momentum from the player.
            this.m_20256_(this.m_20184_().m_82520_(pm.f_82479_ * 0.35 * massFactor, 0.02, pm.f_82481_ * 0.35 * massFactor));
        }
        this.f_19812_ = true;
    }

    /* Fixed eye height. */
    @Override
    public float m_20236_(Pose pose) {
        return 0.35f;
    }

    /* Refuel with fuel canister */

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41720_() instanceof FuelCanisterItem) {
            if (!this.m_9236_().f_46443_) {
                float added = FuelCanisterItem.refuelDrone(stack, this);
                if (added > 0.1f) {
                    if (FuelCanisterItem.isEmpty(stack)) stack.m_41774_(1);
                    player.m_5661_(Component.m_237113_(String.format("§aЗаправлено +%.0f (сейчас %.0f / %.0f)",
                            added, this.getFuel(), this.getMaxFuel())), true);
                } else {
                    player.m_5661_(Component.m_237113_("§eБак полный или канистра пуста"), true);
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    /**
     * m_6469_ ranks these when a projectile touches several parts: WARHEAD 6, ENGINE and PROPELLER
     * 5, wings 4, BODY 1.
     */
    public enum PartHit {
        LEFT_WING, RIGHT_WING, ENGINE, BODY, WARHEAD, PROPELLER
    }
}
