// Stand-in for the host (Minecraft 1.20.1): the registered textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    public ResourceLocation register(String name, DynamicTexture texture) {
        ResourceLocation id = new ResourceLocation("minecraft", "dynamic/" + name + "_" + counts.merge(name, 1, Integer::sum));
        textures.put(id, texture);
        return id;
    }

    /**
     * Null for an unknown id; the game loads and registers a texture instead.
     */
    public DynamicTexture m_118506_(ResourceLocation id) { return textures.get(id); }
}
