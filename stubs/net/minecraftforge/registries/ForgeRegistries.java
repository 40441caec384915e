// Stand-in for the host (Forge 47): the registries the mod fills.
package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>();

    /** Drops the mods' entries (a new game in the same JVM). */
    public static void reset() {
        for (IForgeRegistry<?> r : new IForgeRegistry<?>[]{ENTITY_TYPES, ITEMS, SOUND_EVENTS}) ((ForgeRegistry<?>) r).clear();
    }
}
