// Stand-in for the host (Minecraft 1.20.1): heightmap kinds.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** MOTION_BLOCKING: blocks with collision or fluid. */
    public enum Types { MOTION_BLOCKING }
}
