// Stand-in for the host (Minecraft 1.20.1): a string tag.
package net.minecraft.nbt;

public class StringTag implements Tag {
    final String s;

    public StringTag(String s) { this.s = s; }

    public byte m_7060_() { return 8; }
    public Tag m_6426_() { return this; }

    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.s.equals(s); }
    @Override public int hashCode() { return s.hashCode(); }
    /**
     * Always double-quoted; the game may pick single quotes instead.
     */
    @Override public String toString() { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
