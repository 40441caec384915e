// Stand-in for the host (Minecraft 1.20.1): a kind of geometry (lines, textured entity cutout), named.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * Only a name here; Minecraft's RenderType also carries a vertex format and render state.
 */
public class RenderType {
    private static final RenderType LINES = new RenderType("lines");
    private static final Map<ResourceLocation, RenderType> CUTOUT = new HashMap<>();
    private final String name;

    private RenderType(String name) { this.name = name; }

    public static RenderType m_110504_() { return LINES; }

    public static RenderType m_110446_(ResourceLocation texture) {
        return CUTOUT.computeIfAbsent(texture, t -> new RenderType("entity_cutout[" + t + "]"));
    }

    @Override public String toString() { return name; }
}
