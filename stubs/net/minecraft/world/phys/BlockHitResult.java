// Stand-in for the host (Minecraft 1.20.1): a ray's hit on a block face (or a miss).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction face;
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction face, BlockPos pos, boolean inside) { this(false, location, face, pos, inside); }

    /**
     * The inside flag is dropped here, unlike Minecraft, which keeps it for isInside.
     */
    private BlockHitResult(boolean miss, Vec3 location, Direction face, BlockPos pos, boolean inside) {
        super(location);
        this.miss = miss; this.face = face; this.pos = pos;
    }

    public static BlockHitResult m_82426_(Vec3 location, Direction face, BlockPos pos) { return new BlockHitResult(true, location, face, pos, false); }

    public BlockPos m_82425_() { return pos; }
    public Direction m_82434_() { return face; }
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
