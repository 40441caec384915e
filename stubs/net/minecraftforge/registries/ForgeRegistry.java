// Stand-in for the host (Forge 47): a registry kept in maps.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    /**
     * An unknown id gives null in this stub, whereas Forge's registry gives its default entry
     * where it has one, such as air for items.
     */
    public V getValue(ResourceLocation id) { return byId.get(id); }
    public ResourceLocation getKey(V value) { return byValue.get(value); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Collection<V> getValues() { return Collections.unmodifiableCollection(byId.values()); }

    /** Drops the mods' entries; the host's own ("minecraft:") stay. */
    public void clear() {
        byId.keySet().removeIf(id -> !id.m_135827_().equals("minecraft"));
        byValue.values().removeIf(id -> !id.m_135827_().equals("minecraft"));
    }

    public void register(ResourceLocation id, V value) {
        V old = byId.put(id, value);
        if (old != null) byValue.remove(old);
        byValue.put(value, id);
    }
}
