// Stand-in for the host (Forge 47): builds network channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "";
        private Predicate<String> client = v -> true, server = v -> true;

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }
        public ChannelBuilder networkProtocolVersion(Supplier<String> v) { version = v; return this; }
        public ChannelBuilder clientAcceptedVersions(Predicate<String> p) { client = p; return this; }
        public ChannelBuilder serverAcceptedVersions(Predicate<String> p) { server = p; return this; }

        /** Client and server here run the same code: each side must accept the version it sends. */
        public SimpleChannel simpleChannel() {
            String v = version.get();
            // Forge does not test these predicates when building; it tests them against the remote
            // side's version on connecting.
            if (!client.test(v) || !server.test(v)) throw new IllegalStateException("Channel " + name + " refuses its own version " + v);
            return new SimpleChannel(name);
        }
    }
}
