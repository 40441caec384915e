// Stand-in for the host (Forge 47): a channel of registered messages, sent as real bytes.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    /** Messages on their way, handled in order when the game next reads the connection. */
    private static final ArrayDeque<Runnable> IN_FLIGHT = new ArrayDeque<>();
    private final ResourceLocation name;
    private final Map<Object, MessageBuilder<?>> messages = new HashMap<>(); // by class and by id

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** The sender is the server's (single) player. */
    public <M> void sendToServer(M msg) {
        var server = ServerLifecycleHooks.getCurrentServer();
        List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
        deliver(msg, NetworkDirection.PLAY_TO_SERVER, players.isEmpty() ? null : players.get(0));
    }

    /** To the target's client: the integrated client. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        target.resolve();
        deliver(msg, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    /** Handles every message in flight, and the answers they send, in the order they were sent. */
    public static void deliverPending() {
        while (!IN_FLIGHT.isEmpty()) IN_FLIGHT.poll().run();
    }

    /** Drops what an earlier game left in flight. */
    public static void reset() {
        IN_FLIGHT.clear();
    }

    /** Messages of this class sent on any channel (for the console). */

    @SuppressWarnings("unchecked")
    private void deliver(Object msg, NetworkDirection direction, ServerPlayer sender) {
        MessageBuilder<Object> out = (MessageBuilder<Object>) messages.get(msg.getClass());
        if (out == null) throw new IllegalArgumentException("Invalid message " + msg.getClass().getName() + " on " + name);
        if (out.direction != direction) throw new IllegalStateException(msg.getClass().getName() + " is " + out.direction);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        out.encoder.accept(msg, buf.m_130130_(out.id));
        IN_FLIGHT.add(() -> {
            MessageBuilder<Object> in = (MessageBuilder<Object>) messages.get(buf.m_130242_());
            NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
            in.handler.accept(in.decoder.apply(buf), () -> ctx);
        });
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel; this.type = type; this.id = id; this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> e) { encoder = e; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> d) { decoder = d; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> h) { handler = h; return this; }

        /** Registering a class or id again replaces it. */
        public void add() {
            if (encoder == null || decoder == null || handler == null) throw new IllegalStateException("Incomplete message " + type);
            channel.messages.put(type, this);
            channel.messages.put(id, this);
        }
    }
}
