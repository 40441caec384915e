/*
 * Carries a named strike point from client to server and, if it passes the checks, stores it on
 * the drone that the sender's held coordinate remote is linked to. encode and decode use the same
 * field order: UUID, name capped at 32, four doubles, then a boolean. handle runs its checks in
 * sequence: it finds the remote, validates the name and coordinates, finds the drone in the
 * sender's level, and checks the height against that drone's level. It then saves the point and
 * replies with a StrikeSettingsSyncPacket so the client's list matches. Each failed check sends
 * the sender a message and stops.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.StrikePreset;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Сохраняет присланную точку удара в список точек привязанного дрона. */
public class SaveStrikePresetPacket {
    /**
     * These values arrive from a client, which is why handle checks each of them again.
     */
    private final UUID droneId;
    private final String name;
    private final double x;
    private final double y;
    private final double z;
    private final double altitude;
    private final boolean terrainFollowing;

    public SaveStrikePresetPacket(UUID droneId, String name, double x, double y, double z, double altitude, boolean terrainFollowing) {
        this.droneId = droneId;
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.altitude = altitude;
        this.terrainFollowing = terrainFollowing;
    }

    public static void encode(SaveStrikePresetPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
        // The same 32 cap is passed to the read in decode.
        buf.m_130072_(msg.name, 32);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeDouble(msg.altitude);
        buf.writeBoolean(msg.terrainFollowing);
    }

    public static SaveStrikePresetPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, which keeps this read order identical to the
        // write order in encode.
        return new SaveStrikePresetPacket(buf.m_130259_(), buf.m_130136_(32), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readBoolean());
    }

    public static void handle(SaveStrikePresetPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The queued block runs later on the main thread, while setPacketHandled below runs at
        // once.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack main = player.m_21205_();
            ItemStack off = player.m_21206_();
            // The main hand is checked first, the same order as ModNetwork.heldRemote uses, here
            // for one remote class only.
            ItemStack remote = main.m_41720_() instanceof CoordinateStrikeRemoteItem ? main : off.m_41720_() instanceof CoordinateStrikeRemoteItem ? off : ItemStack.f_41583_;
            if (remote.m_41619_() || !msg.droneId.equals(CoordinateStrikeRemoteItem.getLinkedDrone(remote))) {
                player.m_5661_(Component.m_237113_("§cНет привязанного дрона"), true);
                return;
            }
            // Trimming happens before the length test, so "  abc  " is stored as "abc". A null
            // name becomes empty and is rejected.
            String name = msg.name == null ? "" : msg.name.trim();
            // Rejects NaN and infinities in any value, and x or z beyond 30,000,000 in magnitude;
            // for example, x = 30,000,001 fails. y has no fixed bound here and is checked against
            // the drone's level below.
            if (name.isEmpty() || name.length() > 32 || !Double.isFinite(msg.x) || !Double.isFinite(msg.y) || !Double.isFinite(msg.z)
                    || !Double.isFinite(msg.altitude) || Math.abs(msg.x) > 30_000_000 || Math.abs(msg.z) > 30_000_000) {
                player.m_5661_(Component.m_237113_("§cПроверь название и координаты"), true);
                return;
            }
            // Same scan as ModNetwork.findDrone, done inline so the height check can use the drone
            // found.
            for (Entity entity : player.m_284548_().m_8583_()) {
                if (entity instanceof AbstractShahedEntity drone && drone.m_20148_().equals(msg.droneId)) {
                    // The lower bound is inclusive and the upper one exclusive, so a y equal to
                    // the upper value is rejected.
                    if (msg.y < drone.m_9236_().m_141937_() || msg.y >= drone.m_9236_().m_151558_()) {
                        player.m_5661_(Component.m_237113_("§cВысота точки вне мира"), true);
                        return;
                    }
                    // This is worked out before saving so the reply can tell an update from a new
                    // point. The match ignores case, so "Base" and "base" count as the same name.
                    boolean replaced = drone.getStrikePresets().stream().anyMatch(preset -> preset.name().equalsIgnoreCase(name));
                    // A false result from saveStrikePreset is reported to the player as a full
                    // list.
                    if (!drone.saveStrikePreset(new StrikePreset(name, msg.x, msg.y, msg.z, msg.altitude, msg.terrainFollowing))) {
                        player.m_5661_(Component.m_237113_("§cСписок заполнен (максимум 12 точек)"), true);
                        return;
                    }
                    player.m_5661_(Component.m_237113_(replaced ? "§aТочка «" + name + "» обновлена" : "§aТочка «" + name + "» сохранена"), true);
                    // The refreshed settings go only to the sender.
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StrikeSettingsSyncPacket(drone));
                    return;
                }
            }
            // Reached only when no entity in the level has the named UUID.
            player.m_5661_(Component.m_237113_("§cДрон не найден"), true);
        });
        // The packet is marked handled even though the queued work has not run yet.
        ctx.get().setPacketHandled(true);
    }
}
