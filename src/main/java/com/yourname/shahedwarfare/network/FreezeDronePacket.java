/*
 * Toggles a drone's frozen state on the server for a player using the admin test remote, then
 * reports the new state on that player's action bar. The packet carries only the drone's UUID, and
 * handle defers the work to the server thread.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

/** Заморозка и разморозка дрона тестовым пультом администратора. */
public class FreezeDronePacket {
    private final UUID droneId;

    public FreezeDronePacket(UUID droneId) {
        this.droneId = droneId;
    }

    public static void encode(FreezeDronePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
    }

    public static FreezeDronePacket decode(FriendlyByteBuf buf) {
        return new FreezeDronePacket(buf.m_130259_());
    }

    public static void handle(FreezeDronePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // findLinkedDrone is given AdminTestRemoteItem, so only that remote qualifies; a null
            // result ends the request with no reply.
            AbstractShahedEntity drone = ModNetwork.findLinkedDrone(ctx.get().getSender(), msg.droneId,
                    AdminTestRemoteItem.class);
            if (drone == null) return;
            drone.toggleFrozen();
            // The message is chosen after the toggle, so it names the state the drone is in now
            // rather than the one it left.
            ctx.get().getSender().m_5661_(Component.m_237113_(drone.isFrozen()
                    ? "§bДрон заморожен" : "§bДрон разморожен"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
