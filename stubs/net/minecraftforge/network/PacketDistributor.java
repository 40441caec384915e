// Stand-in for the host (Forge 47): who receives a message from the server.
package net.minecraftforge.network;

import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) { return new PacketTarget(target); }

    public record PacketTarget(Supplier<?> target) {
        public Object resolve() { return Objects.requireNonNull(target.get(), "packet target"); }
    }
}
