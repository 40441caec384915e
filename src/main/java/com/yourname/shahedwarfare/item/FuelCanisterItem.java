package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Holds fuel in its tag; a canister without the tag is new and full. Used by right-clicking a
 * drone (AbstractShahedEntity.m_6096_).
 */
public class FuelCanisterItem extends Item {

    private static final String TAG_FUEL = "Fuel";
    private static final float CAPACITY = 100f;

    public FuelCanisterItem(Properties properties) {
        super(properties);
    }

    private static float getFuel(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128441_(TAG_FUEL)
                ? stack.m_41783_().m_128457_(TAG_FUEL) : CAPACITY;
    }

    public static boolean isEmpty(ItemStack stack) {
        return getFuel(stack) <= 0f;
    }

    /** Moves what fits under the drone's maximum fuel into the drone and returns that amount. */
    public static float refuelDrone(ItemStack stack, AbstractShahedEntity drone) {
        float moved = Math.min(getFuel(stack), drone.getMaxFuelPublic() - drone.getFuel());
        if (moved <= 0f) return 0f;
        drone.setFuel(drone.getFuel() + moved);
        stack.m_41784_().m_128350_(TAG_FUEL, getFuel(stack) - moved);
        return moved;
    }
}
