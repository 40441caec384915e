// Stand-in for Forge 47: chunks kept loaded on behalf of an entity.
package net.minecraftforge.common.world;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

public class ForgeChunkManager {
    /** Adds or removes the owner's ticket for the chunk; true when that changed anything. */
    public static boolean forceChunk(ServerLevel level, String modId, Entity owner, int chunkX, int chunkZ,
            boolean add, boolean ticking) {
        Map<UUID, Set<ChunkPos>> all = level.forcedChunks();
        UUID id = owner.m_20148_();
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        if (add) return all.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(pos);
        Set<ChunkPos> set = all.get(id);
        if (set == null || !set.remove(pos)) return false;
        if (set.isEmpty()) all.remove(id);
        return true;
    }
}
