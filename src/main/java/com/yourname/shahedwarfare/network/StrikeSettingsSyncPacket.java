/*
 * Snapshots a drone's strike settings and saved points on the server and delivers them to one
 * client, where handle passes every field to ClientPacketHandlers.applyStrikeSettings. The public
 * constructor reads a live drone, and the private one is what decode uses. encode and decode must
 * agree field for field: UUID, hasTarget, three target coordinates, cruise altitude, four flags,
 * then a count followed by each preset's name, four doubles and flag.
 */
package com.yourname.shahedwarfare.network;

import com.yourname.shahedwarfare.client.ClientPacketHandlers;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.LutikEntity;
import com.yourname.shahedwarfare.entity.StrikePreset;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class StrikeSettingsSyncPacket {
    private final UUID droneId;
    private final boolean hasTarget;
    private final double x;
    private final double y;
    private final double z;
    private final double cruiseAltitude;
    private final boolean terrainFollowing;
    private final boolean isLutik;
    private final boolean railLocked;
    private final boolean autopilot;
    /**
     * From the public constructor this holds whatever getStrikePresets returns; from decode it
     * holds an unmodifiable copy.
     */
    private final List<StrikePreset> presets;

    public StrikeSettingsSyncPacket(AbstractShahedEntity drone) {
        this.droneId = drone.m_20148_();
        this.hasTarget = drone.hasStrikeTarget();
        this.x = drone.getStrikeTargetX();
        this.y = drone.getStrikeTargetY();
        this.z = drone.getStrikeTargetZ();
        this.cruiseAltitude = drone.getCruiseAltitude();
        this.terrainFollowing = drone.isTerrainFollowingEnabled();
        // Worked out from the drone's runtime class rather than read from a stored field.
        this.isLutik = drone instanceof LutikEntity;
        this.railLocked = drone.isRailLocked();
        this.autopilot = drone.isAutopilot();
        this.presets = drone.getStrikePresets();
    }

    private StrikeSettingsSyncPacket(UUID droneId, boolean hasTarget, double x, double y, double z, double cruiseAltitude,
                                     boolean terrainFollowing, boolean isLutik, boolean railLocked,
                                     boolean autopilot, List<StrikePreset> presets) {
        this.droneId = droneId;
        this.hasTarget = hasTarget;
        this.x = x;
        this.y = y;
        this.z = z;
        this.cruiseAltitude = cruiseAltitude;
        this.terrainFollowing = terrainFollowing;
        this.isLutik = isLutik;
        this.railLocked = railLocked;
        this.autopilot = autopilot;
        // List.copyOf gives an unmodifiable list and throws on null elements.
        this.presets = List.copyOf(presets);
    }

    public static void encode(StrikeSettingsSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.droneId);
        buf.writeBoolean(msg.hasTarget);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeDouble(msg.cruiseAltitude);
        buf.writeBoolean(msg.terrainFollowing);
        buf.writeBoolean(msg.isLutik);
        buf.writeBoolean(msg.railLocked);
        buf.writeBoolean(msg.autopilot);
        // This count is read back in decode before the presets.
        buf.m_130130_(msg.presets.size());
        for (StrikePreset preset : msg.presets) {
            // Uses the same 32 cap as SaveStrikePresetPacket and as the read in decode.
            buf.m_130072_(preset.name(), 32);
            buf.writeDouble(preset.x());
            buf.writeDouble(preset.y());
            buf.writeDouble(preset.z());
            buf.writeDouble(preset.cruiseAltitude());
            buf.writeBoolean(preset.terrainFollowing());
        }
    }

    public static StrikeSettingsSyncPacket decode(FriendlyByteBuf buf) {
        UUID droneId = buf.m_130259_();
        boolean hasTarget = buf.readBoolean();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        double altitude = buf.readDouble();
        boolean terrain = buf.readBoolean();
        boolean isLutik = buf.readBoolean();
        boolean railLocked = buf.readBoolean();
        boolean autopilot = buf.readBoolean();
        // The received count is clamped to 0..12, so 20 becomes 12 and -3 becomes 0. This also
        // keeps the list capacity below small.
        int count = Math.max(0, Math.min(12, buf.m_130242_()));
        List<StrikePreset> presets = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            presets.add(new StrikePreset(buf.m_130136_(32), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readBoolean()));
        }
        return new StrikeSettingsSyncPacket(droneId, hasTarget, x, y, z, altitude, terrain, isLutik, railLocked, autopilot, presets);
    }

    public static void handle(StrikeSettingsSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // unsafeRunWhenOn runs the inner supplier only on the client side, so ClientPacketHandlers
        // is only reached there. The double lambda is the supplier-of-runnable form that this call
        // takes.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.applyStrikeSettings(msg.droneId, msg.hasTarget,
                        msg.x, msg.y, msg.z, msg.cruiseAltitude, msg.terrainFollowing, msg.isLutik,
                        msg.railLocked, msg.autopilot, msg.presets)));
        // Marked handled at once; the client work runs later from the queue.
        ctx.get().setPacketHandled(true);
    }
}
