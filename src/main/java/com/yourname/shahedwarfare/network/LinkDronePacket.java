/*
 * Lets a client ask the server to link the remote controller in the player's hand to a picked
 * drone. The server repeats every check itself: a held RemoteControllerItem, a drone found by
 * UUID, and a distance within REACH_SQR. Only when all three pass does it write the link into the
 * item stack. Each outcome ends in exactly one action-bar message.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.RemoteControllerItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** Links the held remote controller to the drone the player picked, if it is within reach. */
public class LinkDronePacket {
    /** The pick range of RemoteControllerItem, squared. */
    private static final double REACH_SQR = 8.0D * 8.0D;

    private final UUID droneId;

    public LinkDronePacket(UUID droneId) {
        this.droneId = droneId;
    }

    public static void encode(LinkDronePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
    }

    public static LinkDronePacket decode(FriendlyByteBuf buf) {
        return new LinkDronePacket(buf.m_130259_());
    }

    public static void handle(LinkDronePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // An empty stack here means no remote in hand. It is tested first, so that message
            // wins even when the drone is also missing or out of reach.
            ItemStack remote = ModNetwork.heldRemote(player, RemoteControllerItem.class);
            AbstractShahedEntity drone = ModNetwork.findDrone(player, msg.droneId);
            if (remote.m_41619_()) {
                player.m_5661_(Component.m_237113_("§cВозьми пульт в руку"), true);
            } else if (drone == null || player.m_20280_(drone) > REACH_SQR) {
                player.m_5661_(Component.m_237113_("§cДрон вне досягаемости"), true);
            } else {
                RemoteControllerItem.linkToDrone(remote, drone.m_20148_());
                player.m_5661_(Component.m_237113_("§aПривязан к дрону"), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
