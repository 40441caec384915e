// Stand-in for the host (Minecraft 1.20.1): the server's level.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<UUID, Set<ChunkPos>> forcedChunks = new HashMap<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }

    /** Recorded like any particle; returns the number of players it reaches. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles().add(new Particle(type, x, y, z, count));
        return server.m_6846_().m_11314_().size();
    }

    public Iterable<Entity> m_8583_() { return entities(); }

    /** Chunks forced through ForgeChunkManager, by owner UUID. */
    public Map<UUID, Set<ChunkPos>> forcedChunks() { return forcedChunks; }
}
