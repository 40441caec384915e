/*
 * Places a drone entity against the clicked block face on the server. It computes the spawn point,
 * orients the drone, puts it in the ground state with factory defaults, adds it to the world and
 * takes one item from the stack.
 */
package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Geranium4Item extends Item {

    public Geranium4Item(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // The client only reports success, so the drone is created by the server side alone.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        BlockPos clickedPos = ctx.m_8083_();
        Direction face = ctx.m_43719_();
        BlockPos spawnPos = clickedPos.m_121945_(face);

        double sx = spawnPos.m_123341_() + 0.5;
        double sy = spawnPos.m_123342_() + 0.05;
        double sz = spawnPos.m_123343_() + 0.5;

        if (face == Direction.UP) {
            sx = clickedPos.m_123341_() + 0.5;
            sy = clickedPos.m_123342_() + 1.05;
            sz = clickedPos.m_123343_() + 0.5;
        }

        Geranium4Entity drone = new Geranium4Entity(ModEntities.GERANIUM_4.get(), level);
        // Yaw is the player's rotation minus 180 degrees, so the drone faces back toward the
        // player who placed it, and the zeroed velocity makes it start at rest.
        drone.m_7678_(sx, sy, sz, ctx.m_7074_() - 180f, 0);
        drone.m_20334_(0, 0, 0);

        drone.m_146926_(0f);
        drone.m_146922_(ctx.m_7074_() - 180f);

        drone.setDroneState(AbstractShahedEntity.DroneState.GROUND);
        drone.m_20242_(false);

        // If the bounding box collides at the spawn point, the drone is lifted half a block once,
        // and the new spot is not checked again.
        if (!level.m_45756_(drone, drone.m_20191_()))
            drone.m_6034_(sx, sy + 0.5, sz);

        drone.resetToFactoryDefaults();
        ((ServerLevel) level).m_7967_(drone);

        if (ctx.m_43723_() != null && !ctx.m_43723_().m_150110_().f_35937_)
            ctx.m_43722_().m_41774_(1);

        return InteractionResult.CONSUME;
    }
}
