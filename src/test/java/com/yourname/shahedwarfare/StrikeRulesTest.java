/*
 * Drives a game through the inherited run commands and the mod's network channel to test the
 * coordinate strike remote end to end. Coordinates typed into the screen's field 0 and names typed
 * into field 1 go through its launch and save buttons. Hand-built messages skip the screen so that
 * only the server's checks can refuse them. Each test then reads the drone's target, state and
 * preset list, and most tests start from openScreen's placed, linked drone.
 */
package com.yourname.shahedwarfare;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.shahedwarfare.client.gui.CoordinateStrikeScreen;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity.DroneState;
import com.yourname.shahedwarfare.entity.StrikePreset;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.network.SaveStrikePresetPacket;
import com.yourname.shahedwarfare.network.SetStrikeTargetPacket;
import com.yourname.shahedwarfare.network.StrikeSettingsSyncPacket;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

/** Coordinate strike screen parsing, presets and the strike messages' checks. */
class StrikeRulesTest extends GameTestBase {

    /** A placed drone linked to a coordinate strike remote in hand, its screen open. */
    private AbstractShahedEntity openScreen() {
        AbstractShahedEntity drone = placeDrone();
        run("/give shahedwarfare:coordinate_strike_remote", "rightclick", "rightclick");
        assertInstanceOf(CoordinateStrikeScreen.class, game.minecraft().f_91080_);
        return drone;
    }

    /** Sends a message as the client does; returns what the game prints once it reads it. */
    private String send(Object msg) {
        ModNetwork.CHANNEL.sendToServer(msg);
        return run("");
    }

    private double[] target(AbstractShahedEntity d) {
        return new double[] {d.getStrikeTargetX(), d.getStrikeTargetY(), d.getStrikeTargetZ()};
    }

    @Test
    void coordinateFormsAreReadAndBadInputRefused() {
        AbstractShahedEntity drone = openScreen();
        // The three inputs fail in different ways: too few numbers, no numbers, and a value that
        // is not finite. Each must keep the screen open and set no target.
        for (String bad : List.of("1 2", "a b c", "NaN 1 2")) {
            String out = run("type 0 " + bad, "click ПУСК");
            assertTrue(out.contains("Введи три координаты через пробел"), bad + ": " + out);
            assertInstanceOf(CoordinateStrikeScreen.class, game.minecraft().f_91080_, "stays open on " + bad);
            assertFalse(drone.hasStrikeTarget(), bad);
        }
        // Closed so that the loop below can reopen the screen with a right-click for each form.
        run("close");
        Map<String, double[]> forms = new LinkedHashMap<>();
        for (String form : List.of("X: 1 Y: 70 Z: 3", "(1 70 3)", "1/70/3", "1, 70, 3", "1,70,3"))
            forms.put(form, new double[] {1, 70, 3});
        forms.put("1,5 70 3", new double[] {1.5, 70, 3}); // with spaces a comma is a decimal point
        forms.forEach((form, expected) -> {
            // Clearing the autopilot first makes hasStrikeTarget and the ARMED state depend on
            // this form alone, not on the form before it.
            drone.clearAutopilot();
            run("rightclick", "type 0 " + form, "click ПУСК");
            assertTrue(drone.hasStrikeTarget(), form);
            assertArrayEquals(expected, target(drone), 1e-9, form);
            assertEquals(DroneState.ARMED, drone.getDroneState(), form);
        });
    }

