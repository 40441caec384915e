package com.yourname.shahedwarfare.client.camera;

import com.yourname.shahedwarfare.client.input.ClientInputHandler;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/** FPV view: the key puts the camera into the drone linked to the held remote and back. */
@Mod.EventBusSubscriber(modid = "shahedwarfare", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FpvCameraHandler {
    public static final KeyMapping FPV_KEY = new KeyMapping("key.shahedwarfare.fpv", GLFW.GLFW_KEY_V,
            "key.categories.shahedwarfare");

    public static boolean fpvEnabled = false;

    public static boolean isFpvActive() {
        return fpvEnabled;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        AbstractShahedEntity drone = ClientInputHandler.findLinkedDrone(mc);
        // A press turns the view on only while a linked drone is in the client level.
        while (FPV_KEY.m_90859_()) {
            fpvEnabled = !fpvEnabled && drone != null;
        }
        // The view turns itself off once the drone or the remote is gone.
        if (drone == null) fpvEnabled = false;
        Entity camera = fpvEnabled ? drone : mc.f_91074_;
        if (camera != null && mc.m_91288_() != camera) mc.m_91118_(camera);
    }
}
