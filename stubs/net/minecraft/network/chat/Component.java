// Stand-in for the host (Minecraft 1.20.1): chat text.
package net.minecraft.network.chat;

public interface Component {
    String m_6111_();

    default String getString() { return m_6111_(); }

    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
