// Stand-in for the host (Minecraft 1.20.1): a float tag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    public FloatTag(float v) { super(v, 5); }
}
