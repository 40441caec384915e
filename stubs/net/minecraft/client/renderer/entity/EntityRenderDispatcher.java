// Stand-in for the host (Minecraft 1.20.1): the renderer of each entity type, and the hitbox (F3+B) flag.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private boolean hitboxes;

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.m_174009_(new EntityRendererProvider.Context(this)));
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() { return renderers; }

    /** Null for vanilla types (not drawn here); a mod type with no renderer fails, as in the game. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityRenderer<?> r = renderers.get(entity.m_6095_());
        if (r != null) return (EntityRenderer<? super T>) r;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id == null || id.m_135827_().equals("minecraft")) return null;
        throw new IllegalStateException("No entity renderer registered for " + id);
    }

    public boolean m_114377_() { return hitboxes; }
    public void m_114468_(boolean show) { hitboxes = show; }
}
