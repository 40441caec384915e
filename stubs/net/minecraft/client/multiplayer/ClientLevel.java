// Stand-in for the host (Minecraft 1.20.1): the client's copy of the level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    public Iterable<Entity> m_104735_() { return entities(); }
    public Iterable<Entity> entitiesForRendering() { return m_104735_(); }

    /** Adds a server entity's twin under the id it has. */
    public void addEntityWithId(Entity entity) { m_7967_(entity); }
}
