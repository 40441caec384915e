/*
 * Registers the mod's two flight sound events. Each is built from a ResourceLocation in the mod's
 * namespace carrying the same name as its registry entry, so drone_fly becomes
 * shahedwarfare:drone_fly.
 */
package com.yourname.shahedwarfare.registry;

import com.yourname.shahedwarfare.ShahedWarfare;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ShahedWarfare.MODID);

    public static final RegistryObject<SoundEvent> DRONE_FLY = register("drone_fly");
    public static final RegistryObject<SoundEvent> GERANIUM4_FLY = register("geranium4_fly");

    /**
     * Using one name for both keeps the sound id and the registry name equal for every entry.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.m_262824_(new ResourceLocation(ShahedWarfare.MODID, name)));
    }
}
