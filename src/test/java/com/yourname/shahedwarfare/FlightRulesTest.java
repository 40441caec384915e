/*
 * Plays scripted scenes through GameTestBase's console to check the drone's flight rules: the
 * order of launch refusals, which part an arrow damages, when an impact explodes a drone, which
 * chunks a drone keeps loaded, what a reload clamps or keeps, and how long a stuck part lasts.
 * Each test builds its scene with console lines and then reads drone state straight from the
 * server-side entity's getters.
 */
package com.yourname.shahedwarfare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.entity.LutikEntity;
import com.yourname.shahedwarfare.entity.ShahedHitboxPart;
import com.yourname.shahedwarfare.entity.ShahedPartEntity;
import com.yourname.shahedwarfare.entity.StrikePreset;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Launch refusals, part hits, impacts, chunk tickets and saving. */
class FlightRulesTest extends GameTestBase {

    /**
     * Right-clicks with the held remote, then checks both the action-bar reason and that the drone
     * is still GROUND, so a refusal must never change the state.
     */
    private void assertLaunchRefused(AbstractShahedEntity d, String reason) {
        String out = run("rightclick");
        assertTrue(out.contains("[actionbar] " + reason), reason + ": " + out);
        assertEquals(DroneState.GROUND, d.getDroneState(), reason);
    }

    @Test
    void launchRefusalsComeInTheirOrder() {
        // Each fault is set, checked and then cleared in turn, so every message also proves the
        // checks before it passed. The order is fuel, engine, left wing, right wing, then a drag
        // in progress.
        AbstractShahedEntity d = linkedFuelledDrone();
        d.setFuel(5f); // more than 5 is needed
        assertLaunchRefused(d, "Недостаточно топлива");
        d.setEngine(false); // fuel is named before the engine
        assertLaunchRefused(d, "Недостаточно топлива");
        d.setFuel(50f);
        assertLaunchRefused(d, "Повреждён двигатель");
        d.setEngine(true);
        d.setLeftWing(false);
        d.setRightWing(false);
        // With both wings gone, only the left wing is named, since it is checked first.
        assertLaunchRefused(d, "Повреждено левое крыло");
        d.setLeftWing(true);
        assertLaunchRefused(d, "Повреждено правое крыло");
        d.setRightWing(true);
        assertTrue(d.beginPlayerDrag(game.serverPlayer()));
        // While the player's drag holds the drone, a launch is refused until releasePlayerDrag
        // ends it.
        assertLaunchRefused(d, "Сначала отпустите БПЛА");
        d.releasePlayerDrag(game.serverPlayer());
        assertTrue(run("rightclick").contains("Дрон запущен"));
        assertEquals(DroneState.FLYING, d.getDroneState());
    }

    /** Shoots straight up from a point that only the drone's own pick box holds, so the drone picks the part. */
    private void shootUpFrom(AbstractShahedEntity d, double x, double y, double z) {
        // Worked offset: the eye is 1.62 above the feet and the arrow leaves 0.1 below the eye, so
        // teleporting the feet to y - 1.52 starts the arrow exactly at y. Looking at the same x
        // and z at height 90 makes the shot vertical.
        Vec3 from = new Vec3(x, y, z);
        // The drone must be the only pickable entity whose box, grown by 0.3, contains the start
        // point, so no other entity can take the arrow.
        assertEquals(List.of(d), game.serverLevel().entities().stream()
                .filter(e -> e.m_6087_() && e.m_20191_().m_82400_(0.3).m_82390_(from)).toList());
        // The arrow leaves 0.1 below the eye, 1.62 above the feet.
        run(String.format(Locale.ROOT, "/tp %.3f %.3f %.3f", x, y - 1.52, z),
                String.format(Locale.ROOT, "look %.3f 90 %.3f", x, z), "shoot", "tick 1");
    }

