/*
 * Registers the mod's five items through a Forge DeferredRegister keyed by the mod id, each built
 * lazily by its supplier when registration runs.
 */
package com.yourname.shahedwarfare.registry;

import com.yourname.shahedwarfare.ShahedWarfare;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.CoordinateStrikeRemoteItem;
import com.yourname.shahedwarfare.item.FuelCanisterItem;
import com.yourname.shahedwarfare.item.Geranium4Item;
import com.yourname.shahedwarfare.item.RemoteControllerItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, ShahedWarfare.MODID);

    /**
     * This is the only drone that has an item in this register, and the only entry that keeps
     * default properties; the other four pass 1 to the same Properties call.
     */
    public static final RegistryObject<Item> GERANIUM_4 = ITEMS.register("geranium_4",
            () -> new Geranium4Item(new Item.Properties()));
    public static final RegistryObject<Item> REMOTE_CONTROLLER = ITEMS.register("remote_controller",
            () -> new RemoteControllerItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> COORDINATE_STRIKE_REMOTE = ITEMS.register("coordinate_strike_remote",
            () -> new CoordinateStrikeRemoteItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ADMIN_TEST_REMOTE = ITEMS.register("admin_test_remote",
            () -> new AdminTestRemoteItem(new Item.Properties().m_41487_(1)));
    /**
     * A canister keeps any fuel it has left. In the refuel scene a second canister used on a drone
     * with 70 units of room stays in the hand with 30 left.
     */
    public static final RegistryObject<Item> FUEL_CANISTER = ITEMS.register("fuel_canister",
            () -> new FuelCanisterItem(new Item.Properties().m_41487_(1)));
}
