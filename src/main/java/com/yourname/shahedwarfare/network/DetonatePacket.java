/*
 * Client-to-server detonation request, sent by ClientInputHandler when jump was pressed during
 * manual flight. The handler finds the drone through the sender's remote and explodes it if it is
 * flying or crashing. Otherwise it sends the sender a message.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

/** Подрыв дрона в полёте по команде оператора. */
public class DetonatePacket {
    private final UUID droneId;

    public DetonatePacket(UUID droneId) {
        this.droneId = droneId;
    }

    public static void encode(DetonatePacket msg, FriendlyByteBuf buf) {
        // The UUID is the only payload, written as two longs, and decode reads it back.
        buf.m_130077_(msg.droneId);
    }

    public static DetonatePacket decode(FriendlyByteBuf buf) {
        return new DetonatePacket(buf.m_130259_());
    }

    public static void handle(DetonatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            AbstractShahedEntity drone = ModNetwork.findLinkedDrone(ctx.get().getSender(), msg.droneId,
                    RemoteControllerItem.class, AdminTestRemoteItem.class);
            // When no linked drone is found, nothing happens and no message is sent.
            if (drone == null) return;
            AbstractShahedEntity.DroneState state = drone.getDroneState();
            // CRASHING is accepted too. ClientInputHandler only sends while the client sees
            // FLYING, and the server-side state may have moved on by the time this runs.
            if (state == AbstractShahedEntity.DroneState.FLYING || state == AbstractShahedEntity.DroneState.CRASHING) {
                drone.explode();
            } else {
                // The second argument true shows the text in the action bar instead of chat.
                ctx.get().getSender().m_5661_(Component.m_237113_("§eДрон не в полёте"), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
