/*
 * Draws a coloured outline around every ShahedHitboxPart within 128 blocks of the player, once per
 * frame at the AFTER_ENTITIES stage of the level render. Each part's box is shifted by the camera
 * position and coloured by the part's kind. All boxes go through LevelRenderer.m_109646_ into one
 * line buffer, and m_109912_ is called on that buffer after the loop. Nothing is drawn without a
 * level and a player, or when mc.m_91290_().m_114377_() returns false.
 */
package com.yourname.shahedwarfare.client.debug;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.ShahedHitboxPart;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PartHitboxDebugRenderer {

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages in each frame, so without this filter the boxes would
        // be drawn more than once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (!mc.m_91290_().m_114377_()) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        VertexConsumer lineBuffer = bufferSource.m_6299_(RenderType.m_110504_());

        Vec3 cameraPos = event.getCamera().m_90583_();

        // Ищем все наши хитбоксы в радиусе 128 блоков
        List<ShahedHitboxPart> parts = mc.f_91073_.m_45976_(
                ShahedHitboxPart.class,
                mc.f_91074_.m_20191_().m_82400_(128.0)
        );

        for (ShahedHitboxPart part : parts) {
            AbstractShahedEntity drone = part.getParentDrone();
            // A part with no parent drone, or whose drone reports m_213877_, gets no outline.
            if (drone == null || drone.m_213877_()) continue;

            // Рамка части, сдвинутая относительно камеры
            AABB box = part.m_20191_().m_82386_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

            // Цвет (RGB)
            float r = 1.0f, g = 1.0f, b = 1.0f;
            // Any part kind not matched below keeps the white default set above.
            switch (part.getPart()) {
                case BODY         -> { r = 0.3f; g = 0.6f; b = 1.0f; } // синий
                case LEFT_WING    -> { r = 0.2f; g = 1.0f; b = 0.3f; } // зелёный
                case RIGHT_WING   -> { r = 0.2f; g = 0.65f; b = 1.0f; } // голубой
                case ENGINE,
                     PROPELLER    -> { r = 1.0f; g = 0.6f; b = 0.1f; } // оранжевый
                case WARHEAD      -> { r = 1.0f; g = 0.2f; b = 0.2f; } // красный
            }

            // Every outline uses the same 0.95 alpha, and only the RGB comes from the switch.
            LevelRenderer.m_109646_(
                    poseStack,
                    lineBuffer,
                    box,
                    r, g, b, 0.95f
            );
        }

        // m_109912_ is called once, with the same render type the line buffer was taken from,
        // after every box has been added. It is reached even when the part list is empty.
        bufferSource.m_109912_(RenderType.m_110504_());
    }
}
