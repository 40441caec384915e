/*
 * Tests the server's rules for operator drag messages and the signal-interference figures the
 * operator HUD shows, by driving a running game through the base class's `game` handle and `run`
 * commands. Drag messages reach the server by two routes: the console player's go over the real
 * network channel, and any other player's are handed straight to the packet handler. The drag
 * tests check who may hold a drone, how far and where it may be moved, which drone states refuse a
 * grab, and when a hold lapses. The HUD tests check `calculateInterference` directly and then read
 * rendered HUD text while walls are added between operator and drone.
 */
package com.yourname.shahedwarfare;

import static com.yourname.shahedwarfare.client.hud.ShahedHudOverlay.calculateInterference;
import static com.yourname.shahedwarfare.network.DroneDragPacket.Action.MOVE;
import static com.yourname.shahedwarfare.network.DroneDragPacket.Action.RELEASE;
import static com.yourname.shahedwarfare.network.DroneDragPacket.Action.START;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.network.DroneDragPacket;
import com.yourname.shahedwarfare.network.ModNetwork;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's checks on dragging, and the signal figures of the operator HUD. */
class OperatorRulesTest extends GameTestBase {

    /** A drag message from the player's client: the console's own, or another player's. */
    private void drag(ServerPlayer who, DroneDragPacket.Action action, AbstractShahedEntity d, Vec3 at) {
        // The three trailing floats are zero in every drag these tests send; only the action, the
        // drone's id and the target point vary.
        DroneDragPacket msg = new DroneDragPacket(action, d.m_20148_(), at.f_82479_, at.f_82480_, at.f_82481_, 0f, 0f, 0f);
        if (who != game.serverPlayer()) { // the one client sends as the console player only
            // A context built for `who` makes the handler treat the message as sent by that
            // player, without a second client.
            DroneDragPacket.handle(msg, () -> new NetworkEvent.Context(who));
            return;
        }
        ModNetwork.CHANNEL.sendToServer(msg);
        // Without this step the queued message would not yet be handled when the caller asserts.
        run(""); // the game reads the connection
    }

    /** Another connected player standing at x 64 z. */
    private ServerPlayer otherPlayer(double x, double z) {
        // Placed at y 64 and added to the server's player list, so the handler and the tick check
        // both treat it as connected.
        ServerPlayer p = new ServerPlayer(game.server(), game.serverLevel());
        p.m_7678_(x, 64, z, 0f, 0f);
        game.server().m_6846_().add(p);
        return p;
    }

    @Test
    void onlyTheHolderMovesTheDroneAndOnlyToNearFiniteTargets() {
        AbstractShahedEntity d = placeDrone();
        ServerPlayer me = game.serverPlayer();
        ServerPlayer other = otherPlayer(2.5, 0.5);
        Vec3 start = d.m_20182_();
        // Once the console player holds the drone, the other player's start, move and release must
        // all be ignored.
        drag(me, START, d, start);
        assertTrue(d.isPlayerDragged());
        drag(other, START, d, start);
        drag(other, MOVE, d, new Vec3(2.5, 64, 3.5));
        drag(other, RELEASE, d, start);
        assertTrue(d.isPlayerDragged(), "the other player cannot take or release it");
        assertEquals(start, d.m_20182_(), "nor move it");
        // The player stands at 0.5 64 0.5: 10.1 blocks is too far, 9.9 is allowed.
        drag(me, MOVE, d, new Vec3(0.5, 64, 10.6));
        assertEquals(start, d.m_20182_());
        // A NaN in either x or y must be refused even though the point might otherwise be in
        // reach.
        drag(me, MOVE, d, new Vec3(Double.NaN, 64, 3));
        drag(me, MOVE, d, new Vec3(0.5, Double.NaN, 3));
        assertEquals(start, d.m_20182_());
        // From 0.5 64 0.5, z 10.4 is 9.9 blocks away, and the drone lands exactly on the requested
        // point.
        drag(me, MOVE, d, new Vec3(0.5, 64, 10.4));
        assertEquals(new Vec3(0.5, 64, 10.4), d.m_20182_());
        drag(me, RELEASE, d, d.m_20182_());
        assertFalse(d.isPlayerDragged());
    }