    @Test
    void arrowHurtsTheMostCriticalPartItTouches() {
        AbstractShahedEntity d = placeDrone(); // at 0.5 64 2.5, nose to -Z: warhead z 1..2, fuselage z 2..3.875
        // The Lutik sits 6 blocks along x from the first drone, so the later explosion's reach can
        // be checked against it.
        run("/summon shahedwarfare:lutik 6.5 64 2.5");
        // From above the arrow meets the drone's box and touches no part: no harm.
        run("/tp 0.5 70 2", "look 0.5 60 2", "shoot", "tick 5");
        assertTrue(d.hasLeftWing() && d.hasRightWing() && d.hasEngine());
        assertEquals(DroneState.GROUND, d.getDroneState());
        // Over the right wing beside the fuselage: wing and body touched, the wing goes.
        shootUpFrom(d, 1.085, 64.46, 2.5);
        assertFalse(d.hasRightWing());
        assertTrue(d.hasLeftWing() && d.hasEngine());
        // Losing a wing does not remove the drone.
        assertFalse(d.m_213877_());
        // Over the left wing where warhead and fuselage meet: all three touched, the warhead wins.
        shootUpFrom(d, -0.08, 64.46, 2.0);
        // Removal and DESTROYED after this shot show that the warhead outranked the wing and
        // fuselage it shared the point with.
        assertTrue(d.m_213877_());
        assertEquals(DroneState.DESTROYED, d.getDroneState());
        // The blast 6 blocks away hurts only the Lutik's body: no chain detonation, wings kept.
        AbstractShahedEntity lutik = drone();
        assertTrue(lutik.hasLeftWing() && lutik.hasRightWing());
    }

    @Test
    void impactExplodesFlyingDronesButNotSlowGroundedOnes() throws Exception {
        AbstractShahedEntity d = flyingDrone();
        // Facing yaw 180 with pitch 20 steers the drone down into the ground. The 1 tick in
        // flyingDrone plus these 35 makes 36, inside the 40 grace ticks.
        run("/tp 0.5 64 0.5 180 20", "key forward down", "tick 35");
        // Touching the ground in the 40 grace ticks after launch is no crash.
        assertEquals(64.0, d.m_20186_(), 1e-9);
        assertEquals(DroneState.FLYING, d.getDroneState());
        // 10 more ticks reach 46, past the grace period, so the same ground contact now explodes
        // the drone.
        run("key forward up", "tick 10");
        assertTrue(d.m_213877_());
        assertEquals(DroneState.DESTROYED, d.getDroneState());
        // Head-on into a wall: the move stops the drone there, and the hit still explodes it.
        run("/fill -5 60 -20 5 75 -18 stone",
                "/summon shahedwarfare:geranium_4 0.5 66 -8 {DroneState:2,Fuel:50f,Throttle:1f,Rotation:[180f,0f]}", "tick 1");
        // This drone is summoned facing -Z at z -8, with the stone wall spanning z -20 to -18
        // ahead of it; 60 ticks give it time to reach the wall.
        AbstractShahedEntity walled = drone();
        run("tick 60");
        assertEquals(DroneState.DESTROYED, walled.getDroneState());

        // onCrashImpact is only reached in flight; called directly for the other states.
        Method impact = AbstractShahedEntity.class.getDeclaredMethod("onCrashImpact");
        impact.setAccessible(true);
        run("/summon shahedwarfare:geranium_2 20.5 64 20.5", "tick 5");
        AbstractShahedEntity g = drone();
        // At a speed of 0.01 the grounded drone survives: it stays GROUND and keeps its part
        // boxes.
        g.m_20256_(new Vec3(0.01, 0, 0));
        impact.invoke(g);
        assertEquals(DroneState.GROUND, g.getDroneState());
        assertFalse(g.m_213877_());
        assertFalse(serverEntities(ShahedHitboxPart.class).isEmpty(), "no wreck either");
        g.setDroneState(DroneState.ARMED);
        // Both the state and the speed differ from the grounded case, so this shows only that an
        // ARMED drone at 0.7 explodes.
        g.m_20256_(new Vec3(0.7, 0, 0));
        impact.invoke(g);
        assertTrue(g.m_213877_());
        assertEquals(DroneState.DESTROYED, g.getDroneState());
    }

