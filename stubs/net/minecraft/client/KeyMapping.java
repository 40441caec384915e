// Stand-in for the host (Minecraft 1.20.1): a named key binding with its held state and queued clicks.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
    }

    public boolean m_90857_() { return down; }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** Pressing (up to down) also queues a click. */
    public void m_7249_(boolean down) {
        if (down && !this.down) clicks++;
        this.down = down;
    }

    public String m_90860_() { return name; }
}
