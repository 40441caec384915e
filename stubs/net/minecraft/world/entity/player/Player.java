// Stand-in for the host (Minecraft 1.20.1): a player (server or client side).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();

    protected Player(Level level) { super(EntityType.PLAYER, level); }

    public Abilities m_150110_() { return abilities; }

    /** Shows a message to this player; ServerPlayer and LocalPlayer deliver it. */
    public void m_5661_(Component message, boolean actionBar) {}

    @Override public float m_20236_(Pose pose) { return 1.62f; }
}
