// Stand-in for the host (Minecraft 1.20.1): glass (collides, lets light and view through).
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.material.FluidState;

public class GlassBlock extends Block {
    public GlassBlock(String id) { super(id, true, false, FluidState.EMPTY, BlockTags.f_13049_); }
}
