// Stand-in for the host (Minecraft 1.20.1): a block in the world (one state per block here).
package net.minecraft.world.level.block.state;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final boolean collides, occludes;
    private final FluidState fluid;
    private final Set<TagKey<Block>> tags;

    public BlockState(Block block, boolean collides, boolean occludes, FluidState fluid, Set<TagKey<Block>> tags) {
        this.block = block; this.collides = collides; this.occludes = occludes; this.fluid = fluid; this.tags = tags;
    }

    public boolean m_60795_() { return block == Blocks.f_50016_; }
    /**
     * Always a full cube or empty here; Minecraft's shapes can be partial, such as slabs or panes.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) { return collides ? Shapes.m_83144_() : Shapes.m_83040_(); }
    public boolean m_60710_(Level level, BlockPos pos) { return block.canSurvive(level, pos); }
    public boolean m_204336_(TagKey<Block> tag) { return tags.contains(tag); }
    public boolean m_60713_(Block b) { return block == b; }
    public Block m_60734_() { return block; }
    public boolean m_60815_() { return occludes; }
    public FluidState m_60819_() { return fluid; }

    public boolean isAir() { return m_60795_(); }
    public boolean is(TagKey<Block> tag) { return m_204336_(tag); }
    public boolean is(Block b) { return m_60713_(b); }
    public Block getBlock() { return block; }
    public boolean canOcclude() { return m_60815_(); }
    public FluidState getFluidState() { return fluid; }

    @Override public String toString() { return block.id(); }
}
