package com.yourname.shahedwarfare.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One damageable part box of a drone. It follows its drone every tick and hands hits and right
 * clicks on to it. The parent, part and sizes are synced so the client copy follows the drone too.
 */
public class ShahedHitboxPart extends Entity {
    private static final EntityDataAccessor<Integer> DATA_PARENT = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_PART = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_WIDTH = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DEPTH = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_HEIGHT = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_OFFSET_X = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_OFFSET_Y = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_OFFSET_Z = SynchedEntityData.m_135353_(ShahedHitboxPart.class, EntityDataSerializers.f_135029_);

    public ShahedHitboxPart(EntityType<?> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_PARENT, -1);
        this.f_19804_.m_135372_(DATA_PART, AbstractShahedEntity.PartHit.BODY.ordinal());
        this.f_19804_.m_135372_(DATA_WIDTH, 0.5f);
        this.f_19804_.m_135372_(DATA_DEPTH, 0.5f);
        this.f_19804_.m_135372_(DATA_HEIGHT, 0.5f);
        this.f_19804_.m_135372_(DATA_OFFSET_X, 0f);
        this.f_19804_.m_135372_(DATA_OFFSET_Y, 0f);
        this.f_19804_.m_135372_(DATA_OFFSET_Z, 0f);
    }

    /** Sizes are in blocks along the drone's X (width), Z (depth) and Y (height); the offset is the box centre. */
    public void setup(AbstractShahedEntity drone, String name, AbstractShahedEntity.PartHit part,
            float width, float depth, float height, Vec3 offset) {
        this.f_19804_.m_135381_(DATA_PARENT, drone.m_19879_());
        this.f_19804_.m_135381_(DATA_PART, part.ordinal());
        this.f_19804_.m_135381_(DATA_WIDTH, width);
        this.f_19804_.m_135381_(DATA_DEPTH, depth);
        this.f_19804_.m_135381_(DATA_HEIGHT, height);
        this.f_19804_.m_135381_(DATA_OFFSET_X, (float) offset.f_82479_);
        this.f_19804_.m_135381_(DATA_OFFSET_Y, (float) offset.f_82480_);
        this.f_19804_.m_135381_(DATA_OFFSET_Z, (float) offset.f_82481_);
        this.followDrone(drone);
    }

    public AbstractShahedEntity getParentDrone() {
        return this.m_9236_().m_6815_(this.f_19804_.m_135370_(DATA_PARENT)) instanceof AbstractShahedEntity drone
                ? drone : null;
    }

    public AbstractShahedEntity.PartHit getPart() {
        return AbstractShahedEntity.PartHit.values()[this.f_19804_.m_135370_(DATA_PART)];
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        AbstractShahedEntity drone = this.getParentDrone();
        if (drone == null || drone.m_213877_()) {
            // Only the server removes the box; the client copy goes with it.
            if (!this.m_9236_().f_46443_) this.m_146870_();
            return;
        }
        this.followDrone(drone);
    }

    /** Stands at the box centre, with the world box around the model box turned the drone's way. */
    private void followDrone(AbstractShahedEntity drone) {
        Vec3 offset = new Vec3(this.f_19804_.m_135370_(DATA_OFFSET_X), this.f_19804_.m_135370_(DATA_OFFSET_Y),
                this.f_19804_.m_135370_(DATA_OFFSET_Z));
        double hx = this.f_19804_.m_135370_(DATA_WIDTH) / 2.0D;
        double hy = this.f_19804_.m_135370_(DATA_HEIGHT) / 2.0D;
        double hz = this.f_19804_.m_135370_(DATA_DEPTH) / 2.0D;
        Vec3 centre = PartHitboxHelper.localToWorld(drone, offset);
        this.m_6034_(centre.f_82479_, centre.f_82480_, centre.f_82481_);
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        for (int corner = 0; corner < 8; corner++) {
            Vec3 point = PartHitboxHelper.localToWorld(drone, offset.m_82520_((corner & 1) == 0 ? -hx : hx,
                    (corner & 2) == 0 ? -hy : hy, (corner & 4) == 0 ? -hz : hz));
            minX = Math.min(minX, point.f_82479_);
            minY = Math.min(minY, point.f_82480_);
            minZ = Math.min(minZ, point.f_82481_);
            maxX = Math.max(maxX, point.f_82479_);
            maxY = Math.max(maxY, point.f_82480_);
            maxZ = Math.max(maxZ, point.f_82481_);
        }
        this.m_20011_(new AABB(minX, minY, minZ, maxX, maxY, maxZ));
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        AbstractShahedEntity drone = this.getParentDrone();
        // The drone's own rules pick the part; a projectile that touches no box there, as it
        // still stands where it was last tick, hurts this box's part.
        return drone != null && (drone.m_6469_(source, amount) || source.m_7640_() instanceof Projectile
                && drone.hurtPart(this.getPart(), source, amount));
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        AbstractShahedEntity drone = this.getParentDrone();
        return drone != null ? drone.m_6096_(player, hand) : InteractionResult.PASS;
    }

    /** Boxes are rebuilt by their drone when it is added to a world, so they are never saved. */
    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
