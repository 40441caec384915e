// Stand-in for the host (Minecraft 1.20.1): a short tag.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    public ShortTag(short v) { super(v, 2); }
}
