/*
 * Answers a client's request for a drone's strike settings. The server finds the drone linked to
 * the sender's coordinate strike remote and sends a StrikeSettingsSyncPacket built from it back to
 * that player. When no linked drone is found, nothing at all is sent, so the client gets no reply.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Asks for the drone's strike settings; the answer is a StrikeSettingsSyncPacket to the sender. */
public class RequestStrikeSettingsPacket {
    private final UUID droneId;

    public RequestStrikeSettingsPacket(UUID droneId) {
        this.droneId = droneId;
    }

    public static void encode(RequestStrikeSettingsPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
    }

    public static RequestStrikeSettingsPacket decode(FriendlyByteBuf buf) {
        return new RequestStrikeSettingsPacket(buf.m_130259_());
    }

    public static void handle(RequestStrikeSettingsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            AbstractShahedEntity drone = ModNetwork.findLinkedDrone(player, msg.droneId,
                    CoordinateStrikeRemoteItem.class);
            if (drone != null) {
                // PacketDistributor.PLAYER sends only to the requesting player, not to everyone
                // who can see the drone.
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StrikeSettingsSyncPacket(drone));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
