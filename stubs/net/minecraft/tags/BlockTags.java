// Stand-in for the host (Minecraft 1.20.1): the block tags the mod checks.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13049_ = new TagKey<>(new ResourceLocation("minecraft", "impermeable")); // glass blocks
    public static final TagKey<Block> LEAVES = new TagKey<>(new ResourceLocation("minecraft", "leaves"));
}
