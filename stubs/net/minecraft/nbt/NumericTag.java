// Stand-in for the host (Minecraft 1.20.1): the numeric tags' common part (immutable).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    final Number n;
    private final byte id;

    NumericTag(Number n, int id) { this.n = n; this.id = (byte) id; }

    public byte m_7060_() { return id; }
    public Tag m_6426_() { return this; }

    /**
     * NaN equals NaN here and 0.0 differs from -0.0; Minecraft compares with ==.
     */
    @Override public boolean equals(Object o) { return o instanceof NumericTag t && t.id == id && t.n.equals(n); }
    @Override public int hashCode() { return n.hashCode(); }
    @Override public String toString() { return n + new String[]{"", "b", "s", "", "L", "f", "d"}[id]; }
}
