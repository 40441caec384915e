// Stand-in for the host (GeckoLib 4): a named controller whose handler picks the animation each frame.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoEntity> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation current;

    /**
     * The animatable and transitionTicks are ignored in this stub, whereas GeckoLib uses
     * transitionTicks to blend from the previous animation into a new one.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }
    public RawAnimation getCurrentRawAnimation() { return current; }
    public void setAnimation(RawAnimation animation) { current = animation; }

    public PlayState handleAnimationState(AnimationState<T> state) {
        state.controller = this;
        PlayState result = handler.handle(state);
        if (result == PlayState.STOP) current = null;
        return result;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoEntity> {
        PlayState handle(AnimationState<A> state);
    }
}
