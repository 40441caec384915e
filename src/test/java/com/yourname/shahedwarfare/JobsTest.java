/*
 * One console-driven scene for each feature of the mod: registration, placing and summoning
 * drones, refuelling, linking remotes, launching, manual flight, detonation, the coordinate strike
 * screen and presets, autopilot, fuel exhaustion, shooting parts off, dragging, pushing, freezing,
 * the FPV view, the HUD, sound, rendering, debug hitboxes, chunk loading, saving and the public
 * calls. Each test starts a fresh game from GameTestBase, acts through console lines such as look,
 * rightclick, key and tick, then checks server entities, client state, or a rendered frame's text
 * and pixels.
 */
package com.yourname.shahedwarfare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.yourname.shahedwarfare.client.camera.FpvCameraHandler;
import com.yourname.shahedwarfare.client.debug.PartHitboxDebugRenderer;
import com.yourname.shahedwarfare.client.gui.CoordinateStrikeScreen;
import com.yourname.shahedwarfare.client.hud.ShahedHudOverlay;
import com.yourname.shahedwarfare.client.input.ClientInputHandler;
import com.yourname.shahedwarfare.client.input.DroneDragHandler;
import com.yourname.shahedwarfare.client.sound.DroneFlySound;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.PartHit;
import com.yourname.shahedwarfare.entity.Geranium2Entity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.entity.LutikEntity;
import com.yourname.shahedwarfare.entity.ShahedHitboxPart;
import com.yourname.shahedwarfare.entity.ShahedPartEntity;
import com.yourname.shahedwarfare.entity.StrikePreset;
import com.yourname.shahedwarfare.entity.client.Geranium4Renderer;
import com.yourname.shahedwarfare.item.RemoteControllerItem;
import com.yourname.shahedwarfare.network.LinkDronePacket;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.registry.ModEntities;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** One test for each job of the mod, played from the console as a player would. */
class JobsTest extends GameTestBase {

