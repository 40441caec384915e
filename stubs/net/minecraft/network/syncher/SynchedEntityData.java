// Stand-in for the host (Minecraft 1.20.1): an entity's synced values by key.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** Ids are unique across all classes here, so they never clash within one entity. */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement());
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_()))
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + " in " + entity.getClass().getSimpleName());
        values.put(key.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(check(key)); }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { values.put(check(key), value); }

    private int check(EntityDataAccessor<?> key) {
        if (!values.containsKey(key.m_135015_()))
            throw new IllegalStateException("Data " + key.m_135015_() + " not defined for " + entity.getClass().getSimpleName());
        return key.m_135015_();
    }

    /** Takes every value of another entity's data (its twin's). */
    public void copyFrom(SynchedEntityData other) { values.putAll(other.values); }
}
