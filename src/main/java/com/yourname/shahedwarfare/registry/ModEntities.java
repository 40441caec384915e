/*
 * Registers the mod's five entity types through a Forge DeferredRegister keyed by the mod id:
 * three drone types, a detached part and a part hitbox. Each builder uses MobCategory.MISC and a
 * fixed width and height, and passes the same string as both the registry name and its final
 * argument. The RegistryObjects hold values only after Forge has run this register.
 */
package com.yourname.shahedwarfare.registry;

import com.yourname.shahedwarfare.ShahedWarfare;
import com.yourname.shahedwarfare.entity.Geranium2Entity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.entity.LutikEntity;
import com.yourname.shahedwarfare.entity.ShahedHitboxPart;
import com.yourname.shahedwarfare.entity.ShahedPartEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ShahedWarfare.MODID);

    /**
     * Both Geranium types share a 1.2 by 0.6 box, while LUTIK below is slightly smaller at 1.1 by
     * 0.55.
     */
    public static final RegistryObject<EntityType<Geranium2Entity>> GERANIUM_2 = ENTITIES.register("geranium_2",
            () -> EntityType.Builder.<Geranium2Entity>m_20704_(Geranium2Entity::new, MobCategory.MISC)
                    .m_20699_(1.2f, 0.6f).m_20712_("geranium_2"));
    public static final RegistryObject<EntityType<Geranium4Entity>> GERANIUM_4 = ENTITIES.register("geranium_4",
            () -> EntityType.Builder.<Geranium4Entity>m_20704_(Geranium4Entity::new, MobCategory.MISC)
                    .m_20699_(1.2f, 0.6f).m_20712_("geranium_4"));
    public static final RegistryObject<EntityType<LutikEntity>> LUTIK = ENTITIES.register("lutik",
            () -> EntityType.Builder.<LutikEntity>m_20704_(LutikEntity::new, MobCategory.MISC)
                    .m_20699_(1.1f, 0.55f).m_20712_("lutik"));
    /**
     * A detached part uses a flat 0.8 by 0.3 box.
     */
    public static final RegistryObject<EntityType<ShahedPartEntity>> SHAHED_PART = ENTITIES.register("shahed_part",
            () -> EntityType.Builder.<ShahedPartEntity>m_20704_(ShahedPartEntity::new, MobCategory.MISC)
                    .m_20699_(0.8f, 0.3f).m_20712_("shahed_part"));
    /** Sized again by ShahedHitboxPart.setup. */
    public static final RegistryObject<EntityType<ShahedHitboxPart>> SHAHED_HITBOX = ENTITIES.register("shahed_hitbox",
            () -> EntityType.Builder.<ShahedHitboxPart>m_20704_(ShahedHitboxPart::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f).m_20712_("shahed_hitbox"));
}
