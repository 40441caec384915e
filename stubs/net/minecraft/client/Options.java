// Stand-in for the host (Minecraft 1.20.1): the client options: the movement keys, the registered keys and the hide-GUI flag.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public boolean f_92062_, hideGui;
    private final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92085_, f_92087_, f_92089_, f_92090_));

    /** The vanilla keys, then the registered ones (live list). */
    public List<KeyMapping> keyMappings() { return keyMappings; }
}