    @Test
    void terrainFollowingLutikKeepsItsClearanceOverARidge() {
        // A rail-locked Lutik launches as soon as its target is set; a ridge lies across the route.
        run("/summon shahedwarfare:lutik 0.5 64 3 {Fuel:95f,RailLocked:1b}", "/fill -10 64 30 10 69 70 stone",
                "/give shahedwarfare:coordinate_strike_remote", "look 0.5 70 10", "rightclick", "rightclick");
        // The two right clicks with the coordinate strike remote open the screen used by the next
        // line.
        AbstractShahedEntity drone = drone();
        // The target is at z 130, straight across the ridge, with field 2, the cruise altitude,
        // set to 70 and terrain following switched on before launch.
        run("type 0 0.5 64 130", "type 2 70", "click Следование рельефу", "click ПУСК", "tick 1");
        assertEquals(DroneState.FLYING, drone.getDroneState());
        assertTrue(drone.isTerrainFollowingEnabled());
        // lowest tracks the height only for z 55 to 70, the far part of the ridge that spans z 30
        // to 70. Worked: a ridge top at 70 plus a clearance of 6 gives 76, so anything above 75
        // passes.
        double lowest = 1000;
        // The loop runs for at most 600 ticks and stops once the drone is removed on impact.
        for (int i = 0; i < 600 && !drone.m_213877_(); i++) {
            game.tick(1);
            if (drone.m_20189_() > 55 && drone.m_20189_() < 70) lowest = Math.min(lowest, drone.m_20186_());
        }
        // The ridge top is at 70; the clearance is 6.
        assertTrue(lowest > 75, "kept its clearance over the ridge, at " + lowest);
        assertEquals(DroneState.DESTROYED, drone.getDroneState());
        // The impact lands within 2.5 blocks of the target's z of 130.
        assertEquals(130, drone.m_20189_(), 2.5);
    }

    /**
     * Returns the chunks force-loaded under the entity's UUID, or an empty set when it holds none.
     */
    private Set<ChunkPos> forced(Entity e) {
        return game.serverLevel().forcedChunks().getOrDefault(e.m_20148_(), Set.of());
    }

