// Stand-in for the host (Minecraft 1.20.1): an int array tag.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    final int[] v;

    public IntArrayTag(int[] v) { this.v = v; }

    public byte m_7060_() { return 11; }
    public Tag m_6426_() { return new IntArrayTag(v.clone()); }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.v, v); }
    @Override public int hashCode() { return Arrays.hashCode(v); }
    @Override public String toString() { return "[I;" + Arrays.toString(v).replace(" ", "").substring(1); }
}