    @Test
    void loadRegistersTheMod() {
        assertEquals("shahedwarfare", game.loader().modId);
        // Every entity, item and sound id registered by ModEntities, ModItems and ModSounds must
        // resolve in the Forge registries.
        for (String id : List.of("geranium_2", "geranium_4", "lutik", "shahed_part", "shahed_hitbox"))
            assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("shahedwarfare", id)), id);
        for (String id : List.of("geranium_4", "remote_controller", "coordinate_strike_remote", "admin_test_remote", "fuel_canister"))
            assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("shahedwarfare", id)), id);
        for (String id : List.of("drone_fly", "geranium4_fly"))
            assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("shahedwarfare", id)), id);
        var renderers = game.minecraft().m_91290_().renderers();
        assertInstanceOf(Geranium4Renderer.class, renderers.get(ModEntities.GERANIUM_4.get()));
        assertInstanceOf(NoopRenderer.class, renderers.get(ModEntities.SHAHED_HITBOX.get()));
        // The count must be exactly five, the number of entries in ModEntities.
        assertEquals(5, ModEntities.ENTITIES.getEntries().size());
        assertTrue(game.minecraft().f_91066_.keyMappings().contains(FpvCameraHandler.FPV_KEY));
        assertTrue(game.loader().subscribers.containsAll(List.of(ShahedHudOverlay.class, DroneDragHandler.class,
                PartHitboxDebugRenderer.class, FpvCameraHandler.class, ClientInputHandler.class)));
        // The common setup registered the messages: one reaches the server and is answered.
        ModNetwork.CHANNEL.sendToServer(new LinkDronePacket(UUID.randomUUID()));
        // One tick lets the server run the queued work and print its reply.
        assertTrue(run("tick 1").contains("Возьми пульт в руку"));
    }

    @Test
    void placeGeranium4WithItsItem() {
        AbstractShahedEntity drone = placeDrone();
        assertInstanceOf(Geranium4Entity.class, drone);
        // A freshly placed drone is grounded with an empty tank.
        assertEquals(DroneState.GROUND, drone.getDroneState());
        assertEquals(0f, drone.getFuel());
        assertEquals(2.5, drone.m_20189_(), 1e-6);
        // The height must be within 0.06 of the grass top at 64.
        assertEquals(64.0, drone.m_20186_(), 0.06);
        List<ShahedHitboxPart> parts = serverEntities(ShahedHitboxPart.class);
        // A Geranium-4 gets 15 part boxes, all owned by this drone, while a summoned Geranium-2 or
        // Lutik gets 16.
        assertEquals(15, parts.size());
        assertTrue(parts.stream().allMatch(p -> p.getParentDrone() == drone));
        assertTrue(game.serverPlayer().m_21205_().m_41619_(), "the item is used up");
        // In creative the item is kept; the side of a block takes a drone too.
        game.serverPlayer().m_150110_().f_35937_ = true;
        // The look point at x 3 hits the side of the stone block at 3 64 0 that faces the player,
        // not its top.
        run("/give shahedwarfare:geranium_4", "/setblock 3 64 0 stone", "look 3 64.5 0.5", "rightclick", "tick 5");
        assertEquals(2, drones().size());
        // One item still in the hand shows the stack was not used up this time.
        assertEquals(1, game.serverPlayer().m_21205_().m_41613_());
        ShahedHitboxPart warhead = parts.stream().filter(p -> p.getPart() == PartHit.WARHEAD).findFirst().orElseThrow();
        // The warhead's offset from the drone, dotted with the drone's look vector, must exceed
        // 0.5, so the warhead sits more than half a block toward the nose.
        assertTrue(warhead.m_20182_().m_82546_(drone.m_20182_()).m_82526_(drone.m_20154_()) > 0.5, "the warhead lies toward the nose");
    }

    @Test
    void summonGeranium2AndLutik() {
        // The Lutik's tag sets fuel 50 and the rail lock; the Geranium-2 takes its defaults.
        run("/summon shahedwarfare:geranium_2 5 64 5", "/summon shahedwarfare:lutik -5 64 5 {Fuel:50f,RailLocked:1b}", "tick 2");
        Geranium2Entity g2 = serverEntities(Geranium2Entity.class).get(0);
        LutikEntity lutik = serverEntities(LutikEntity.class).get(0);
        // Tank size differs by type: 120 for the Geranium-2 and 95 for the Lutik, against 170 for
        // the Geranium-4 in the refuel scene.
        assertEquals(120f, g2.getMaxFuelPublic());
        assertEquals(95f, lutik.getMaxFuelPublic());
        assertNotEquals(g2.getMaxSpeedPublic(), lutik.getMaxSpeedPublic());
        assertEquals(50f, lutik.getFuel());
        assertTrue(lutik.isRailLocked());
        // 32 boxes is 16 + 16, one set for each drone.
        assertEquals(32, serverEntities(ShahedHitboxPart.class).size(), "16 part boxes each");
    }

    @Test
    void refuelWithCanisters() {
        AbstractShahedEntity drone = placeDrone();
        String out = run("/give shahedwarfare:fuel_canister", "look 0.5 64.3 2.5", "rightclick");
        // Worked: a full canister gives 100, and an empty tank of 170 takes all of it, leaving 100
        // / 170.
        assertTrue(out.contains("Заправлено +100 (сейчас 100 / 170)"), out);
        assertTrue(game.serverPlayer().m_21205_().m_41619_(), "the emptied canister is gone");
        out = run("/give shahedwarfare:fuel_canister", "rightclick");
        // The second canister can give only the 70 that remain, so it keeps 30 and stays in the
        // hand.
        assertTrue(out.contains("Заправлено +70 (сейчас 170 / 170)"), out);
        assertFalse(game.serverPlayer().m_21205_().m_41619_(), "30 left in the canister");
        out = run("rightclick");
        // With the tank at 170 / 170, the third click transfers nothing.
        assertTrue(out.contains("Бак полный или канистра пуста"), out);
        assertEquals(170f, drone.getFuel());
    }

    @Test
    void linkAndUnlinkRemotes() {
        // This Geranium-2 is 30 blocks away, beyond linking reach, so the first click finds no
        // drone near.
        run("/summon shahedwarfare:geranium_2 0.5 64 30");
        String out = run("/give shahedwarfare:remote_controller", "rightclick");
        assertTrue(out.contains("Нет дрона рядом"), out);
        run("/give shahedwarfare:geranium_4", "look 0.5 63 4", "rightclick", "/give shahedwarfare:remote_controller");
        AbstractShahedEntity drone = serverEntities(Geranium4Entity.class).get(0);
        // Looking at the sky rather than at a drone, the click links the nearest drone instead.
        out = run("look 0.5 70 10", "rightclick");
        assertTrue(out.contains("Привязан к ближайшему"), out);
        var remote = game.serverPlayer().m_21205_();
        assertEquals(drone.m_20148_(), RemoteControllerItem.getLinkedDrone(remote));
        List<Component> tooltip = new ArrayList<>();
        remote.m_41720_().m_7373_(remote, null, tooltip, TooltipFlag.f_256752_);
        // The tooltip's first line shows the first 8 characters of the linked UUID.
        assertTrue(tooltip.get(0).m_6111_().contains(drone.m_20148_().toString().substring(0, 8)));
        // Looking at another drone within 8 blocks links that one, through LinkDronePacket and on the server.
        out = run("/tp 0.5 64 24", "look 0.5 64.2 30", "rightclick");
        // split with limit -1 keeps trailing empty parts, so the piece count minus 1 is the number
        // of messages: two, one from the client and one from LinkDronePacket on the server.
        assertEquals(2, out.split("Привязан к дрону", -1).length - 1, out);
        assertEquals(serverEntities(Geranium2Entity.class).get(0).m_20148_(),
                RemoteControllerItem.getLinkedDrone(game.serverPlayer().m_21205_()));
        // Right-clicking while sneaking clears the remote's link.
        out = run("sneak on", "rightclick", "sneak off");
        assertTrue(out.contains("Пульт отвязан"), out);
        assertNull(RemoteControllerItem.getLinkedDrone(game.serverPlayer().m_21205_()));
    }

    @Test
    void launchWithTheRemote() {
        AbstractShahedEntity drone = linkedFuelledDrone();
        String out = run("rightclick");
        assertTrue(out.contains("Дрон запущен"), out);
        assertEquals(DroneState.FLYING, drone.getDroneState());
        // The drone leaves the ground with a pitch of -8.
        assertEquals(-8f, drone.m_146909_(), 1e-3);
        // Later clicks reply according to state: in flight, unavailable while CRASHING, and lost
        // link once the drone is removed, which also clears the remote.
        assertTrue(run("rightclick").contains("В полёте"));
        drone.setDroneState(DroneState.CRASHING);
        assertTrue(run("rightclick").contains("Дрон недоступен"));
        drone.m_146870_();
        assertTrue(run("rightclick").contains("Связь потеряна"));
        assertNull(RemoteControllerItem.getLinkedDrone(game.serverPlayer().m_21205_()));
    }

    @Test
    void flyByHand() {
        AbstractShahedEntity drone = flyingDrone();
        run("/tp 0.5 64 0.5 0 -20", "key forward down", "tick 20", "key forward up");
        // 20 ticks of forward raise the throttle to about 0.4, and the server's drone holds
        // exactly the client's value.
        assertEquals(0.4f, ClientInputHandler.getCurrentThrottle(), 0.03f);
        assertEquals(ClientInputHandler.getCurrentThrottle(), drone.getThrottle(), 1e-6);
        assertTrue(drone.getFuel() < 100f, "fuel burns");
        assertTrue(drone.getCurrentSpeed() > 0.5f);
        // Turning the view to yaw 60 turns the drone. After 4 ticks it is banking, and after 100
        // more its heading is within 2 degrees of 60.
        run("/tp 0.5 64 0.5 60 -20", "tick 4");
        assertNotEquals(0f, drone.getBank(), "a turn banks the drone");
        run("tick 100");
        assertEquals(60f, net.minecraft.util.Mth.m_14177_(drone.m_146908_()), 2f);
        // 10 ticks of back take the throttle down to about 0.2.
        run("key back down", "tick 10");
        assertEquals(0.2f, drone.getThrottle(), 0.03f);
    }

    @Test
    void detonateInFlight() {
        AbstractShahedEntity drone = linkedFuelledDrone();
        // A jump made before the flight is not kept for it.
        run("key jump press", "tick 1", "rightclick", "tick 1");
        assertEquals(DroneState.FLYING, drone.getDroneState());
        // A glass wall 5 blocks along x gives the blast something to break.
        run("/fill 5 64 0 5 66 5 glass", "tick 2");
        String out = run("key jump press", "tick 2");
        assertTrue(drone.m_213877_(), out);
        assertEquals(DroneState.DESTROYED, drone.getDroneState());
        var level = game.serverLevel();
        // The glass block at 5 65 3 must be air after the blast.
        assertTrue(level.m_8055_(new BlockPos(5, 65, 3)).m_60795_(), "glass around is broken");
        assertTrue(level.blocks().values().stream().anyMatch(s -> s.m_60713_(Blocks.f_50083_)), "a small fire");
        assertTrue(level.sounds().stream().anyMatch(s -> s.sound() == SoundEvents.f_11913_));
        assertFalse(level.particles().isEmpty());
    }

    @Test
    void coordinateStrikeScreen() {
        AbstractShahedEntity drone = placeDrone();
        // The first right click links the nearest drone, and the second opens
        // CoordinateStrikeScreen.
        run("/give shahedwarfare:coordinate_strike_remote", "look 0.5 70 10", "rightclick", "rightclick");
        assertInstanceOf(CoordinateStrikeScreen.class, game.minecraft().f_91080_);
        String out = run("screen");
        assertTrue(out.contains("\"100.0\""), "altitude filled from the server: " + out);
        out = run("click Моя позиция", "screen");
        assertTrue(out.contains("\"0.5 64.0 0.5\""), out);
        // Two numbers are not a point, so the screen refuses and nothing reaches the drone.
        out = run("type 0 1 2", "click ПУСК");
        assertTrue(out.contains("Введи три координаты"), out);
        assertFalse(drone.hasStrikeTarget());
        // The coordinate field accepts X:, Y: and Z: labels between the numbers; field 2 holds the
        // cruise altitude.
        out = run("type 0 X: 40 Y: 64 Z: -20", "type 2 90", "click ПУСК", "tick 1");
        assertNull(game.minecraft().f_91080_, "the screen closes once sent");
        // A grounded drone off the rail becomes ARMED, as SetStrikeTargetPacket does.
        assertEquals(DroneState.ARMED, drone.getDroneState());
        assertTrue(drone.isAutopilot());
        assertEquals(40, drone.getStrikeTargetX());
        assertEquals(-20, drone.getStrikeTargetZ());
        assertEquals(90, drone.getCruiseAltitude());
    }

    @Test
    void strikePresets() {
        AbstractShahedEntity drone = placeDrone();
        run("/give shahedwarfare:coordinate_strike_remote", "look 0.5 70 10", "rightclick", "rightclick");
        String out = run("type 0 10 64 10", "type 1 База", "click Сохранить координаты");
        assertTrue(out.contains("Точка «База» сохранена"), out);
        out = run("type 0 -30 70 5", "type 1 Склад", "click Сохранить координаты");
        assertTrue(out.contains("Точка «Склад» сохранена"), out);
        // Names are matched without regard to case, so "база" replaces "База" in its slot ahead of
        // "Склад".
        out = run("type 0 11 64 11", "type 1 база", "click Сохранить координаты");
        assertTrue(out.contains("Точка «база» обновлена"), out);
        assertEquals(List.of("база", "Склад"), drone.getStrikePresets().stream().map(StrikePreset::name).toList());
        out = run("screen");
        // The preset line shows page 1 of 2 and the first preset's name.
        assertTrue(out.contains("1/2 · загрузить: база"), out);
        // › moves to the second preset, and loading it fills the coordinate field.
        out = run("click ›", "click загрузить", "screen");
        assertTrue(out.contains("\"-30.0 70.0 5.0\""), out);
        // A name made only of a space is refused.
        out = run("type 1  ", "click Сохранить координаты");
        assertTrue(out.contains("Укажи название"), out);
    }

    @Test
    void autopilotClimbsFliesAndDivesOntoTheTarget() {
        // A rail-locked drone launches as soon as its target is set; the route altitude stays at 100.
        run("/summon shahedwarfare:geranium_4 0.5 64 3 {Fuel:170f,RailLocked:1b}",
                "/give shahedwarfare:coordinate_strike_remote", "look 0.5 70 10", "rightclick", "rightclick",
                "type 0 30.5 64 300.5", "click ПУСК", "tick 1");
        AbstractShahedEntity drone = drone();
        assertEquals(DroneState.FLYING, drone.getDroneState());
        double highest = 0;
        // The loop runs for up to 1500 ticks and stops once the drone explodes.
        for (int i = 0; i < 1500 && !drone.m_213877_(); i++) {
            game.tick(1);
            highest = Math.max(highest, drone.m_20186_());
        }
        // The target's y is 64 but the route altitude is 100, so a peak above 90 shows the drone
        // climbed.
        assertTrue(highest > 90, "climbed toward the route altitude, to " + highest);
        assertEquals(DroneState.DESTROYED, drone.getDroneState());
        // The drone comes down within 1.5 blocks of the target in both x and z.
        assertEquals(30.5, drone.m_20185_(), 1.5);
        assertEquals(300.5, drone.m_20189_(), 1.5);
    }

    @Test
    void fuelRunsDryAndTheDroneCrashes() {
        AbstractShahedEntity drone = flyingDrone();
        run("/tp 0.5 64 0.5 0 -20", "key forward down", "tick 20");
        // Leaves almost no fuel, so within 400 ticks the drone must pass through CRASHING and then
        // explode on impact.
        drone.setFuel(0.1f);
        boolean crashed = false;
        for (int i = 0; i < 400 && !drone.m_213877_(); i++) {
            game.tick(1);
            crashed |= drone.getDroneState() == DroneState.CRASHING;
        }
        assertTrue(crashed);
        assertTrue(drone.m_213877_(), "the impact explodes it");
        assertTrue(game.serverLevel().sounds().stream().anyMatch(s -> s.sound() == SoundEvents.f_11913_));
    }

    @Test
    void shootAWingOff() {
        // Facing -X, the drone has its left wing on the +Z side; the shot meets that wing's tip.
        run("/summon shahedwarfare:geranium_4 0.5 64 2.5 {Rotation:[90f,0f]}", "tick 2",
                "/tp 1.3 64 8", "look 1.3 64.1 3.94", "shoot", "tick 3");
        AbstractShahedEntity drone = drone();
        assertFalse(drone.hasLeftWing());
        assertTrue(drone.hasRightWing());
        ShahedPartEntity wing = serverEntities(ShahedPartEntity.class).get(0);
        assertEquals(ShahedPartEntity.PartType.LEFT_WING, wing.getPartType());
        // With its left wing on +Z, the loose wing lands at a larger z than the drone.
        assertTrue(wing.m_20189_() > drone.m_20189_(), "comes off on the left wing's side");
        for (int i = 0; i < 100 && !wing.isStuck(); i++) game.tick(1);
        assertTrue(wing.isStuck(), "sticks to the ground");
        // The saved tag names the block the part is stuck to; setting that block to air frees the
        // part.
        var saved = wing.m_20240_(new net.minecraft.nbt.CompoundTag());
        run("/setblock " + saved.m_128451_("StuckX") + " " + saved.m_128451_("StuckY") + " " + saved.m_128451_("StuckZ") + " air", "tick 1");
        assertFalse(wing.isStuck(), "drops when its block goes");
        for (int i = 0; i < 100 && !wing.isStuck(); i++) game.tick(1);
        // Worked: counting from the second landing, the part is still there after 299 ticks and
        // gone after 301, a life of 300 ticks, which is 15 s.
        run("tick 299");
        assertFalse(wing.m_213877_());
        run("tick 2");
        assertTrue(wing.m_213877_(), "gone 15 s after landing");
    }

    @Test
    void dragAGroundedDrone() {
        // The drag handler polls the held button and Tab from GLFW, which only a real window reports:
        // the README's test command runs under Xvfb, where the console presses them with xdotool.
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (xvfb-run)");
        AbstractShahedEntity drone = placeDrone();
        String out = run("release", "tick 20", "look 0.5 64.3 2.5", "rightclick", "tick 3");
        // The right click on the drone is consumed by a handler instead of reaching the held item.
        assertTrue(out.contains("right click taken by a handler"), out);
        assertTrue(drone.isPlayerDragged());
        // Moving the look point up and along +x carries the drone with it.
        run("look 2.5 65 2.5", "tick 3");
        assertTrue(drone.m_20186_() > 64.5 && drone.m_20185_() > 0.9, "carried along the look");
        // Scrolling is also taken by the handler while a drag is on.
        assertTrue(run("scroll 2").contains("taken by a handler"));
        // Holding Tab while the view turns rotates the drone away from its start yaw of -180.
        run("key tab down", "/tp 0.5 64 0.5 40 10", "tick 3", "key tab up");
        assertNotEquals(-180f, drone.m_146908_(), 1f, "Tab turns it");
        run("release", "tick 20");
        assertFalse(drone.isPlayerDragged());
        // Once released, the drone drops back onto the ground at 64.
        assertEquals(64.0, drone.m_20186_(), 0.01, "back on the ground");
    }

    @Test
    void pushAGroundedDrone() {
        AbstractShahedEntity drone = placeDrone();
        run("tick 20");
        double z = drone.m_20189_();
        // The player stands 0.6 blocks in front of the settled drone at z 2.5, and 3 ticks of
        // contact move it along z.
        run("/tp 0.5 64 1.9", "tick 3");
        assertNotEquals(z, drone.m_20189_(), 1e-3);
    }

    @Test
    void freezeWithTheAdminRemote() {
        AbstractShahedEntity drone = flyingDrone();
        // Only the second right click with the admin remote is checked for the freeze message.
        run("/tp 0.5 64 0.5 0 -20", "/give shahedwarfare:admin_test_remote", "rightclick", "tick 5");
        String out = run("rightclick", "tick 1");
        assertTrue(out.contains("Дрон заморожен"), out);
        assertTrue(drone.isFrozen());
        var at = drone.m_20182_();
        run("tick 20");
        // While frozen, even a flying drone keeps exactly the same position for 20 ticks.
        assertEquals(at, drone.m_20182_());
        out = run("rightclick", "tick 5");
        assertTrue(out.contains("Дрон разморожен"), out);
        // Once unfrozen, it moves again within 5 ticks.
        assertNotEquals(at, drone.m_20182_());
    }

    @Test
    void fpvView() {
        AbstractShahedEntity drone = flyingDrone();
        // The FPV key makes the drone the camera entity, and the rendered frame shows the FPV
        // marker.
        run("/tp 0.5 64 0.5 0 -20", "key fpv press", "tick 1");
        assertTrue(FpvCameraHandler.isFpvActive());
        assertEquals(drone.m_20148_(), game.minecraft().m_91288_().m_20148_());
        assertTrue(run("frame target/fpv.png").contains("● FPV"));
        // Detonating removes the drone, which switches FPV off and gives the camera back to the
        // local player.
        run("key jump press", "tick 2");
        assertFalse(FpvCameraHandler.isFpvActive(), "off once the drone is gone");
        assertEquals(game.localPlayer(), game.minecraft().m_91288_());
    }

    @Test
    void operatorHud() throws Exception {
        AbstractShahedEntity drone = placeDrone();
        run("/give shahedwarfare:remote_controller");
        // The HUD line follows the remote's state: unlinked, then linked with low fuel, then
        // grounded and ready once 100 fuel is set.
        assertTrue(run("frame target/hud.png").contains("Пульт не привязан"));
        run("look 0.5 70 10", "rightclick");
        assertTrue(run("frame target/hud.png").contains("Мало топлива"));
        drone.setFuel(100f);
        assertTrue(run("tick 1", "frame target/hud.png").contains("Дрон на земле | ПКМ — запуск"));
        run("rightclick", "/tp 0.5 64 0.5 0 -20", "tick 5");
        String hud = run("frame target/hud.png");
        // In flight the HUD shows its gauges and system status lines.
        for (String shown : List.of("SPD", "ALT", "HDG", "RNG", "FUEL", "THR", "SYSTEMS", "L-WING OK", "ENGINE OK", "FLYING"))
            assertTrue(hud.contains(shown), shown + " in " + hud);
        // Nose down, the horizon line rises above the box's centre, so ground shows just above it.
        run("/tp 0.5 64 0.5 180 40", "key forward down", "tick 30", "frame target/hud.png");
        BufferedImage image = ImageIO.read(new File("target/hud.png"));
        // A pixel 2 rows above the centre counts as ground, not sky, when its red exceeds its
        // blue.
        Color aboveCentre = new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2 - 2));
        assertTrue(aboveCentre.getRed() > aboveCentre.getBlue(), "ground: " + aboveCentre + " at pitch " + drone.m_146909_());
        drone.m_146870_();
        // After removal, the HUD reports the lost link.
        assertTrue(run("tick 1", "frame target/hud.png").contains("НЕТ СВЯЗИ С ДРОНОМ"));
    }

    @Test
    void flightSound() {
        AbstractShahedEntity drone = flyingDrone();
        run("/tp 0.5 64 0.5 0 -20", "key forward down", "tick 20");
        DroneFlySound sound = (DroneFlySound) game.minecraft().m_91106_().playing().stream()
                .filter(s -> s instanceof DroneFlySound).findFirst().orElseThrow();
        // The Geranium-4 plays its own flight sound rather than the shared drone_fly.
        assertEquals(new ResourceLocation("shahedwarfare", "geranium4_fly"), sound.m_7904_());
        assertTrue(sound.m_7769_() > 0.1f && sound.m_7783_() > 0.85f);
        // Damaging the engine stops the sound within 2 ticks and leaves nothing playing.
        drone.hurtPart(PartHit.ENGINE, new DamageSource("test", null, null), 1f);
        run("tick 2");
        assertTrue(sound.m_7801_());
        assertTrue(game.minecraft().m_91106_().playing().isEmpty());
    }

    @Test
    void droneRendering() {
        placeDrone();
        run("/summon shahedwarfare:geranium_2 -2 64 6", "/summon shahedwarfare:lutik 3 64 6", "look 0.5 64 5", "tick 1");
        String frame = run("frame target/drones.png");
        assertTrue(frame.contains("Geranium4Renderer") && frame.contains("Geranium2Renderer") && frame.contains("LutikRenderer"), frame);
        // The frame log has one line per drawn renderer. The Geranium-4 line lists a hidden
        // propeller, and the Geranium-2 line has no propeller entry.
        assertTrue(frame.contains("animation.shaded.idle"));
        String g4 = frame.lines().filter(l -> l.contains("Geranium4Renderer")).findFirst().orElseThrow();
        assertTrue(g4.contains("hidden [propeller]"), g4);
        String g2 = frame.lines().filter(l -> l.contains("Geranium2Renderer")).findFirst().orElseThrow();
        assertFalse(g2.contains("propeller]"), g2);
        // Far beyond the vanilla render distance, a drone in flight is still drawn; a grounded one is not.
        run("/summon shahedwarfare:lutik 0.5 90 300 {DroneState:2,Fuel:50f}", "/summon shahedwarfare:geranium_2 0.5 64 300", "tick 1");
        frame = run("look 0.5 80 300", "frame target/far.png");
        // Two Lutik lines, the near grounded one and the far flying one, but one Geranium-2 line,
        // because the far grounded one is not drawn.
        assertEquals(2, frame.lines().filter(l -> l.contains("LutikRenderer")).count(), frame);
        assertEquals(1, frame.lines().filter(l -> l.contains("Geranium2Renderer")).count(), frame);
    }

    @Test
    void partRendering() {
        placeDrone();
        // An arrow from the west knocks a part off, and the frame must show ShahedPartRenderer on
        // a line containing 24.
        run("/tp -4.5 64 3.3", "look -0.94 64.1 3.33", "shoot", "tick 2", "look -1.5 64 3.3");
        String frame = run("frame target/part.png");
        assertTrue(frame.lines().anyMatch(l -> l.contains("ShahedPartRenderer") && l.contains("24")), frame);
    }

    @Test
    void hitboxDebugView() {
        placeDrone();
        run("look 0.5 64 5", "hitboxes on");
        String frame = run("frame target/hitboxes.png");
        // The debug view draws the part boxes as lines; switching it off leaves the dispatcher's
        // box drawing off as well.
        assertTrue(frame.contains("line boxes"), frame);
        run("hitboxes off");
        assertFalse(game.minecraft().m_91290_().m_114377_());
    }

    @Test
    void chunkLoading() {
        AbstractShahedEntity drone = placeDrone();
        // A target at x 200 set on a grounded drone leaves it ARMED, holding chunks before any
        // launch.
        run("/give shahedwarfare:coordinate_strike_remote", "look 0.5 70 10", "rightclick", "rightclick",
                "type 0 200 64 0", "click ПУСК", "tick 2");
        assertEquals(DroneState.ARMED, drone.getDroneState());
        var held = game.serverLevel().forcedChunks().get(drone.m_20148_());
        // At least the 3x3 square around chunk 0 0 must be forced.
        assertTrue(held.size() >= 9 && held.contains(new net.minecraft.world.level.ChunkPos(0, 0)), "" + held);
        drone.explode();
        var after = game.serverLevel().forcedChunks().get(drone.m_20148_());
        // After explode, the entry is either gone or empty.
        assertTrue(after == null || after.isEmpty());
    }

    @Test
    void saveAndLoad() {
        AbstractShahedEntity drone = placeDrone();
        run("/give shahedwarfare:fuel_canister", "look 0.5 64.3 2.5", "rightclick");
        // Before the reload the drone gets 100 fuel from one canister, a target, a preset, and a
        // wing shot off.
        drone.setStrikeTarget(10, 64, 20);
        drone.saveStrikePreset(new StrikePreset("База", 1, 64, 2, 90, false));
        run("/tp -4.5 64 3.3", "look -0.94 64.1 3.33", "shoot", "tick 30");
        String out = run("reload", "tick 1");
        AbstractShahedEntity loaded = drone();
        // reload gives a new entity object with the same UUID.
        assertNotEquals(drone, loaded, out);
        assertEquals(drone.m_20148_(), loaded.m_20148_());
        assertEquals(100f, loaded.getFuel());
        assertFalse(loaded.hasLeftWing());
        assertTrue(loaded.isAutopilot() && loaded.hasStrikeTarget());
        assertEquals(20, loaded.getStrikeTargetZ());
        assertEquals("База", loaded.getStrikePresets().get(0).name());
        assertEquals(1, serverEntities(ShahedPartEntity.class).size(), "the loose wing is kept");
        assertTrue(serverEntities(ShahedPartEntity.class).get(0).isStuck());
        // 15 part boxes after the reload show they were rebuilt once, not added to an old set.
        assertEquals(15, serverEntities(ShahedHitboxPart.class).size(), "part boxes rebuilt once");
    }

    @Test
    void publicCallsForOtherCode() {
        AbstractShahedEntity drone = placeDrone();
        drone.setStrikeTarget(10, 64, 10);
        assertTrue(drone.isAutopilot());
        // Setting a strike target turns autopilot on and sets the throttle to 0.7.
        assertEquals(0.7f, drone.getThrottle());
        drone.clearAutopilot();
        assertFalse(drone.isAutopilot() || drone.hasStrikeTarget());
        drone.setRailLocked(true);
        // A rail-locked drone stays at 66, in the air, for 5 ticks.
        drone.m_6034_(0.5, 66, 2.5);
        run("tick 5");
        assertEquals(66, drone.m_20186_(), 1e-6, "held on the rail");
        drone.setRailLocked(false);
        drone.setFuel(100);
        // A 10-tick rail boost before launch. The plain drone, launched the same way without it,
        // is slower after one tick.
        drone.activateRailBoost(10);
        drone.tryLaunch(null);
        drone.setThrottle(1f);
        run("/summon shahedwarfare:geranium_4 8 64 2.5 {Fuel:100f}");
        AbstractShahedEntity plain = drones().stream().filter(d -> d != drone).findFirst().orElseThrow();
        plain.tryLaunch(null);
        plain.setThrottle(1f);
        run("tick 1");
        assertTrue(drone.getCurrentSpeed() > plain.getCurrentSpeed(), "the rail boost doubles the thrust");
        assertTrue(drone.hurtPart(PartHit.LEFT_WING, new DamageSource("test", null, null), 1f));
        // Losing the left wing gives a crash roll direction of -1.
        assertEquals(-1f, drone.getCrashRollDirection());
        // resetToFactoryDefaults restores the wing and empties the tank back to 0.
        drone.resetToFactoryDefaults();
        assertTrue(drone.hasLeftWing());
        assertEquals(0f, drone.getFuel());
    }
}
