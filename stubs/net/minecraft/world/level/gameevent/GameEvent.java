// Stand-in for the host (Minecraft 1.20.1): game events (vibrations).
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_157812_ = new GameEvent("explode");

    private final String name;

    public GameEvent(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
