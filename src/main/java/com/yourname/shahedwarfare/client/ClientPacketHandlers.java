package com.yourname.shahedwarfare.client;

import com.yourname.shahedwarfare.client.gui.CoordinateStrikeScreen;
import com.yourname.shahedwarfare.entity.StrikePreset;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Client-only ends of the network messages and items, kept apart so a server never loads them. */
@OnlyIn(Dist.CLIENT)
public class ClientPacketHandlers {

    public static void applyStrikeSettings(UUID droneId, boolean hasTarget, double x, double y, double z,
                                           double cruiseAltitude, boolean terrainFollowing, boolean isLutik,
                                           boolean railLocked, boolean autopilot, List<StrikePreset> presets) {
        // Settings for a screen that has been closed meanwhile are dropped.
        if (Minecraft.m_91087_().f_91080_ instanceof CoordinateStrikeScreen screen) {
            screen.applySyncedSettings(droneId, hasTarget, x, y, z, cruiseAltitude, terrainFollowing, isLutik,
                    railLocked, autopilot, presets);
        }
    }

    public static void openCoordinateStrikeScreen(UUID droneId) {
        Minecraft.m_91087_().m_91152_(new CoordinateStrikeScreen(droneId));
    }
}
