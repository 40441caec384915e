package com.yourname.shahedwarfare;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.yourname.shahedwarfare.entity.AbstractShahedEntity;

import java.util.List;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeEach;

import standin.Game;

/** Each test plays a fresh single-player game with the mod loaded, through the console's commands. */
abstract class GameTestBase {
    protected Game game;

    @BeforeEach
    void startGame() throws Exception {
        game = Game.start();
    }

    /** Runs console lines in order and returns everything they printed. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(game.run(line));
        return out.toString();
    }

    /** The server's drones. */
    protected List<AbstractShahedEntity> drones() {
        return game.serverLevel().entities().stream().filter(e -> e instanceof AbstractShahedEntity && !e.m_213877_())
                .map(e -> (AbstractShahedEntity) e).toList();
    }

    protected AbstractShahedEntity drone() {
        List<AbstractShahedEntity> drones = drones();
        assertEquals(1, drones.size(), "one drone on the server");
        return drones.get(0);
    }

    protected <T extends Entity> List<T> serverEntities(Class<T> type) {
        return game.serverLevel().entities().stream().filter(type::isInstance).filter(e -> !e.m_213877_())
                .map(type::cast).toList();
    }

    /** A Geranium-4 placed with its item on the grass two blocks ahead of the player, at 0.5 64 2.5. */
    protected AbstractShahedEntity placeDrone() {
        run("/give shahedwarfare:geranium_4", "look 0.5 63 4", "rightclick", "tick 5");
        return drone();
    }

    /**
     * A drone placed, refuelled from a canister and linked to a remote controller in the main hand by
     * looking at it; then the player looks away, so a right click launches it.
     */
    protected AbstractShahedEntity linkedFuelledDrone() {
        AbstractShahedEntity drone = placeDrone();
        run("/give shahedwarfare:fuel_canister", "look 0.5 64.3 2.5", "rightclick",
                "/give shahedwarfare:remote_controller", "rightclick", "look 0.5 70 30", "tick 1");
        return drone;
    }

    /** The same drone, launched with the remote and flying. */
    protected AbstractShahedEntity flyingDrone() {
        AbstractShahedEntity drone = linkedFuelledDrone();
        run("rightclick", "tick 1");
        assertEquals(AbstractShahedEntity.DroneState.FLYING, drone.getDroneState());
        return drone;
    }
}
