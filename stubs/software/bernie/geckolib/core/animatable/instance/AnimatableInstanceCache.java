// Stand-in for the host (GeckoLib 4): an animatable's animation manager, made (controllers registered) on first use.
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimatableManager;

public class AnimatableInstanceCache {
    private final GeoEntity animatable;
    private AnimatableManager manager;

    public AnimatableInstanceCache(GeoEntity animatable) { this.animatable = animatable; }

    public AnimatableManager getManagerForId(long id) {
        if (manager == null) manager = new AnimatableManager(animatable);
        return manager;
    }
}
