// Stand-in for the host (Minecraft 1.20.1): the integrated server with one level.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private ServerLevel overworld;

    public PlayerList m_6846_() { return playerList; }

    /** The one level, made on first use. */
    public ServerLevel overworld() {
        if (overworld == null) overworld = new ServerLevel(this);
        return overworld;
    }
}
