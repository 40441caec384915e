// Stand-in for the host (Minecraft 1.20.1): the sounds playing; tickable ones are ticked and dropped once stopped.
package net.minecraft.client.sounds;

import java.util.*;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance t && t.m_7801_()) return;
        playing.add(sound);
    }

    public void tick() {
        for (SoundInstance s : new ArrayList<>(playing)) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.m_7801_()) t.m_7788_();
                if (t.m_7801_()) playing.remove(s);
            } else {
                // Plain sounds end on their first tick here, whatever their length.
                playing.remove(s);
            }
        }
    }

    public List<SoundInstance> playing() { return Collections.unmodifiableList(playing); }
}
