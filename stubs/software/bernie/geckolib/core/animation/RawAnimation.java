// Stand-in for the host (GeckoLib 4): a sequence of named animations, each played once or looped.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenLoop(String name) { stages.add(new Stage(name, true)); return this; }

    public List<Stage> getAnimationStages() { return stages; }

    @Override public String toString() {
        return stages.stream().map(s -> s.animationName() + (s.loop() ? " (loop)" : "")).collect(Collectors.joining(", "));
    }

    public record Stage(String animationName, boolean loop) {}
}
