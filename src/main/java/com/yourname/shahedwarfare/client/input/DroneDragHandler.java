/*
 * Lets the local player grab a drone with an empty hand by right-clicking it, then carry it along
 * the look ray or rotate it in place, and mirrors each step to the server. A right-button press
 * records the drone's UUID, the distance from eye to hit point and the offset from the hit point
 * to the drone. While the button stays held, the client tick moves the drone every tick, and
 * scrolling changes the carry distance. All drag state lives in static fields, so one drone at
 * most is dragged at a time. Each end of a drag sends RELEASE when the drone can be found, then
 * calls clearDrag.
 */
package com.yourname.shahedwarfare.client.input;

import com.yourname.shahedwarfare.client.camera.FpvCameraHandler;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.ShahedHitboxPart;
import com.yourname.shahedwarfare.network.DroneDragPacket;
import com.yourname.shahedwarfare.network.ModNetwork;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DroneDragHandler {
    /**
     * Null when no drag is active; every handler checks it first, so it also serves as the
     * drag-in-progress flag.
     */
    private static UUID draggingId;
    /**
     * Vector from the grabbed point to the drone's position. Adding it to the look-ray point keeps
     * the grabbed spot under the crosshair.
     */
    private static Vec3 grabOffset = Vec3.f_82478_;
    private static double grabDistance;
    /**
     * Orientation owned by the drag. It is applied to the drone each tick and sent in every
     * packet, including START and RELEASE.
     */
    private static float draggedYaw;
    private static float draggedPitch;
    private static float draggedBank;
    /**
     * Player look angles from the previous tick; the tick handler turns their change into Tab-mode
     * rotation.
     */
    private static float previousPlayerYaw;
    private static float previousPlayerPitch;

    private DroneDragHandler() {}

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return;
        Minecraft mc = Minecraft.m_91087_();
        // Ignored while a screen is open or the FPV camera is on, the same guard the scroll and
        // tick handlers use.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null || FpvCameraHandler.fpvEnabled) return;

        if (event.getAction() == GLFW.GLFW_PRESS && draggingId == null && mc.f_91074_.m_21205_().m_41619_()
                && mc.f_91077_ instanceof EntityHitResult hit) {
            Entity target = hit.m_82443_();
            // Clicking a hitbox part resolves to its parent drone, so any part of the model can be
            // grabbed.
            AbstractShahedEntity drone = target instanceof AbstractShahedEntity direct ? direct :
                    target instanceof ShahedHitboxPart part ? part.getParentDrone() : null;
            if (drone == null || !canDrag(drone) || drone.isPlayerDragged()) return;
            Vec3 eye = mc.f_91074_.m_146892_();
            Vec3 contact = hit.m_82450_();
            // Clamped to 1..7: a hit 12 blocks away is carried at 7, one at 0.5 is carried at 1.
            grabDistance = Mth.m_14008_(eye.m_82554_(contact), 1.0, 7.0);
            // Drone position minus contact: a drone at (10,64,10) hit at (10,64.5,9) gives
            // (0,-0.5,1).
            grabOffset = drone.m_20182_().m_82546_(contact);
            draggedYaw = drone.m_146908_();
            draggedPitch = drone.m_146909_();
            draggedBank = drone.getBank();
            // Seeded here so the first tick sees no mouse movement, not the turn made since the
            // last drag.
            previousPlayerYaw = mc.f_91074_.m_146908_();
            previousPlayerPitch = mc.f_91074_.m_146909_();
            draggingId = drone.m_20148_();
            send(DroneDragPacket.Action.START, drone, drone.m_20182_());
            // Cancelled so the right-click is not also handled as a normal click.
            event.setCanceled(true);
        } else if (event.getAction() == GLFW.GLFW_RELEASE && draggingId != null) {
            // If the drone can no longer be found, no packet is sent, but local state is still
            // cleared.
            AbstractShahedEntity drone = findDrone(mc, draggingId);
            if (drone != null) send(DroneDragPacket.Action.RELEASE, drone, drone.m_20182_());
            clearDrag();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        if (draggingId == null || !event.isRightDown()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null || FpvCameraHandler.fpvEnabled) return;
        // Scrolling up by 1 brings the drone 0.6 closer. The upper clamp is 9, above the 7 used at
        // grab, so scrolling can push it past the first reach.
        grabDistance = Mth.m_14008_(grabDistance - event.getScrollDelta() * 0.6, 1.0, 9.0);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // END phase only, so this runs once per tick.
        if (event.phase != TickEvent.Phase.END || draggingId == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null || FpvCameraHandler.fpvEnabled) {
            release(mc);
            return;
        }
        long window = mc.m_91268_().m_85439_();
        // Polls the raw button, so the drag ends whenever the button is no longer held, even with
        // no release event in onMouseButton.
        if (GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) != GLFW.GLFW_PRESS) {
            release(mc);
            return;
        }
        AbstractShahedEntity drone = findDrone(mc, draggingId);
        // canDrag is rechecked every tick, so a drone that changes state or locks to a rail
        // mid-drag is let go.
        if (drone == null || !canDrag(drone)) {
            release(mc);
            return;
        }

        boolean tab = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_TAB) == GLFW.GLFW_PRESS;
        boolean shift = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
        // Yaw change is wrapped to -180..180, so turning from 179 to -179 counts as 2, not -358.
        // Pitch change is not wrapped.
        float mouseYaw = Mth.m_14177_(mc.f_91074_.m_146908_() - previousPlayerYaw);
        float mousePitch = mc.f_91074_.m_146909_() - previousPlayerPitch;
        Vec3 target;
        if (tab) {
            // Applied inverted: turning the view right by 10 degrees turns the drone's yaw by -10.
            draggedYaw = Mth.m_14177_(draggedYaw - mouseYaw);
            // With Shift, vertical mouse movement goes to bank, not inverted and wrapped.
            // Otherwise it goes to pitch, inverted and clamped to -180..180 without wrapping.
            if (shift) draggedBank = Mth.m_14177_(draggedBank + mousePitch);
            else draggedPitch = Mth.m_14036_(draggedPitch - mousePitch, -180.0f, 180.0f);
            target = drone.m_20182_(); // Tab mode rotates in place.
        } else {
            // Eye position plus the look vector scaled by grabDistance, then shifted by
            // grabOffset.
            Vec3 rayPoint = mc.f_91074_.m_146892_().m_82549_(mc.f_91074_.m_20154_().m_82490_(grabDistance));
            target = rayPoint.m_82549_(grabOffset);
        }
        // Updated in both modes, so turning Tab on does not apply the look change made while
        // carrying.
        previousPlayerYaw = mc.f_91074_.m_146908_();
        previousPlayerPitch = mc.f_91074_.m_146909_();
        // The pose is set locally and then sent as MOVE. Velocity is zeroed each tick so the drone
        // holds the target between ticks.
        drone.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
        drone.m_146922_(draggedYaw);
        drone.m_146926_(draggedPitch);
        drone.setBank(draggedBank);
        drone.m_20256_(Vec3.f_82478_);
        drone.m_20242_(true);
        send(DroneDragPacket.Action.MOVE, drone, target);
    }

    /**
     * Allowed only while m_213877_() is false, the drone is not rail-locked, and its state is
     * GROUND or ARMED; a FLYING drone cannot be grabbed.
     */
    private static boolean canDrag(AbstractShahedEntity drone) {
        AbstractShahedEntity.DroneState state = drone.getDroneState();
        return !drone.m_213877_() && !drone.isRailLocked()
                && (state == AbstractShahedEntity.DroneState.GROUND || state == AbstractShahedEntity.DroneState.ARMED);
    }

    /**
     * Exit path for aborts found during the tick; it mirrors the release branch of onMouseButton.
     */
    private static void release(Minecraft mc) {
        AbstractShahedEntity drone = findDrone(mc, draggingId);
        if (drone != null) send(DroneDragPacket.Action.RELEASE, drone, drone.m_20182_());
        clearDrag();
    }

    /**
     * Orientation and previous-look fields are kept, since the next grab overwrites them.
     */
    private static void clearDrag() {
        draggingId = null;
        grabOffset = Vec3.f_82478_;
        grabDistance = 0.0;
    }

    /**
     * Every packet carries the dragged yaw, pitch and bank fields, not the drone's own angles.
     */
    private static void send(DroneDragPacket.Action action, AbstractShahedEntity drone, Vec3 position) {
        ModNetwork.CHANNEL.sendToServer(new DroneDragPacket(action, drone.m_20148_(), position.f_82479_, position.f_82480_,
                position.f_82481_, draggedYaw, draggedPitch, draggedBank));
    }

    /**
     * Linear scan of the client level's entities by UUID, run on every drag tick. Returns null
     * when the level or id is null, or when the matching entity is not a drone.
     */
    static AbstractShahedEntity findDrone(Minecraft mc, UUID id) {
        if (mc.f_91073_ == null || id == null) return null;
        for (Entity entity : mc.f_91073_.m_104735_())
            if (entity.m_20148_().equals(id) && entity instanceof AbstractShahedEntity drone) return drone;
        return null;
    }
}
