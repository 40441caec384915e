// Stand-in for the host (Minecraft 1.20.1): an entity type with its factory and size.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** Types built with a namespaced name ("minecraft:arrow"), found when the registry does not hold them. */
    private static final Map<String, EntityType<?>> BY_NAME = new HashMap<>();
    public static final EntityType<Player> PLAYER = new EntityType<>(null, 0.6f, 1.8f, "minecraft:player");

    private final EntityFactory<T> factory;
    private final float width, height;
    private final String name;

    private EntityType(EntityFactory<T> factory, float width, float height, String name) {
        this.factory = factory; this.width = width; this.height = height; this.name = name;
        if (name.contains(":")) BY_NAME.put(name, this);
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public float m_20678_() { return width; }
    public float m_20679_() { return height; }

    /** The registry id, else the name it was built with. */
    public String id() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key != null ? key.toString() : name;
    }

    public static EntityType<?> byId(String id) {
        try {
            EntityType<?> t = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
            if (t != null) return t;
        } catch (IllegalArgumentException bad) {
            return null;
        }
        return BY_NAME.get(id.contains(":") ? id : "minecraft:" + id);
    }

    /** Creates the entity named by the tag's "id" and loads the tag into it. */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        // An unknown id gives empty here without the warning Minecraft logs.
        EntityType<?> t = byId(tag.m_128461_("id"));
        Entity e = t == null ? null : t.m_20615_(level);
        if (e == null) return Optional.empty();
        e.m_20258_(tag);
        return Optional.of(e);
    }

    @Override public String toString() { return id(); }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
            private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is ignored in this stub; Minecraft's builder keeps it as the type's spawn
         * category.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width; this.height = height;
            return this;
        }

        /**
         * Building also records a namespaced name for byId here; Minecraft's build registers
         * nothing, as types are registered separately.
         */
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, width, height, name); }
    }
}
