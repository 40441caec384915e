// Stand-in for the host (Minecraft 1.20.1): a byte tag.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    public ByteTag(byte v) { super(v, 1); }
}
