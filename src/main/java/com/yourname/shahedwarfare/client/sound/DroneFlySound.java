/*
 * Plays a looping engine sound that follows a flying drone, with volume and pitch set by its
 * speed, its distance to the local player and its dive angle. ensurePlaying keeps one instance at
 * most per drone UUID in a static map and prunes finished ones. Each tick, m_7788_ moves the sound
 * to the drone and recomputes its levels. It stops the sound and drops it from the map once the
 * drone is removed, is not FLYING, or has no engine.
 */
package com.yourname.shahedwarfare.client.sound;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.registry.ModSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DroneFlySound extends AbstractTickableSoundInstance {

    /**
     * Past this many blocks from the player the volume is zero.
     */
    private static final float MAX_HEAR_DIST = 120f;

    private static final Map<UUID, DroneFlySound> ACTIVE = new HashMap<>();

    private final AbstractShahedEntity drone;

    private DroneFlySound(AbstractShahedEntity drone) {
        // Geranium4 drones use their own sound, all others the shared one.
        super(drone instanceof Geranium4Entity
                        ? ModSounds.GERANIUM4_FLY.get()
                        : ModSounds.DRONE_FLY.get(),
                SoundSource.NEUTRAL,
                SoundInstance.m_235150_());
        this.drone    = drone;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        // Starts at 0.01; the first tick replaces it with the computed level.
        this.f_119573_ = 0.01f;
        this.f_119574_ = 1.0f;
        this.f_119575_ = (float) drone.m_20185_();
        this.f_119576_ = (float) drone.m_20186_();
        this.f_119577_ = (float) drone.m_20189_();
        // Built-in attenuation is off; distance fading comes from distFactor in the tick.
        this.f_119580_ = Attenuation.NONE;
        this.f_119582_ = false;
    }

    public static void ensurePlaying(AbstractShahedEntity drone) {
        if (drone == null || drone.m_213877_()) return;
        UUID id = drone.m_20148_();
        DroneFlySound existing = ACTIVE.get(id);
        // A live instance means nothing to do; a stopped one is replaced.
        if (existing != null && !existing.m_7801_()) return;
        ACTIVE.remove(id);
        DroneFlySound s = new DroneFlySound(drone);
        ACTIVE.put(id, s);
        Minecraft.m_91087_().m_91106_().m_120367_(s);
        // Finished entries are pruned only when a new sound is started.
        Iterator<Map.Entry<UUID, DroneFlySound>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) if (it.next().getValue().m_7801_()) it.remove();
    }

    @Override
    public void m_7788_() {
        if (drone.m_213877_()
                || drone.getDroneState() != AbstractShahedEntity.DroneState.FLYING
                || !drone.hasEngine()) {
            this.m_119609_();
            ACTIVE.remove(drone.m_20148_());
            return;
        }

        this.f_119575_ = (float) drone.m_20185_();
        this.f_119576_ = (float) drone.m_20186_();
        this.f_119577_ = (float) drone.m_20189_();
        float maxSpd = Math.max(0.01f, drone.getMaxSpeedPublic());
        float speedRatio = Mth.m_14036_(drone.getCurrentSpeed() / maxSpd, 0f, 1f);
        float distFactor = 1f;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            double dist = player.m_20270_(drone);
            if (dist >= MAX_HEAR_DIST) {
                distFactor = 0f;
            } else {
                // Quadratic falloff: 60 blocks gives t = 0.5 and factor 0.25; 30 blocks gives
                // 0.5625.
                float t = 1f - (float)(dist / MAX_HEAR_DIST);
                distFactor = t * t;
            }
        }
        float dive;
        // Only nose-down pitch past 5 degrees counts. Pitch 35 gives dive 0.5, so volume ×1.425
        // and pitch ×1.225; the effect stops growing at 70.
        if (drone.m_146909_() > 5f) dive = Mth.m_14036_(drone.m_146909_() / 70f, 0f, 1f);
        else dive = 0f;
        float diveVol = 1f + dive * 0.85f;
        float divePitch = 1f + dive * 0.45f;
        // Volume can pass 1, up to 1.5, only through the dive boost.
        this.f_119573_ = Mth.m_14036_(speedRatio * distFactor * diveVol, 0f, 1.5f);
        // Pitch runs from 0.85 at standstill to 1.2 at full speed, times the dive factor.
        this.f_119574_ = (0.85f + speedRatio * 0.35f) * divePitch;
    }
}
