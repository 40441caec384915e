/*
 * Client-to-server manual flight input. ClientInputHandler builds one each client tick from the
 * player's pitch, yaw and throttle. The handler applies it only to a drone found through the
 * sender's remote that is still flying.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** The pilot's attitude and throttle, sent each client tick while the linked drone flies. */
public class ControlInputPacket {
    private final UUID droneId;
    private final float pitch;
    private final float yaw;
    private final float throttle;

    public ControlInputPacket(UUID droneId, float pitch, float yaw, float throttle) {
        this.droneId = droneId;
        this.pitch = pitch;
        this.yaw = yaw;
        this.throttle = throttle;
    }

    /**
     * The field order must match decode: the UUID written as two longs, then pitch, yaw and
     * throttle as floats, 28 bytes in all.
     */
    public static void encode(ControlInputPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
        buf.writeFloat(msg.pitch);
        buf.writeFloat(msg.yaw);
        buf.writeFloat(msg.throttle);
    }

    public static ControlInputPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the three float reads fill pitch,
        // yaw and throttle in the order they were written.
        return new ControlInputPacket(buf.m_130259_(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(ControlInputPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs on the server thread, because entity state must not be changed from the network
        // thread.
        ctx.get().enqueueWork(() -> {
            // The lookup goes through the sender and the two accepted remote classes, the same
            // classes ClientInputHandler checks, rather than by id alone.
            AbstractShahedEntity drone = ModNetwork.findLinkedDrone(ctx.get().getSender(), msg.droneId,
                    RemoteControllerItem.class, AdminTestRemoteItem.class);
            // Input for a drone that has just landed or crashed is dropped.
            if (drone != null && drone.getDroneState() == AbstractShahedEntity.DroneState.FLYING) {
                // The throttle is the client's value, which ClientInputHandler keeps within 0 to 1
                // before sending.
                drone.applyControlInput(msg.pitch, msg.yaw, msg.throttle);
            }
        });
        // Marked handled at once, while the queued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
