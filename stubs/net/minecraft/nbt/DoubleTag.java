// Stand-in for the host (Minecraft 1.20.1): a double tag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    public DoubleTag(double v) { super(v, 6); }
}
