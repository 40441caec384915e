// Stand-in for the host (Minecraft 1.20.1): the blocks of the flat world and the mod's checks.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

public class Blocks {
    private static final Map<String, Block> BY_ID = new LinkedHashMap<>();

    public static final Block f_50016_ = reg(new Block("minecraft:air", false, false, FluidState.EMPTY));
    public static final Block f_50069_ = reg(new Block("minecraft:stone", true, true, FluidState.EMPTY));
    public static final Block f_50440_ = reg(new Block("minecraft:grass_block", true, true, FluidState.EMPTY));
    public static final Block f_50058_ = reg(new GlassBlock("minecraft:glass"));
    /**
     * A full cube here, unlike Minecraft's pane, whose collision is a thin post with arms.
     */
    public static final Block f_50185_ = reg(new Block("minecraft:glass_pane", true, false, FluidState.EMPTY));
    public static final Block f_152498_ = reg(new GlassBlock("minecraft:tinted_glass"));
    public static final Block f_50050_ = reg(new Block("minecraft:oak_leaves", true, false, FluidState.EMPTY, BlockTags.LEAVES));
    public static final Block f_49990_ = reg(new Block("minecraft:water", false, false, FluidState.WATER));
    /** Fire stands only on a block with collision. */
    public static final Block f_50083_ = reg(new Block("minecraft:fire", false, false, FluidState.EMPTY) {
        @Override public boolean canSurvive(Level level, BlockPos pos) {
            // Only the block below counts here; Minecraft also lets fire stand beside a flammable
            // block.
            return !level.m_8055_(pos.m_7495_()).m_60812_(level, pos.m_7495_()).m_83281_();
        }
    });

    private static Block reg(Block b) {
        BY_ID.put(b.id(), b);
        return b;
    }

    /** "minecraft:glass" or "glass"; null when unknown. */
    public static Block byId(String id) { return BY_ID.get(id.contains(":") ? id : "minecraft:" + id); }
}
