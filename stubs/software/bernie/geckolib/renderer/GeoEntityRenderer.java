// Stand-in for the host (GeckoLib 4): renders an animated entity: loads its model, runs its controllers, keeps what they chose.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.*;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoEntity> extends EntityRenderer<T> {
    protected final GeoModel<T> model;
    private final Map<String, String> lastAnimations = new LinkedHashMap<>();
    private List<String> lastHidden = List.of();
    private Matrix4f lastPose = new Matrix4f();

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() { return model; }

    @Override public ResourceLocation m_5478_(T entity) { return model.getTextureResource(entity); }

    /** Reads the model files first, so its bones exist before the first draw. */
    @Override
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // GeckoLib bakes its models when resources reload, not while deciding whether an entity is
        // drawn.
        model.load(entity);
        return super.m_5523_(entity, frustum, camX, camY, camZ);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Nothing is drawn in this stub, unlike GeckoLib's renderer, which draws the model's
        // cubes; this pass only runs the controllers and records their choices, the hidden bones
        // and the pose.
        model.load(entity);
        lastAnimations.clear();
        for (AnimationController<?> c : entity.getAnimatableInstanceCache().getManagerForId(entity.m_19879_()).getAnimationControllers().values()) {
            PlayState state = ((AnimationController<T>) c).handleAnimationState(new AnimationState<>());
            RawAnimation chosen = c.getCurrentRawAnimation();
            if (state == PlayState.STOP || chosen == null) { lastAnimations.put(c.getName(), "stopped"); continue; }
            // A missing animation throws in this stub, whereas GeckoLib prints that it cannot find
            // the animation and plays nothing for that controller.
            for (RawAnimation.Stage s : chosen.getAnimationStages())
                if (!model.hasAnimation(s.animationName()))
                    throw new IllegalStateException("Unable to find animation " + s.animationName() + " in " + model.getAnimationResource(entity));
            lastAnimations.put(c.getName(), chosen.toString());
        }
        lastHidden = model.hiddenBones();
        lastPose = new Matrix4f(poseStack.m_85850_().m_252922_());
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    /** What the last render chose: per controller its animation, the hidden bones, the pose. */
    public Map<String, String> lastAnimations() { return lastAnimations; }
    public List<String> lastHidden() { return lastHidden; }
    public Matrix4f lastPose() { return lastPose; }
}
