// Stand-in for the host (GeckoLib 4): what a controller's handler sees in one frame.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoEntity> {
    private final T animatable;
    AnimationController<T> controller;

    public AnimationState(T animatable) { this.animatable = animatable; }

    public T getAnimatable() { return animatable; }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
