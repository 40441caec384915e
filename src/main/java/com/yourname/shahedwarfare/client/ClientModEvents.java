/*
 * Client-only mod-bus listeners. They tie each registered entity type to the renderer that draws
 * it, and they register the FPV key mapping so that FpvCameraHandler can poll it.
 */
package com.yourname.shahedwarfare.client;

import com.yourname.shahedwarfare.client.camera.FpvCameraHandler;
import com.yourname.shahedwarfare.entity.client.Geranium2Renderer;
import com.yourname.shahedwarfare.entity.client.Geranium4Renderer;
import com.yourname.shahedwarfare.entity.client.LutikRenderer;
import com.yourname.shahedwarfare.entity.client.ShahedPartRenderer;
import com.yourname.shahedwarfare.registry.ModEntities;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client setup on the mod bus: renderers for every entity and the FPV key. */
@Mod.EventBusSubscriber(modid = "shahedwarfare", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientModEvents {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The ModEntities entries are resolved with get(), which works here because renderer
        // registration fires after the entity types are registered. The constructor reference is
        // called with the renderer context when renderers are built.
        event.registerEntityRenderer(ModEntities.GERANIUM_2.get(), Geranium2Renderer::new);
        event.registerEntityRenderer(ModEntities.GERANIUM_4.get(), Geranium4Renderer::new);
        event.registerEntityRenderer(ModEntities.LUTIK.get(), LutikRenderer::new);
        // Loose parts get the plain textured-box renderer instead of a GeckoLib model renderer.
        event.registerEntityRenderer(ModEntities.SHAHED_PART.get(), ShahedPartRenderer::new);
        // Part boxes are drawn only by PartHitboxDebugRenderer.
        event.registerEntityRenderer(ModEntities.SHAHED_HITBOX.get(), NoopRenderer::new);
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // This registers the same static KeyMapping that FpvCameraHandler polls each client tick.
        // Registering it makes it show up in the controls options with V as its default.
        event.register(FpvCameraHandler.FPV_KEY);
    }
}
