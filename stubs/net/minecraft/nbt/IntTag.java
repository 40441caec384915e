// Stand-in for the host (Minecraft 1.20.1): a int tag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    public IntTag(int v) { super(v, 3); }
}
