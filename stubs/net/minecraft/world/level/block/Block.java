// Stand-in for the host (Minecraft 1.20.1): a block kind with its one state.
package net.minecraft.world.level.block;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    private final String id;
    private final BlockState state;

    /** A full-cube collision when collides; occludes is canOcclude. */
    @SafeVarargs
    public Block(String id, boolean collides, boolean occludes, FluidState fluid, TagKey<Block>... tags) {
        this.id = id;
        this.state = new BlockState(this, collides, occludes, fluid, Set.of(tags));
    }

    public BlockState m_49966_() { return state; }
    public String m_7705_() { return "block." + id.replace(':', '.'); }
    public String id() { return id; }

    /** Whether the block may stand at pos. */
    public boolean canSurvive(Level level, BlockPos pos) { return true; }

    @Override public String toString() { return id; }
}
