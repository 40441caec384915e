// Stand-in for the host (Forge 47): the mod's loading context and its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current = new FMLJavaModLoadingContext();
    private final IEventBus modBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return current; }

    public IEventBus getModEventBus() { return modBus; }

    /** A fresh context with a new mod bus (a new game in the same JVM). */
    public static void reset() { current = new FMLJavaModLoadingContext(); }
}
