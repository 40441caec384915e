// Stand-in for the host (Minecraft 1.20.1): the player as the server sees it.
package net.minecraft.server.level;

import java.util.function.BiConsumer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Where the messages to the player go (the game sets it): text, action bar. */
    public static BiConsumer<Component, Boolean> messageSink;

    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public MinecraftServer server() { return server; }

    @Override public void m_5661_(Component message, boolean actionBar) {
        if (messageSink != null) messageSink.accept(message, actionBar);
    }
}
