/*
 * Draws the Geranium4 drone through GeckoLib, orienting the model each frame by yaw, pitch and a
 * roll that depends on flight state, and hiding any wing bone the entity reports as lost. Unlike
 * the propeller variants, this one always hides the propeller bone; culling is decided by
 * DroneRenderVisibility and the shadow radius is 1.5 blocks.
 */
package com.yourname.shahedwarfare.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class Geranium4Renderer extends GeoEntityRenderer<Geranium4Entity> {
    public Geranium4Renderer(EntityRendererProvider.Context context) { super(context, new Geranium4Model()); this.f_114477_ = 1.5F; }

    @Override
    public boolean m_5523_(Geranium4Entity entity, Frustum frustum, double camX, double camY, double camZ) {
        // The default frustum result is passed along so DroneRenderVisibility makes the final
        // decision with it in hand.
        boolean visible = super.m_5523_(entity, frustum, camX, camY, camZ);
        return DroneRenderVisibility.shouldRender(entity, frustum, camX, camY, camZ, visible);
    }

    @Override
    public void m_7392_(Geranium4Entity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Rotations live on their own pose entry popped after rendering, so they don't leak into
        // later entities.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
        // A crashing drone shows its crash roll; otherwise the flight bank angle is used.
        float roll = entity.getDroneState() == AbstractShahedEntity.DroneState.CRASHING ? entity.getCrashRollAngle() : entity.getBank();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(roll));
        // One model instance serves every drone this renderer draws, so each frame sets all four
        // bones explicitly.
        this.getGeoModel().getBone("left_wing").ifPresent(b -> b.setHidden(!entity.hasLeftWing()));
        this.getGeoModel().getBone("right_wing").ifPresent(b -> b.setHidden(!entity.hasRightWing()));
        // This variant keeps the motor visible but never shows the propeller.
        this.getGeoModel().getBone("propeller").ifPresent(b -> b.setHidden(true));
        this.getGeoModel().getBone("motor").ifPresent(b -> b.setHidden(false));
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }
}
