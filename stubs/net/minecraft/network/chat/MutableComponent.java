// Stand-in for the host (Minecraft 1.20.1): plain literal chat text.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final String text;

    public MutableComponent(String text) { this.text = text; }

    @Override public String m_6111_() { return text; }
    @Override public String toString() { return text; }
}
