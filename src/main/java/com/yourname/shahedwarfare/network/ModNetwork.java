/*
 * Sets up the mod's one network channel, registers its nine packet types, and offers server-side
 * helpers that packet handlers use before acting on a drone. register() must run before any packet
 * is sent. Each registration takes the next value of the shared id counter, so a packet's wire id
 * is its place in the call sequence, and both sides must register the same classes in the same
 * order. findLinkedDrone first checks the link on the remote found by heldRemote, then searches
 * the sender's level through findDrone, and returns null after telling the sender why when either
 * step fails.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.RemoteControllerItem;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    /**
     * Both sides accept only an exact match of this string, so a client and a server with
     * different values will not agree on this channel.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("shahedwarfare", "main"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    /**
     * Only register() advances this counter, one step per message type.
     */
    private static int id = 0;

    /**
     * Ids follow the listed order: ControlInputPacket gets 0, LinkDronePacket 1, and so on up to
     * DroneDragPacket with 8. StrikeSettingsSyncPacket is the only one that travels from server to
     * client.
     */
    public static void register() {
        CHANNEL.messageBuilder(ControlInputPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(ControlInputPacket::decode).encoder(ControlInputPacket::encode).consumerMainThread(ControlInputPacket::handle).add();
        CHANNEL.messageBuilder(LinkDronePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(LinkDronePacket::decode).encoder(LinkDronePacket::encode).consumerMainThread(LinkDronePacket::handle).add();
        CHANNEL.messageBuilder(DetonatePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DetonatePacket::decode).encoder(DetonatePacket::encode).consumerMainThread(DetonatePacket::handle).add();
        CHANNEL.messageBuilder(FreezeDronePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(FreezeDronePacket::decode).encoder(FreezeDronePacket::encode).consumerMainThread(FreezeDronePacket::handle).add();
        CHANNEL.messageBuilder(SetStrikeTargetPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(SetStrikeTargetPacket::decode).encoder(SetStrikeTargetPacket::encode).consumerMainThread(SetStrikeTargetPacket::handle).add();
        CHANNEL.messageBuilder(RequestStrikeSettingsPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(RequestStrikeSettingsPacket::decode).encoder(RequestStrikeSettingsPacket::encode)
                .consumerMainThread(RequestStrikeSettingsPacket::handle).add();
        CHANNEL.messageBuilder(SaveStrikePresetPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(SaveStrikePresetPacket::decode).encoder(SaveStrikePresetPacket::encode)
                .consumerMainThread(SaveStrikePresetPacket::handle).add();
        CHANNEL.messageBuilder(StrikeSettingsSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(StrikeSettingsSyncPacket::decode).encoder(StrikeSettingsSyncPacket::encode)
                .consumerMainThread(StrikeSettingsSyncPacket::handle).add();
        CHANNEL.messageBuilder(DroneDragPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DroneDragPacket::decode).encoder(DroneDragPacket::encode).consumerMainThread(DroneDragPacket::handle).add();
    }

    /** The held stack (main hand first) whose item is one of the given remotes, else the empty stack. */
    public static ItemStack heldRemote(Player player, Class<?>... remotes) {
        // Both held stacks are tried in that order against every listed class, so when both hands
        // match, the first one wins. With no classes given, nothing ever matches.
        for (ItemStack stack : new ItemStack[] {player.m_21205_(), player.m_21206_()}) {
            for (Class<?> remote : remotes) {
                if (remote.isInstance(stack.m_41720_())) return stack;
            }
        }
        // Callers get the shared empty stack rather than null, so they can pass the result
        // straight on.
        return ItemStack.f_41583_;
    }

    /**
     * The drone a message names, found in the sender's level, when the sender holds one of the given
     * remotes linked to it. Otherwise the sender is told why and null is returned.
     */
    @Nullable
    static AbstractShahedEntity findLinkedDrone(@Nullable ServerPlayer player, UUID droneId, Class<?>... remotes) {
        // A missing sender gives null without any message.
        if (player == null) return null;
        // droneId.equals(...) is false for a null link, so any link that differs from the named
        // drone, null included, lands here.
        if (!droneId.equals(RemoteControllerItem.getLinkedDrone(heldRemote(player, remotes)))) {
            player.m_5661_(Component.m_237113_("§cНет привязанного дрона"), true);
            return null;
        }
        // The link matched, but the drone must also be found, and only the sender's own level is
        // searched.
        AbstractShahedEntity drone = findDrone(player, droneId);
        if (drone == null) player.m_5661_(Component.m_237113_("§cДрон не найден"), true);
        return drone;
    }

    @Nullable
    static AbstractShahedEntity findDrone(ServerPlayer player, UUID droneId) {
        // Linear scan over every entity the level yields; the first drone whose UUID matches is
        // returned.
        for (Entity entity : player.m_284548_().m_8583_()) {
            if (entity instanceof AbstractShahedEntity drone && drone.m_20148_().equals(droneId)) return drone;
        }
        return null;
    }
}
