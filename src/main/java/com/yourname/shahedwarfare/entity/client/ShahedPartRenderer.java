package com.yourname.shahedwarfare.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.yourname.shahedwarfare.entity.ShahedPartEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** A loose drone part: a plain textured box turned by yaw, pitch and its tumbling roll. */
public class ShahedPartRenderer extends EntityRenderer<ShahedPartEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("shahedwarfare", "textures/entity/shaded2.png");
    /** Corner indices of each face (bit 0 = +X, bit 1 = +Y, bit 2 = +Z) and the face's normal. */
    private static final int[][] FACES = {
            {0, 4, 6, 2, -1, 0, 0}, {1, 3, 7, 5, 1, 0, 0},
            {0, 1, 5, 4, 0, -1, 0}, {2, 6, 7, 3, 0, 1, 0},
            {0, 2, 3, 1, 0, 0, -1}, {4, 5, 7, 6, 0, 0, 1}};

    public ShahedPartRenderer(EntityRendererProvider.Context context) { super(context); this.f_114477_ = 0.4F; }

    @Override
    public void m_7392_(ShahedPartEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // The same order as the drone renderers: yaw around Y, then pitch around X, then roll around Z.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(entity.getRollAngle(partialTicks)));
        // Half sizes in blocks: a wing is a wide thin panel, the engine a short block.
        float[] half = switch (entity.getPartType()) {
            case LEFT_WING, RIGHT_WING -> new float[] {0.7f, 0.06f, 0.45f};
            case ENGINE -> new float[] {0.35f, 0.35f, 0.5f};
            case DEBRIS -> new float[] {0.2f, 0.15f, 0.2f};
        };
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110446_(TEXTURE));
        for (int[] face : FACES) {
            for (int i = 0; i < 4; i++) {
                int corner = face[i];
                consumer.m_252986_(pose.m_252922_(), (corner & 1) == 0 ? -half[0] : half[0],
                                (corner & 2) == 0 ? -half[1] : half[1], (corner & 4) == 0 ? -half[2] : half[2])
                        .m_85950_(1f, 1f, 1f, 1f).m_7421_(i == 1 || i == 2 ? 1f : 0f, i >= 2 ? 1f : 0f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight)
                        .m_252939_(pose.m_252943_(), face[4], face[5], face[6]).m_5752_();
            }
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ShahedPartEntity entity) {
        return TEXTURE;
    }
}
