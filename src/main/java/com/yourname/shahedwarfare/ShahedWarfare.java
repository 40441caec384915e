/*
 * Mod entry point. The constructor adds the deferred entity, item and sound registers to the mod
 * event bus and hooks common setup. Common setup then queues network channel registration.
 */
package com.yourname.shahedwarfare;

import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.registry.ModEntities;
import com.yourname.shahedwarfare.registry.ModItems;
import com.yourname.shahedwarfare.registry.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(ShahedWarfare.MODID)
public class ShahedWarfare {
    public static final String MODID = "shahedwarfare";

    public ShahedWarfare() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.ENTITIES.register(bus);
        ModItems.ITEMS.register(bus);
        ModSounds.SOUNDS.register(bus);
        bus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs ModNetwork.register on the main thread once the parallel setup phase
        // ends, because this event can be handled off that thread.
        event.enqueueWork(ModNetwork::register);
    }
}