    /**
     * Builds the 3x3 square of chunks centred on c, which is 9 positions.
     */
    private static Set<ChunkPos> around(ChunkPos c) {
        Set<ChunkPos> out = new HashSet<>();
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) out.add(new ChunkPos(c.f_45578_ + dx, c.f_45579_ + dz));
        return out;
    }

    @Test
    void armedAndFlyingDronesHoldChunksUntilLandingOrRemoval() {
        AbstractShahedEntity d = linkedFuelledDrone();
        game.tick(1);
        // A grounded drone holds no chunks even when it is linked and fuelled.
        assertTrue(forced(d).isEmpty());
        d.setDroneState(DroneState.ARMED);
        game.tick(1);
        // 3x3 around chunk 0 0, and 40 blocks along the nose (-Z) from z 2.5: chunk 0 -3.
        Set<ChunkPos> expected = around(new ChunkPos(0, 0));
        // Worked: 40 blocks along -Z from z 2.5 is z -37.5, and floor(-37.5 / 16) = floor(-2.34) =
        // -3, which gives chunk 0 -3 and 10 chunks in all.
        expected.add(new ChunkPos(0, -3));
        assertEquals(expected, forced(d));
        d.setDroneState(DroneState.GROUND);
        game.tick(1);
        assertTrue(forced(d).isEmpty(), "landing releases all");

        // Launches facing -Z with the view slightly up. The loop's 36 ticks stay inside the grace
        // period, so the drone neither crashes nor lands while being checked.
        run("/tp 0.5 64 0.5 180 -5", "rightclick", "key forward down");
        for (int t = 0; t < 36; t++) { // within the grace ticks
            game.tick(1);
            assertEquals(DroneState.FLYING, d.getDroneState());
            assertTrue(forced(d).containsAll(around(d.m_146902_())), "tick " + t);
            // The count must stay at 10, the 9 around the drone plus 1 ahead as in the ARMED case,
            // so chunks the drone has left are no longer held.
            assertEquals(10, forced(d).size(), "left chunks are released, tick " + t);
        }
        // A chunk change must have happened; otherwise the release of left chunks would not have
        // been exercised.
        assertTrue(d.m_146902_().f_45579_ < 0, "the drone changed chunks");
        // explode drops all tickets at once, without another tick.
        d.explode();
        assertTrue(forced(d).isEmpty(), "removal releases all");
    }

    @Test
    void reloadKeepsTheDroneWithinItsLimits() {
        // Worked: Alpha, an empty name, a 33-character name and P1 to P12 make 15 presets. The
        // empty and overlong names are dropped and the list is cut to 12, leaving Alpha and P1 to
        // P11, with Alpha's spaces trimmed.
        StringBuilder presets = new StringBuilder("[{Name:\" Alpha \",X:1d,Y:70d,Z:2d,Altitude:90d},{Name:\"\"},{Name:"
                + "x".repeat(33) + "}");
        for (int i = 1; i <= 12; i++) presets.append(",{Name:P").append(i).append('}');
        // The saved values are out of range on purpose: 500 fuel exceeds both tanks, and a cruise
        // altitude of 1000 is too high. The checks below show which values the reload clamps and
        // which it keeps.
        run("/summon shahedwarfare:geranium_2 5.5 64 5.5 {Fuel:500f,DroneState:1,LeftWing:0b,Engine:0b,Throttle:0.4f,"
                + "StrikeHasTarget:1b,StrikeAutopilot:1b,StrikeTargetX:10d,StrikeTargetY:70d,StrikeTargetZ:-20d,"
                + "StrikeCruiseAltitude:1000d,TerrainFollowing:1b,StrikePresets:" + presets + "]}",
                "/summon shahedwarfare:lutik -5.5 64 5.5 {Fuel:500f,TerrainFollowing:1b,StrikeAutopilot:1b}");
        // reload gives new entity objects read back from their saved data.
        assertTrue(run("reload").contains("loaded 2 entities"));
        List<AbstractShahedEntity> drones = drones();
        assertEquals(2, drones.size());
        AbstractShahedEntity g = drones.stream().filter(x -> !(x instanceof LutikEntity)).findFirst().orElseThrow();
        AbstractShahedEntity lutik = drones.stream().filter(x -> x instanceof LutikEntity).findFirst().orElseThrow();
        assertEquals(DroneState.ARMED, g.getDroneState());
        assertEquals(120f, g.getFuel(), "Geranium-2 holds 120");
        assertFalse(g.hasLeftWing());
        assertTrue(g.hasRightWing());
        assertFalse(g.hasEngine());
        assertEquals(0.4f, g.getThrottle(), 1e-6);
        assertTrue(g.hasStrikeTarget() && g.isAutopilot());
        assertEquals(List.of(10.0, 70.0, -20.0), List.of(g.getStrikeTargetX(), g.getStrikeTargetY(), g.getStrikeTargetZ()));
        // Worked: a build limit of 320 minus 8 gives the clamped 312.
        assertEquals(312.0, g.getCruiseAltitude(), "8 below the build limit");
        assertFalse(g.isTerrainFollowingEnabled(), "only Lutik follows terrain");
        List<StrikePreset> kept = g.getStrikePresets();
        assertEquals(12, kept.size());
        // Fields missing from a preset's tag come back as zero or false, such as the terrain flag
        // here.
        assertEquals(new StrikePreset("Alpha", 1, 70, 2, 90, false), kept.get(0));
        assertEquals("P11", kept.get(11).name());
        assertEquals(95f, lutik.getFuel(), "Lutik holds 95");
        assertTrue(lutik.isTerrainFollowingEnabled());
        assertFalse(lutik.isAutopilot(), "no autopilot without a target");
    }

    @Test
    void stuckPartKeepsItsLifeAcrossReload() {
        run("/summon shahedwarfare:shahed_part 3.5 64.5 3.5 {PartType:0}");
        ShahedPartEntity part = serverEntities(ShahedPartEntity.class).get(0);
        // Waits up to 20 ticks for the part, summoned half a block above the ground, to land and
        // stick.
        for (int t = 0; t < 20 && !part.isStuck(); t++) game.tick(1);
        assertTrue(part.isStuck());
        // 100 ticks pass while stuck before the reload.
        run("tick 100", "reload");
        ShahedPartEntity loaded = serverEntities(ShahedPartEntity.class).get(0);
        assertTrue(loaded != part && loaded.isStuck());
        // 100 + 190 = 290 ticks stuck, still short of the 300-tick life, so the age survived the
        // reload instead of restarting.
        run("tick 190");
        assertTrue(loaded.isStuck() && !loaded.m_213877_(), "still resting at 290 ticks");
        // 15 more ticks pass 300, and the part is removed.
        run("tick 15");
        assertTrue(loaded.m_213877_(), "gone 300 ticks after landing");
    }
}
