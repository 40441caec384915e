// Stand-in for the host (Minecraft 1.20.1): a long tag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    public LongTag(long v) { super(v, 4); }
}
