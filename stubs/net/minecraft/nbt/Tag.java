// Stand-in for the host (Minecraft 1.20.1): an NBT value; toString gives its SNBT.
package net.minecraft.nbt;

public interface Tag {
    /** The type id: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
    byte m_7060_();

    Tag m_6426_();
}
