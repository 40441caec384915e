// Stand-in for the host (GeckoLib 4): an animatable's controllers by name.
package software.bernie.geckolib.core.animation;

import java.util.*;
import software.bernie.geckolib.animatable.GeoEntity;

public class AnimatableManager {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoEntity animatable) {
        List<AnimationController<?>> list = new ArrayList<>();
        animatable.registerControllers(new ControllerRegistrar(list));
        for (AnimationController<?> c : list) controllers.put(c.getName(), c);
    }

    public Map<String, AnimationController<?>> getAnimationControllers() { return controllers; }

    public record ControllerRegistrar(List<AnimationController<?>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... added) {
            controllers.addAll(List.of(added));
            return this;
        }
    }
}
