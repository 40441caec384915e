/*
 * Carries one step of a player dragging a grounded drone from client to server: a START, MOVE or
 * RELEASE action, the drone's UUID, a position and three angles. encode and decode must keep the
 * same field order: action, UUID, x, y, z, yaw, pitch, bank. handle defers the work to the server
 * thread through enqueueWork, looks the drone up for the sending player and hands the step to the
 * drone, which accepts or refuses it.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/** A player's grab, move and release of a grounded drone; the drone validates each step. */
public class DroneDragPacket {
    /**
     * All three actions send the full set of fields, but handle reads the position and angles only
     * for MOVE.
     */
    public enum Action { START, MOVE, RELEASE }

    private final Action action;
    private final UUID droneId;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    private final float bank;

    public DroneDragPacket(Action action, UUID droneId, double x, double y, double z, float yaw, float pitch, float bank) {
        this.action = action;
        this.droneId = droneId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.bank = bank;
    }

    public static void encode(DroneDragPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
        buf.m_130077_(msg.droneId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeFloat(msg.yaw);
        buf.writeFloat(msg.pitch);
        buf.writeFloat(msg.bank);
    }

    public static DroneDragPacket decode(FriendlyByteBuf buf) {
        return new DroneDragPacket(buf.m_130066_(Action.class), buf.m_130259_(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(DroneDragPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A missing sender or a UUID that ModNetwork.findDrone cannot resolve ends the step
            // silently, with no message to the player.
            AbstractShahedEntity drone = player == null ? null : ModNetwork.findDrone(player, msg.droneId);
            if (drone == null) return;
            switch (msg.action) {
                case START -> {
                    // Only a refused START is reported to the player, on the action bar; MOVE and
                    // RELEASE send no reply whatever the drone does with them.
                    if (!drone.beginPlayerDrag(player)) {
                        player.m_5661_(Component.m_237113_("§cБПЛА сейчас нельзя взять"), true);
                    }
                }
                case MOVE -> drone.moveByPlayerDrag(player, new Vec3(msg.x, msg.y, msg.z), msg.yaw, msg.pitch, msg.bank);
                case RELEASE -> drone.releasePlayerDrag(player);
            }
        });
        // The packet is marked handled right away, before the queued work has run on the server
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
