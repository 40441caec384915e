/*
 * Remote item that links through RemoteControllerItem and, once linked, opens the coordinate
 * strike screen for that drone on the client. Synced settings later reach that open screen through
 * ClientPacketHandlers.applyStrikeSettings.
 */
package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.client.ClientPacketHandlers;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

/** Links like the remote controller; a linked one opens the coordinate strike screen. */
public class CoordinateStrikeRemoteItem extends Item {

    public CoordinateStrikeRemoteItem(Properties properties) {
        super(properties);
    }

    @Nullable
    public static UUID getLinkedDrone(ItemStack stack) {
        return RemoteControllerItem.getLinkedDrone(stack);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A non-null result means this click linked or unlinked, so the screen is not opened on
        // that click.
        InteractionResultHolder<ItemStack> linking = RemoteControllerItem.linkOrUnlink(level, player, stack);
        if (linking != null) return linking;
        if (level.f_46443_) {
            // The id is read before the lambda, so the lambda captures a plain value instead of
            // the stack.
            UUID droneId = getLinkedDrone(stack);
            // DistExecutor with the nested supplier keeps the client-only ClientPacketHandlers
            // class from being loaded on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientPacketHandlers.openCoordinateStrikeScreen(droneId));
        }
        // Success on the client and consume on the server, as in the other remotes.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