    @Test
    void flyingRailLockedOrFrozenDronesCannotBeGrabbed() {
        AbstractShahedEntity d = linkedFuelledDrone();
        ServerPlayer me = game.serverPlayer();
        drag(me, START, d, d.m_20182_());
        assertTrue(d.isPlayerDragged(), "a grounded drone can be grabbed");
        drag(me, RELEASE, d, d.m_20182_());
        // Each lock is switched on alone and cleared before the next, so every refusal has a
        // single cause.
        d.setRailLocked(true);
        drag(me, START, d, d.m_20182_());
        assertFalse(d.isPlayerDragged(), "rail-locked");
        d.setRailLocked(false);
        d.setFrozen(true);
        drag(me, START, d, d.m_20182_());
        assertFalse(d.isPlayerDragged(), "frozen");
        d.setFrozen(false);
        // Launching through a right click leaves the drone in flight, the last state that must
        // refuse a grab.
        assertTrue(run("rightclick").contains("Дрон запущен"));
        drag(me, START, d, d.m_20182_());
        assertFalse(d.isPlayerDragged(), "flying");
    }

    @Test
    void silenceOrDisconnectReleasesTheDrone() {
        AbstractShahedEntity d = placeDrone();
        ServerPlayer me = game.serverPlayer();
        drag(me, START, d, d.m_20182_());
        game.tick(10);
        assertTrue(d.isPlayerDragged(), "10 silent ticks are allowed");
        // A MOVE counts as a message, so the silence count starts again from zero here.
        drag(me, MOVE, d, d.m_20182_());
        game.tick(10);
        assertTrue(d.isPlayerDragged(), "a move restarts the count");
        game.tick(1);
        assertFalse(d.isPlayerDragged(), "the 11th silent tick lets go");

        ServerPlayer other = otherPlayer(2.5, 0.5);
        drag(other, START, d, d.m_20182_());
        assertTrue(d.isPlayerDragged());
        game.tick(1);
        assertTrue(d.isPlayerDragged());
        // Removing the holder from the player list must free the drone on the very next tick.
        game.server().m_6846_().remove(other);
        game.tick(1);
        assertFalse(d.isPlayerDragged(), "a disconnected holder lets go");
    }

    @Test
    void interferenceGrowsWithDistanceAndJamming() {
        // Interference sits at a floor of 0.008 up to 48 blocks and rises to 0.978 at 220. So 400
        // gives the same 0.978, and 220 with 0.5 jamming goes past 1 and is clamped.
        assertEquals(0.008f, calculateInterference(10f, 0f), 1e-6);
        assertEquals(0.008f, calculateInterference(48f, 0f), 1e-6, "clean up to 48 blocks");
        assertEquals(0.2505f, calculateInterference(134f, 0f), 1e-3);
        assertEquals(0.978f, calculateInterference(400f, 0f), 1e-6, "distance term stops at 220");
        assertEquals(1f, calculateInterference(220f, 0.5f), "clamped to 1");
        assertEquals(1f, calculateInterference(0f, 1f));
    }

    /** The HUD strings of n frames. */
    private List<String> hud(Path dir, int n) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++)
            run("frame " + dir.resolve("hud.png")).lines().filter(l -> l.startsWith("gui text:")).forEach(out::add);
        assertEquals(n, out.size());
        return out;
    }

    @Test
    void wallsBetweenOperatorAndDroneWeakenTheSignal(@TempDir Path dir) {
        flyingDrone();
        run("/tp 0.5 64 -90"); // 92 blocks from the drone: distance alone gives 0.07
        for (String frame : hud(dir, 5)) {
            assertFalse(frame.contains("SIGNAL WEAK"), frame);
            assertTrue(frame.contains("SYSTEMS") && frame.contains("ENGINE OK"), "no glitches: " + frame);
        }
        // 89 blocks of stone between them (the HUD re-samples the path once the player moves a block).
        run("/fill -4 60 -88 4 72 0 stone", "/tp 0.5 64 -91");
        // Twenty frames are read, and one frame showing the warning is enough to pass.
        List<String> frames = hud(dir, 20);
        assertTrue(frames.stream().anyMatch(f -> f.contains("SIGNAL WEAK")), String.join("\n", frames));
        // Walls cost at most 0.72, so even this wall stays under the 0.8 of JAMMING.
        assertTrue(frames.stream().noneMatch(f -> f.contains("JAMMING")), String.join("\n", frames));
    }
}
