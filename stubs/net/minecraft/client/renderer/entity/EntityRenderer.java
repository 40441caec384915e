// Stand-in for the host (Minecraft 1.20.1): the base entity renderer: shadow size, culling, and a render that draws nothing itself.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) { this.f_114476_ = context.m_174022_(); }

    /** Near enough, and its box (grown 0.5) in view. */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        double dx = entity.m_20185_() - camX, dy = entity.m_20186_() - camY, dz = entity.m_20189_() - camZ;
        if (!entity.m_6783_(dx * dx + dy * dy + dz * dz)) return false;
        return entity.f_19811_ || frustum.m_113029_(entity.m_6921_().m_82400_(0.5));
    }

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {}

    public abstract ResourceLocation m_5478_(T entity);

    public float shadowRadius() { return f_114477_; }
}
