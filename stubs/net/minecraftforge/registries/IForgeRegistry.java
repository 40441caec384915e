// Stand-in for the host (Forge 47): a registry of game objects by id.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    V getValue(ResourceLocation id);

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation id);

    Collection<V> getValues();

    /** A second registration of an id replaces the first (a new game in the same JVM). */
    void register(ResourceLocation id, V value);
}
