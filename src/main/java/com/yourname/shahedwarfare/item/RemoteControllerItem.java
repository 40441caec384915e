/*
 * An item that binds to one drone by storing its UUID in the stack's tag, then acts on that drone.
 * Using it while sneaking unlinks it. Otherwise the server links to a drone under the crosshair,
 * or to the nearest drone when unlinked. With a link already set, it finds the drone by UUID and
 * either tries to launch it or reports its state. The client only picks a drone and sends its UUID
 * to the server in a packet.
 */
package com.yourname.shahedwarfare.item;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.network.LinkDronePacket;
import com.yourname.shahedwarfare.network.ModNetwork;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class RemoteControllerItem extends Item {

    /**
     * This tag key holds the linked UUID, and the three NBT helpers below are its only readers and
     * writers in this class.
     */
    private static final String TAG_LINKED = "LinkedDrone";

    public RemoteControllerItem(Properties properties) {
        super(properties);
    }

    // ── Хелперы NBT ──────────────────────────────────────────────────────────

    public static void linkToDrone(ItemStack stack, UUID uuid) {
        // Overwrites any earlier link, so a stack is bound to at most one drone.
        stack.m_41784_().m_128362_(TAG_LINKED, uuid);
    }

    public static void unlink(ItemStack stack) {
        if (stack.m_41782_()) stack.m_41783_().m_128473_(TAG_LINKED);
    }

    @Nullable
    public static UUID getLinkedDrone(ItemStack stack) {
        // A stack with no tag, or with no entry under the key, returns null, so an unused remote
        // counts as unlinked.
        if (!stack.m_41782_() || !stack.m_41783_().m_128403_(TAG_LINKED)) return null;
        return stack.m_41783_().m_128342_(TAG_LINKED);
    }

    public static boolean hasLink(ItemStack stack) {
        return getLinkedDrone(stack) != null;
    }

    // ── Использование ─────────────────────────────────────────────────────────

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Shift+ПКМ — отвязать
        if (player.m_6144_()) {
            // Only the server edits the tag and sends the message, and a sneaking use with no link
            // just returns.
            if (!level.f_46443_ && hasLink(stack)) {
                unlink(stack);
                player.m_5661_(Component.m_237113_("§eПульт отвязан"), true);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        if (level.f_46443_) {
            // The client picks the drone it sees and sends its UUID in a link packet, while the
            // server path below repeats the pick using its own view of the player.
            EntityHitResult hit = pickDrone(player);
            if (hit != null) {
                Entity entity = hit.m_82443_();
                if (entity instanceof AbstractShahedEntity) {
                    ModNetwork.CHANNEL.sendToServer(new LinkDronePacket(entity.m_20148_()));
                }
            }
            return InteractionResultHolder.m_19090_(stack);
        }

        EntityHitResult hit = pickDrone(player);

        if (hit != null) {
            Entity hitEntity = hit.m_82443_();
            if (hitEntity instanceof AbstractShahedEntity drone) {
                linkToDrone(stack, drone.m_20148_());
                player.m_5661_(Component.m_237113_("§aПривязан к дрону"), true);
                return InteractionResultHolder.m_19096_(stack);
            }
        }

        UUID linkedId = getLinkedDrone(stack);
        if (linkedId == null) {
            // When nothing is under the crosshair and no link exists, the remote links to the
            // nearest drone within 16 blocks instead of launching anything.
            AbstractShahedEntity nearest = findNearestDrone(level, player, 16.0);
            if (nearest != null) {
                linkToDrone(stack, nearest.m_20148_());
                player.m_5661_(Component.m_237113_("§aПривязан к ближайшему"), true);
                return InteractionResultHolder.m_19096_(stack);
            } else {
                player.m_5661_(Component.m_237113_("§cНет дрона рядом"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
        }

        // A linked drone not found within 512 blocks of the player clears the link, so the next
        // use can link again.
        AbstractShahedEntity linkedDrone = findDroneByUUID(level, player, linkedId);
        if (linkedDrone == null) {
            unlink(stack);
            player.m_5661_(Component.m_237113_("§cСвязь потеряна"), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        AbstractShahedEntity.DroneState state = linkedDrone.getDroneState();

        if (state == AbstractShahedEntity.DroneState.GROUND
                || state == AbstractShahedEntity.DroneState.ARMED) {

            if (linkedDrone.tryLaunch(player)) {
                player.m_5661_(Component.m_237113_("§aДрон запущен"), true);
            } else {
                String reason;
                // Reasons are checked in this order, so a drone with fuel 5 and a broken wing
                // reports fuel, and the last case covers a failed launch where none of these
                // checks is true.
                if (linkedDrone.getFuel() <= 5f)        reason = "Недостаточно топлива";
                else if (!linkedDrone.hasEngine())       reason = "Повреждён двигатель";
                else if (!linkedDrone.hasLeftWing())     reason = "Повреждено левое крыло";
                else if (!linkedDrone.hasRightWing())    reason = "Повреждено правое крыло";
                else if (linkedDrone.isPlayerDragged())  reason = "Сначала отпустите БПЛА";
                else                                     reason = "БПЛА сейчас нельзя запустить";
                player.m_5661_(Component.m_237113_("§c" + reason), true);
            }

        } else if (state == AbstractShahedEntity.DroneState.FLYING) {
            player.m_5661_(
                    Component.m_237113_("§eВ полёте — Shift+ПКМ отвязка, Пробел подрыв"), true);

        } else {
            player.m_5661_(Component.m_237113_("§eДрон недоступен"), true);
        }

        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * The linking part of the coordinate strike and admin remotes' use: sneaking unlinks, and an
     * unlinked remote links the nearest drone within 16 blocks. Returns null for a linked remote,
     * which then does its own action.
     */
    @Nullable
    static InteractionResultHolder<ItemStack> linkOrUnlink(Level level, Player player, ItemStack stack) {
        if (player.m_6144_()) {
            if (!level.f_46443_ && hasLink(stack)) {
                unlink(stack);
                player.m_5661_(Component.m_237113_("§eПульт отвязан"), true);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // A linked remote returns null so the caller performs its own action, and on the client an
        // unlinked remote stops here because only the server searches and links.
        if (hasLink(stack)) return null;
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        AbstractShahedEntity nearest = findNearestDrone(level, player, 16.0);
        if (nearest == null) {
            player.m_5661_(Component.m_237113_("§cНет дрона рядом"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        linkToDrone(stack, nearest.m_20148_());
        player.m_5661_(Component.m_237113_("§aПривязан к ближайшему"), true);
        return InteractionResultHolder.m_19096_(stack);
    }

    // ── Поиск дрона ───────────────────────────────────────────────────────────

    /** The drone the player looks at within 8 blocks of the eyes, picked as the game picks entities. */
    @Nullable
    private static EntityHitResult pickDrone(Player player) {
        Vec3 eye = player.m_146892_();
        Vec3 reach = player.m_20154_().m_82490_(8.0);
        // Searches the box swept along the view ray, grown by one block, and only drones count;
        // 8.0 * 8.0 is the squared reach, which limits hits to 8 blocks.
        return ProjectileUtil.m_37287_(player, eye, eye.m_82549_(reach), player.m_20191_().m_82369_(reach).m_82400_(1.0),
                entity -> entity instanceof AbstractShahedEntity, 8.0 * 8.0);
    }

    static AbstractShahedEntity findNearestDrone(Level level, Player player, double range) {
        // The box grows by range on every side, so it is a cube, and at range 16 a corner drone
        // may be about 27.7 blocks away. Destroyed drones are left out, and an empty list gives
        // null.
        AABB box = player.m_20191_().m_82400_(range);
        List<AbstractShahedEntity> drones = level.m_6443_(
                AbstractShahedEntity.class, box,
                d -> d.getDroneState() != AbstractShahedEntity.DroneState.DESTROYED);

        return drones.stream()
                .min((a, b) -> Double.compare(a.m_20280_(player), b.m_20280_(player)))
                .orElse(null);
    }

    private AbstractShahedEntity findDroneByUUID(Level level, Player player, UUID uuid) {
        AABB box = player.m_20191_().m_82400_(512.0);
        // There is no state filter here, so a destroyed drone can still be found, and it then
        // falls into the unavailable message.
        for (AbstractShahedEntity d : level.m_45976_(AbstractShahedEntity.class, box)) {
            if (d.m_20148_().equals(uuid)) return d;
        }
        return null;
    }

    // ── Tooltip ───────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        UUID linked = getLinkedDrone(stack);
        if (linked != null) {
            // Shows only the first 8 characters of the UUID, which is its first group in the
            // standard string form.
            tooltip.add(Component.m_237113_("§7Привязан: §f" + linked.toString().substring(0, 8) + "…"));
        } else {
            tooltip.add(Component.m_237113_("§8Не привязан"));
        }
        tooltip.add(Component.m_237113_("§7ПКМ по дрону — привязать / запуск"));
        tooltip.add(Component.m_237113_("§7Shift+ПКМ — отвязать"));
        tooltip.add(Component.m_237113_("§7Пробел в мониторе — подрыв"));
    }
}
