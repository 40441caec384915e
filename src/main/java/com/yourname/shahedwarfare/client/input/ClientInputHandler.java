package com.yourname.shahedwarfare.client.input;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;
import com.yourname.shahedwarfare.network.ControlInputPacket;
import com.yourname.shahedwarfare.network.DetonatePacket;
import com.yourname.shahedwarfare.network.ModNetwork;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Manual flight: while the held remote is linked to a flying drone, forward and back move the
 * throttle, the player's look is the wanted attitude and the jump key detonates.
 */
@Mod.EventBusSubscriber(modid = "shahedwarfare", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientInputHandler {
    /** Throttle change per tick while forward or back is held: full range in 2.5 seconds. */
    private static final float THROTTLE_STEP = 0.02f;

    private static float throttle = 0f;
    @Nullable
    private static UUID controlledId;

    public static float getCurrentThrottle() {
        return throttle;
    }

    /** The drone linked to the held remote or admin remote (main hand first), if the client level has it. */
    @Nullable
    public static AbstractShahedEntity findLinkedDrone(Minecraft mc) {
        if (mc.f_91074_ == null) return null;
        return DroneDragHandler.findDrone(mc, RemoteControllerItem.getLinkedDrone(
                ModNetwork.heldRemote(mc.f_91074_, RemoteControllerItem.class, AdminTestRemoteItem.class)));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        AbstractShahedEntity drone = findLinkedDrone(mc);
        // Jump clicks are drained every tick, so those made before the flight never detonate.
        boolean detonate = false;
        while (mc.f_91066_.f_92089_.m_90859_()) detonate = true;
        if (drone == null || drone.getDroneState() != AbstractShahedEntity.DroneState.FLYING || mc.f_91080_ != null) {
            controlledId = null;
            return;
        }
        // Control starts from the drone's own throttle, so an autopilot's setting is not cut.
        if (!drone.m_20148_().equals(controlledId)) {
            controlledId = drone.m_20148_();
            throttle = drone.getThrottle();
        }
        if (mc.f_91066_.f_92085_.m_90857_()) throttle = Math.min(1f, throttle + THROTTLE_STEP);
        if (mc.f_91066_.f_92087_.m_90857_()) throttle = Math.max(0f, throttle - THROTTLE_STEP);
        ModNetwork.CHANNEL.sendToServer(new ControlInputPacket(controlledId, mc.f_91074_.m_146909_(),
                mc.f_91074_.m_146908_(), throttle));
        if (detonate) ModNetwork.CHANNEL.sendToServer(new DetonatePacket(controlledId));
    }
}
