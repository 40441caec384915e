/*
 * Applies a strike target sent from the coordinate strike screen. handle first rejects bad
 * numbers, then stores the target, then acts on the drone's state. A drone that is neither GROUND
 * nor ARMED only has its target updated. A GROUND or ARMED drone becomes ARMED, and if it is
 * rail-locked it is also unlocked, boosted and launched. encode and decode must keep the field
 * order: UUID, x, y, z, cruise altitude, terrain flag.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Назначает дрону цель удара. A drone on the ground becomes ARMED; one on the launch rail is
 * released and launched at once.
 */
public class SetStrikeTargetPacket {
    /** Ticks of doubled acceleration given to a drone leaving the rail. */
    private static final int RAIL_BOOST_TICKS = 20;

    private final UUID droneId;
    private final double x;
    private final double y;
    private final double z;
    private final double cruiseAltitude;
    private final boolean terrainFollowing;

    public SetStrikeTargetPacket(UUID droneId, double x, double y, double z, double cruiseAltitude, boolean terrainFollowing) {
        this.droneId = droneId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.cruiseAltitude = cruiseAltitude;
        this.terrainFollowing = terrainFollowing;
    }

    public static void encode(SetStrikeTargetPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeDouble(msg.cruiseAltitude);
        buf.writeBoolean(msg.terrainFollowing);
    }

    public static SetStrikeTargetPacket decode(FriendlyByteBuf buf) {
        return new SetStrikeTargetPacket(buf.m_130259_(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readBoolean());
    }

    public static void handle(SetStrikeTargetPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            AbstractShahedEntity drone = ModNetwork.findLinkedDrone(player, msg.droneId, CoordinateStrikeRemoteItem.class);
            if (drone == null) return;
            // The same coordinate checks as SaveStrikePresetPacket.
            if (!Double.isFinite(msg.x) || !Double.isFinite(msg.y) || !Double.isFinite(msg.z)
                    || !Double.isFinite(msg.cruiseAltitude) || Math.abs(msg.x) > 30_000_000 || Math.abs(msg.z) > 30_000_000) {
                // NaN or infinite values are refused before anything is stored, and so is an x or
                // z larger than 30,000,000 in size. The cruise altitude is only required to be
                // finite.
                player.m_5661_(Component.m_237113_("§cПроверь координаты"), true);
                return;
            }
            // The target's y must lie between the two height limits of the drone's level, the
            // lower one inclusive and the upper one exclusive, so a y equal to the upper limit is
            // refused.
            if (msg.y < drone.m_9236_().m_141937_() || msg.y >= drone.m_9236_().m_151558_()) {
                player.m_5661_(Component.m_237113_("§cВысота точки вне мира"), true);
                return;
            }
            // The target is stored in every state that reaches this line; the steps after it only
            // decide whether the drone is also armed or launched.
            drone.setStrikeTarget(msg.x, msg.y, msg.z, msg.cruiseAltitude, msg.terrainFollowing);
            AbstractShahedEntity.DroneState state = drone.getDroneState();
            // An already ARMED drone passes this test too, so a new target sent to an armed drone
            // still locked on the rail launches it.
            if (state != AbstractShahedEntity.DroneState.GROUND && state != AbstractShahedEntity.DroneState.ARMED) {
                player.m_5661_(Component.m_237113_("§aЦель обновлена"), true);
                return;
            }
            drone.setDroneState(AbstractShahedEntity.DroneState.ARMED);
            if (!drone.isRailLocked()) {
                player.m_5661_(Component.m_237113_("§aЗадание сохранено, БПЛА взведён"), true);
                return;
            }
            // The lock is cleared and the boost set before tryLaunch, so the launch starts off the
            // rail with the extra thrust. If tryLaunch returns false, the rail lock is not
            // restored here.
            drone.setRailLocked(false);
            drone.activateRailBoost(RAIL_BOOST_TICKS);
            player.m_5661_(Component.m_237113_(drone.tryLaunch(player)
                    ? "§aЗадание сохранено, БПЛА запущен с рейки" : "§cЗадание сохранено, запуск невозможен"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