    @Test
    void presetsHoldTwelveNamesAndTheServerChecksEach() {
        AbstractShahedEntity drone = openScreen();
        // Fills all twelve slots, P1 to P12, in that order.
        for (int i = 1; i <= 12; i++)
            assertTrue(run("type 1 P" + i, "click Сохранить").contains("«P" + i + "» сохранена"), "P" + i);
        assertTrue(run("type 1 P13", "click Сохранить").contains("Список заполнен"));
        // The same name in another case replaces the point, even with the list full.
        assertTrue(run("type 1 p5", "type 0 5 80 5", "click Сохранить").contains("«p5» обновлена"));
        assertTrue(run("type 1", "click Сохранить").contains("Укажи название"));
        // Server: the point's height must lie in the world (-64 up to, not including, 320).
        assertTrue(run("type 1 P1", "type 0 1 320 3", "click Сохранить").contains("Высота точки вне мира"));
        assertTrue(run("type 0 1 -65 3", "click Сохранить").contains("Высота точки вне мира"));
        // Server: blank names, non-finite or far coordinates are refused.
        UUID id = drone.m_20148_();
        // 30_000_001 is one more than the largest coordinate that the last test accepts.
        for (SaveStrikePresetPacket bad : List.of(new SaveStrikePresetPacket(id, "   ", 1, 70, 3, 100, false),
                new SaveStrikePresetPacket(id, "P1", Double.NaN, 70, 3, 100, false),
                new SaveStrikePresetPacket(id, "P1", 1, 70, 3, Double.POSITIVE_INFINITY, false),
                new SaveStrikePresetPacket(id, "P1", 30_000_001, 70, 3, 100, false)))
            assertTrue(send(bad).contains("Проверь название и координаты"));
        // After every refusal the list still holds twelve entries. p5 kept slot index 4 with its
        // new case and height 80, and P1 still holds its first save because each later P1 save was
        // refused.
        List<StrikePreset> presets = drone.getStrikePresets();
        assertEquals(12, presets.size());
        assertEquals("p5", presets.get(4).name());
        assertEquals(80, presets.get(4).y());
        assertEquals(new StrikePreset("P1", 0.5, 64, 0.5, 100, false), presets.get(0));
        assertFalse(presets.stream().anyMatch(p -> p.name().equals("P13")));
    }

    /** A settings message written by hand with the given preset count and entries. */
    private static StrikeSettingsSyncPacket sync(UUID id, int count, int entries) {
        // Writes in the order that decode reads: id, a flag, four doubles, four flags, the preset
        // count, then for each preset a name capped at 32 characters, four doubles and a flag.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130077_(id);
        buf.writeBoolean(false);
        for (int i = 0; i < 4; i++) buf.writeDouble(100);
        for (int i = 0; i < 4; i++) buf.writeBoolean(false);
        // The count is written apart from the entries, so it can claim more or fewer presets than
        // follow.
        buf.m_130130_(count);
        for (int i = 0; i < entries; i++) {
            buf.m_130072_("S" + i, 32);
            for (int j = 0; j < 4; j++) buf.writeDouble(i);
            buf.writeBoolean(false);
        }
        return StrikeSettingsSyncPacket.decode(buf);
    }

    @Test
    void syncedPresetCountIsClampedToTwelve() {
        UUID id = openScreen().m_20148_();
        // The handler is called directly. A claimed count of 50 with 12 entries must show 12
        // presets, and a count of -3 must show an empty list.
        StrikeSettingsSyncPacket.handle(sync(id, 50, 12), () -> new NetworkEvent.Context(null));
        assertTrue(run("screen").contains("button [1/12 · загрузить: S0]"));
        StrikeSettingsSyncPacket.handle(sync(id, -3, 0), () -> new NetworkEvent.Context(null));
        assertTrue(run("screen").contains("button [Сохранённых точек нет] (inactive)"));
    }

    @Test
    void strikeTargetNeedsTheLinkedStrikeRemoteAndCoordinatesInRange() {
        AbstractShahedEntity drone = placeDrone();
        UUID id = drone.m_20148_();
        // A plain remote linked to the drone is not a coordinate strike remote.
        assertTrue(run("/give shahedwarfare:remote_controller", "rightclick").contains("Привязан"));
        assertTrue(send(new SetStrikeTargetPacket(id, 1, 70, 3, 100, false))
                .contains("Нет привязанного дрона"));
        // After this link the same kind of message is refused for its range, not for the remote.
        run("/give shahedwarfare:coordinate_strike_remote", "rightclick");
        assertTrue(send(new SetStrikeTargetPacket(id, 30_000_001, 70, 3, 100, false))
                .contains("Проверь координаты"));
        assertFalse(drone.hasStrikeTarget());
        assertEquals(DroneState.GROUND, drone.getDroneState());
        // 30_000_000 passes where 30_000_001 failed, so the limit includes 30_000_000.
        assertTrue(send(new SetStrikeTargetPacket(id, 30_000_000, 70, 3, 100, false))
                .contains("БПЛА взведён"));
        assertEquals(30_000_000, drone.getStrikeTargetX());
    }
}
