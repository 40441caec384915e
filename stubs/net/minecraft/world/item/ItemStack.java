// Stand-in for the host (Minecraft 1.20.1): a count of an item with an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    /** The item, or null for an empty stack. */
    public Item m_41720_() { return m_41619_() ? null : item; }
    /**
     * An empty stack gives null here, unlike Minecraft, which gives air.
     */
    public Item getItem() { return m_41720_(); }
    public boolean m_41619_() { return item == null || count <= 0; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { if (this != f_41583_) this.count = count; }
    public void m_41774_(int n) { m_41764_(count - n); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null; }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() {
        if (tag == null && this != f_41583_) tag = new CompoundTag();
        return tag == null ? new CompoundTag() : tag;
    }

    @Override public String toString() { return m_41619_() ? "empty" : count + " " + item + (tag != null ? " " + tag : ""); }
}
