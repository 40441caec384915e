// Stand-in for the host (Minecraft 1.20.1): a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed element types are allowed here; the game's list keeps one element type and refuses others.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public byte m_7060_() { return 9; }

    public ListTag m_6426_() {
        ListTag c = new ListTag();
        for (Tag t : this) c.add(t.m_6426_());
        return c;
    }

    public CompoundTag m_128728_(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public double m_128772_(int i) { return i < size() && get(i) instanceof NumericTag t ? t.n.doubleValue() : 0; }
    public float m_128775_(int i) { return i < size() && get(i) instanceof NumericTag t ? t.n.floatValue() : 0; }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (Tag t : this) b.append(b.length() > 1 ? "," : "").append(t);
        return b.append(']').toString();
    }
}
