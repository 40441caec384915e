// Stand-in for the host (Minecraft 1.20.1): the console's `status` report (drones, parts, chunks, held items, sounds).
package standin;

import static standin.Game.prefix;
import static standin.Game.typeId;
import static standin.Game.vec;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.ShahedHitboxPart;
import com.yourname.shahedwarfare.entity.ShahedPartEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

final class Status {
    private Status() {}

    static void print(Game game) {
        int drones = 0;
        for (Entity e : game.serverLevel().entities()) {
            if (!(e instanceof AbstractShahedEntity d)) continue;
            drones++;
            System.out.printf(Locale.ROOT, "drone %s %s state=%s pos=%s yaw=%.1f pitch=%.1f fuel=%.1f throttle=%.2f speed=%.3f"
                            + " wings=%s/%s engine=%s target=%s autopilot=%s frozen=%s dragged=%s rail=%s%n",
                    typeId(d), prefix(d), d.getDroneState(), vec(d.m_20182_()), d.m_146908_(), d.m_146909_(), d.getFuel(),
                    d.getThrottle(), d.getCurrentSpeed(), yes(d.hasLeftWing()), yes(d.hasRightWing()), yes(d.hasEngine()),
                    d.hasStrikeTarget() ? String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)", d.getStrikeTargetX(), d.getStrikeTargetY(),
                            d.getStrikeTargetZ()) : "none",
                    yes(d.isAutopilot()), yes(d.isFrozen()), yes(d.isPlayerDragged()), yes(d.isRailLocked()));
        }
        if (drones == 0) System.out.println("no drones");
        for (Entity e : game.serverLevel().entities()) {
            if (e instanceof ShahedHitboxPart h) {
                AbstractShahedEntity parent = h.getParentDrone();
                System.out.println("  hitbox " + h.getPart() + " of " + (parent == null ? "none" : prefix(parent))
                        + " at " + vec(h.m_20182_()) + " box " + h.m_20191_());
            } else if (e instanceof ShahedPartEntity p) {
                System.out.println("  part " + p.getPartType() + " " + prefix(p) + " at " + vec(p.m_20182_())
                        + (p.isStuck() ? " stuck" : " loose"));
            } else if (!(e instanceof AbstractShahedEntity) && !(e instanceof Player)) {
                System.out.println("  entity " + typeId(e) + " " + prefix(e) + " at " + vec(e.m_20182_()));
            }
        }
        Map<UUID, Set<ChunkPos>> forced = game.serverLevel().forcedChunks();
        if (forced.values().stream().allMatch(Set::isEmpty)) System.out.println("forced chunks: none");
        forced.forEach((owner, chunks) -> {
            if (!chunks.isEmpty()) System.out.println("forced chunks of " + owner.toString().substring(0, 8) + ": " + chunks.size() + " " + chunks);
        });
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = game.serverPlayer().m_21120_(hand);
            System.out.println((hand == InteractionHand.MAIN_HAND ? "main hand: " : "offhand: ") + Game.itemId(s)
                    + (s.m_41619_() ? "" : " x" + s.m_41613_() + " " + (s.m_41782_() ? s.m_41783_() : "{}")));
        }
        var sounds = game.minecraft().m_91106_().playing();
        System.out.println("sounds playing: " + (sounds.isEmpty() ? "none" : ""));
        for (var s : sounds)
            System.out.printf(Locale.ROOT, "  %s %s volume=%.2f pitch=%.2f%n", s.getClass().getSimpleName(), s.m_7904_(), s.m_7769_(), s.m_7783_());
    }

    private static String yes(boolean b) {
        return b ? "yes" : "no";
    }
}
