/*
 * Draws the remote-control HUD for a linked drone after the vanilla hotbar overlay, choosing
 * between a hint, a lost-signal message, a ground status line or the full flight display. For a
 * flying or crashing drone it computes one interference value from distance, the shared
 * externalJamming level and blocks along the sight line. That value is then passed to every
 * drawing helper, where it degrades colours and opacity, randomly hides panels, garbles text and
 * drives an animated static texture. Static state holds a short-lived path-loss cache and a lazily
 * created noise texture, and the noise image is updated in place from its previous contents each
 * frame.
 */
package com.yourname.shahedwarfare.client.hud;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;
import com.yourname.shahedwarfare.client.camera.FpvCameraHandler;
import com.yourname.shahedwarfare.client.input.ClientInputHandler;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;
import com.yourname.shahedwarfare.entity.Geranium2Entity;
import com.yourname.shahedwarfare.entity.Geranium4Entity;
import com.yourname.shahedwarfare.entity.LutikEntity;
import com.yourname.shahedwarfare.item.AdminTestRemoteItem;
import com.yourname.shahedwarfare.item.RemoteControllerItem;

import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * HUD overlay для оператора FPV.
 *
 * Вместо обычной шкалы силы сигнала используются единые помехи.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShahedHudOverlay {

    /**
     * Shared by the HUD shake, shouldDraw, glitchText and the heavy-jamming message, so their
     * outcomes change from frame to frame; the noise texture uses its own seeded Random instead.
     */
    private static final Random RNG = new Random();

    /**
     * Below CLEAN_RANGE distance adds nothing to interference; between CLEAN_RANGE and MAX_RANGE
     * the distance term grows quadratically.
     */
    private static final float CLEAN_RANGE = 48.0f;
    private static final float MAX_RANGE = 220.0f;
    /**
     * Public and mutable so other code can raise it; it is weighted by 1.35, so about 0.74 alone
     * already saturates interference at 1.
     */
    public static float externalJamming = 0.0f;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Reacting only after the hotbar overlay makes the HUD draw once per frame instead of once
        // per overlay layer.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) return;
        if (mc.options.hideGui) return;

        ItemStack remote = getRemote(player);
        if (remote == null) return;

        UUID linkedId = null;
        if (remote.getItem() instanceof RemoteControllerItem) {
            linkedId = RemoteControllerItem.getLinkedDrone(remote);
        } else if (remote.getItem() instanceof AdminTestRemoteItem) {
            linkedId = AdminTestRemoteItem.getLinkedDrone(remote);
        }
        // A held remote that stores no drone id only gets the not-linked hint.
        if (linkedId == null) {
            drawUnlinkedHint(event.getGuiGraphics(), mc.font,
                    event.getWindow().getGuiScaledWidth(),
                    event.getWindow().getGuiScaledHeight());
            return;
        }

        AbstractShahedEntity drone = findDrone(mc, linkedId);
        // A linked id whose entity cannot be found on the client is shown as lost signal.
        if (drone == null) {
            drawLostSignal(event.getGuiGraphics(), mc.font,
                    event.getWindow().getGuiScaledWidth(),
                    event.getWindow().getGuiScaledHeight());
            return;
        }

        AbstractShahedEntity.DroneState state = drone.getDroneState();

        // Дрон на земле
        if (state != AbstractShahedEntity.DroneState.FLYING &&
                state != AbstractShahedEntity.DroneState.CRASHING) {
            drawGroundStatus(event.getGuiGraphics(), mc.font, drone,
                    event.getWindow().getGuiScaledWidth(),
                    event.getWindow().getGuiScaledHeight());
            return;
        }

        float dist = drone.distanceTo(player);
        float jamming = calculateInterference(dist, externalJamming);
        float wallLoss = estimatePathLoss(player, drone);
        // Combines the two losses as independent attenuations rather than adding them, so the
        // result stays within 0..1; for example 0.25 interference and 0.2 wall loss give 1 - 0.75
        // * 0.8 = 0.4.
        jamming = 1.0F - (1.0F - jamming) * (1.0F - wallLoss);

        renderFullHud(event.getGuiGraphics(), mc, drone, dist, jamming,
                event.getWindow().getGuiScaledWidth(),
                event.getWindow().getGuiScaledHeight());
    }

    /**
     * Noise advances one frame per 50 ms, so the static pattern changes at most 20 times per
     * second however fast the HUD renders.
     */
    private static final long NOISE_FRAME_NANOS = 50_000_000L;
    /**
     * Path-loss cache: the time of the last ray sample, the drone it was for, the block positions
     * of both ends and the result.
     */
    private static long pathLossSampleNanos;
    private static UUID pathLossDroneId;
    private static BlockPos pathLossPlayerPos;
    private static BlockPos pathLossDronePos;
    private static float cachedPathLoss;

    /**
     * Помехи от дальности и внешнего подавления: до CLEAN_RANGE почти чисто,
     * дальше квадратично растут до MAX_RANGE.
     */
    public static float calculateInterference(float distance, float jamming) {
        float baseStatic = 0.008f;
        float distFactor = 0.0f;
        if (distance > CLEAN_RANGE) {
            distFactor = Mth.clamp((distance - CLEAN_RANGE) / (MAX_RANGE - CLEAN_RANGE), 0.0f, 1.0f);
            distFactor *= distFactor;
        }
        float total = baseStatic + distFactor * 0.97f + jamming * 1.35f;
        return Mth.clamp(total, 0.0f, 1.0f);
    }

    /**
     * Ослабление сигнала блоками на линии между игроком и дроном.
     * Результат кэшируется, пока позиции не меняются.
     */
    private static float estimatePathLoss(LocalPlayer player, AbstractShahedEntity drone) {
        long now = System.nanoTime();
        BlockPos playerBlock = BlockPos.containing(player.getX(), player.getEyeY(), player.getZ());
        BlockPos droneBlock = drone.blockPosition();
        // The cached result is reused only within 150 ms and only if the drone and the block
        // positions of both ends are unchanged; any difference forces a new ray sample.
        if (now - pathLossSampleNanos < 150_000_000L && drone.getUUID().equals(pathLossDroneId)
                && playerBlock.equals(pathLossPlayerPos) && droneBlock.equals(pathLossDronePos)) {
            return cachedPathLoss;
        }

        Vec3 from = player.getEyePosition();
        Vec3 to = drone.getBoundingBox().getCenter();
        Vec3 ray = to.subtract(from);
        double distance = ray.length();
        // Under two blocks apart no blocks are sampled and the loss is zero.
        if (distance < 2.0D) {
            cachedPathLoss = 0.0f;
        } else {
            // Samples about every 1.5 blocks, capped at 180 samples; the loop skips i = 0 and i =
            // steps, so the player's eye block and the drone's centre block are never counted. For
            // a 30-block ray there are 20 steps and 19 samples.
            int steps = Mth.clamp((int) Math.ceil(distance / 1.5D), 1, 180);
            float loss = 0.0f;
            for (int i = 1; i < steps; i++) {
                double t = (double) i / steps;
                BlockPos pos = BlockPos.containing(from.x + ray.x * t, from.y + ray.y * t, from.z + ray.z * t);
                BlockState state = player.level().getBlockState(pos);
                // A block hit by several samples is counted once per sample, so thick or diagonal
                // walls weigh more.
                if (state.isAir()) continue;

                float materialLoss;
                if (state.is(BlockTags.LEAVES) || state.getBlock() instanceof GlassBlock) {
                    materialLoss = 0.008f;
                } else if (!state.getFluidState().isEmpty()) {
                    materialLoss = 0.012f;
                } else {
                    materialLoss = state.canOcclude() ? 0.045f : 0.018f;
                }

                // Each block multiplies the remaining signal; two solid opaque blocks give 1 -
                // 0.955 * 0.955, about 0.088 loss.
                loss = 1.0f - (1.0f - loss) * (1.0f - materialLoss);
                // Stopping at 0.72 keeps walls from blanking the link by themselves and ends the
                // scan early.
                if (loss >= 0.72f) {
                    loss = 0.72f;
                    break;
                }
            }
            cachedPathLoss = loss;
        }

        // The cache is refreshed on both branches, including the short-distance case.
        pathLossSampleNanos = now;
        pathLossDroneId = drone.getUUID();
        pathLossPlayerPos = playerBlock;
        pathLossDronePos = droneBlock;
        return cachedPathLoss;
    }

    /**
     * Полный HUD управления дроном с учётом помех.
     */
    private static void renderFullHud(GuiGraphics g, Minecraft mc, AbstractShahedEntity drone,
                                      float dist, float interf, int sw, int sh) {
        Font font = mc.font;

        if (FpvCameraHandler.isFpvActive()) {
            // Alpha runs from 0x0D with no interference up to 0x26 at full interference over a
            // grey tint.
            int wash = (int)(0x0D + interf * 0x19);
            g.fill(0, 0, sw, sh, (wash << 24) | 0x808080);
        }
        drawNoiseOverlay(g, sw, sh, interf);
        if (interf > 0.92f) {
            drawHeavyJamming(g, font, sw, sh, interf);
        }

        // Случайное дрожание HUD, растущее с помехами
        int shakeX = 0;
        int shakeY = 0;
        // The cast truncates toward zero, so at low interference the offset is always 0; only when
        // amp exceeds 1 (interference above about 0.59) can it be -1 or +1 pixel.
        float amp = 0.35f + interf * 1.10f;
        shakeX = (int)((RNG.nextFloat() - 0.5f) * amp * 2);
        shakeY = (int)((RNG.nextFloat() - 0.5f) * amp * 2);

        int cx = sw / 2 + shakeX;
        int cy = sh / 2 + shakeY;

        // Авиагоризонт
        if (interf < 0.85f) {
            drawHorizon(g, cx, cy, drone.getXRot(), drone.getYRot(), drone.getBank(), interf);
        }

        // Полоса данных сверху
        if (shouldDraw(interf, 0.9f)) {
            drawTopBar(g, font, drone, dist, cx, 12 + shakeY, interf);
        }

        // Левая панель — топливо + тяга
        if (shouldDraw(interf, 0.75f)) {
            drawLeftPanel(g, font, drone, 16 + shakeX, sh / 2 - 40 + shakeY, interf);
        }

        // Правая панель — повреждения
        if (shouldDraw(interf, 0.75f)) {
            drawRightPanel(g, font, drone, sw - 110 + shakeX, sh / 2 - 40 + shakeY, interf);
        }

        // Предупреждения
        drawWarnings(g, font, drone, dist, interf, cx, sh - 48 + shakeY);

        if (FpvCameraHandler.isFpvActive()) {
            g.drawString(font, "§a● FPV", 8, 8, 0xFF44FF44, true);
        }
    }

    /**
     * Авиагоризонт: смещение линии по тангажу, поворот по крену.
     */
    private static void drawHorizon(GuiGraphics g, int cx, int cy, float pitch, float yaw, float bank, float interf) {
        // Translating to the centre, rotating and translating back rolls the whole instrument
        // around the crosshair by the bank angle; popPose restores the matrix for later drawing.
        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        g.pose().mulPose(Axis.ZP.rotationDegrees(bank));
        g.pose().translate(-cx, -cy, 0);

        int w = 90, h = 50;
        // Фон
        int alpha = (int)((1.0f - interf * 0.6f) * 0x8C);
        g.fill(cx - w/2 - 2, cy - h/2 - 2, cx + w/2 + 2, cy + h/2 + 2,
                (alpha << 24) | 0x0A0A12);

        // Pitch is scaled by 0.7 and clamped to 22 pixels, so a pitch of 20 moves the line up 14
        // pixels and any pitch past about 31 degrees pins it.
        float pitchOffset = Mth.clamp(pitch * 0.7f, -22, 22);
        int horizonY = cy - (int)pitchOffset;

        // Небо / земля с помехами
        int skyAlpha = (int)((1.0f - interf * 0.5f) * 0x64);
        int groundAlpha = (int)((1.0f - interf * 0.5f) * 0x6E);
        g.fill(cx - w/2, cy - h/2, cx + w/2, horizonY, (skyAlpha << 24) | 0x3A6EA5);
        g.fill(cx - w/2, horizonY, cx + w/2, cy + h/2, (groundAlpha << 24) | 0x5C4033);

        // Линия горизонта
        int lineAlpha = (int)((1.0f - interf) * 0xDC);
        g.fill(cx - 28, horizonY, cx + 28, horizonY + 1, (lineAlpha << 24) | 0xE0E0E0);

        // Перекрестие
        g.fill(cx - 14, cy - 1, cx - 4, cy + 1, 0xFFE8C84A);
        g.fill(cx + 4, cy - 1, cx + 14, cy + 1, 0xFFE8C84A);
        g.fill(cx - 1, cy - 1, cx + 1, cy + 1, 0xFFE8C84A);

        g.pose().popPose();
    }

    private static void drawTopBar(GuiGraphics g, Font font, AbstractShahedEntity drone, float dist, int cx, int y, float interf) {
        // Movement per tick times 20 ticks gives blocks per second.
        float speed = (float) drone.getDeltaMovement().length() * 20;
        int alt = (int) drone.getY();
        // wrapDegrees yields -180..180, and adding 360 to negatives maps the heading to 0..359, so
        // a yaw of -90 shows as 270.
        int heading = Mth.floor(Mth.wrapDegrees(drone.getYRot()));
        if (heading < 0) heading += 360;

        String spd = glitchText(String.format("SPD %.1f", speed), interf);
        String altS = glitchText(String.format("ALT %d", alt), interf);
        String hdg = glitchText(String.format("HDG %03d", heading), interf);
        String dstS = glitchText(String.format("RNG %.0f", dist), interf);

        int color = interferenceColor(interf);
        drawCentered(g, font, spd, cx - 90, y, color);
        drawCentered(g, font, altS, cx - 30, y, color);
        drawCentered(g, font, hdg, cx + 30, y, color);
        drawCentered(g, font, dstS, cx + 95, y, color);
    }

    private static void drawLeftPanel(GuiGraphics g, Font font, AbstractShahedEntity drone, int x, int y, float interf) {
        // Capacity depends on the drone subclass, with 100 as the default; for example fuel 85 on
        // a Geranium4Entity shows as 50 percent.
        float fuel = drone.getFuel();
        float maxFuel = 100f;
        if (drone instanceof Geranium2Entity) maxFuel = 120f;
        if (drone instanceof Geranium4Entity) maxFuel = 170f;
        if (drone instanceof LutikEntity) maxFuel = 95f;

        float thr = ClientInputHandler.getCurrentThrottle();
        int color = interferenceColor(interf);

        g.drawString(font, glitchText("FUEL", interf), x, y, color, true);
        // drawBar clamps the fraction, but the percentage text beside it does not.
        drawBar(g, x, y + 10, 70, 6, fuel / maxFuel, 0xFF3DDC84, 0xFF222222, interf);
        g.drawString(font, glitchText(String.format("%.0f%%", fuel / maxFuel * 100), interf), x + 74, y + 8, color, true);

        g.drawString(font, glitchText("THR", interf), x, y + 26, color, true);
        drawBar(g, x, y + 36, 70, 6, thr, 0xFFE8C84A, 0xFF222222, interf);
        g.drawString(font, glitchText(String.format("%.0f%%", thr * 100), interf), x + 74, y + 34, color, true);
    }

    private static void drawRightPanel(GuiGraphics g, Font font, AbstractShahedEntity drone, int x, int y, float interf) {
        int color = interferenceColor(interf);
        int ok = 0xFF3DDC84;
        int bad = 0xFFE05555;

        g.drawString(font, glitchText("SYSTEMS", interf), x, y, color, true);
        // Each line's colour comes from the part's own status, not from interference, so damage
        // stays red or green while the text may still be garbled.
        String lw = drone.hasLeftWing() ? "L-WING OK" : "L-WING LOST";
        String rw = drone.hasRightWing() ? "R-WING OK" : "R-WING LOST";
        String eng = drone.hasEngine() ? "ENGINE OK" : "ENGINE OUT";

        g.drawString(font, glitchText(lw, interf), x, y + 12, drone.hasLeftWing() ? ok : bad, true);
        g.drawString(font, glitchText(rw, interf), x, y + 24, drone.hasRightWing() ? ok : bad, true);
        g.drawString(font, glitchText(eng, interf), x, y + 36, drone.hasEngine() ? ok : bad, true);

        String state = drone.getDroneState().name();
        g.drawString(font, glitchText(state, interf), x, y + 52, color, true);
    }

    private static void drawWarnings(GuiGraphics g, Font font, AbstractShahedEntity drone, float dist, float interf, int cx, int y) {
        StringBuilder warn = new StringBuilder();
        // The § sequences are Minecraft formatting codes that colour each warning inside the one
        // combined string.
        if (drone.getFuel() < 20) warn.append("§cLOW FUEL  ");
        if (!drone.hasLeftWing() || !drone.hasRightWing()) warn.append("§cWING DAMAGE  ");
        if (!drone.hasEngine()) warn.append("§cENGINE FAIL  ");
        if (drone.getDroneState() == AbstractShahedEntity.DroneState.CRASHING) warn.append("§4STALL  ");
        if (interf > 0.55f) warn.append("§eSIGNAL WEAK  ");
        if (interf > 0.80f) warn.append("§cJAMMING  ");
        if (dist > 198) warn.append("§cOUT OF RANGE  ");

        // With no warnings, neither the background box nor the text is drawn.
        if (warn.length() == 0) return;
        String text = glitchText(warn.toString(), interf);
        // The width is measured after glitching, so the box fits the text actually drawn.
        int w = font.width(text);
        g.fill(cx - w/2 - 4, y - 2, cx + w/2 + 4, y + 10, 0xAA000000);
        g.drawString(font, text, cx - w / 2, y, 0xFFFFFFFF, true);
    }

    /**
     * The noise is generated at this low resolution and stretched over the whole screen by blit.
     */
    private static final int NOISE_WIDTH = 256;
    private static final int NOISE_HEIGHT = 144;
    private static final long NOISE_SEED = 0x51A7D07L;

    private static NativeImage noiseImage;
    private static DynamicTexture noiseTexture;
    private static ResourceLocation noiseTextureId;
    /**
     * Starting at Long.MIN_VALUE makes the first call always generate a frame.
     */
    private static long noiseFrame = Long.MIN_VALUE;

    private static void drawNoiseOverlay(GuiGraphics g, int sw, int sh, float interf) {
        if (sw <= 0 || sh <= 0) return;

        float strength = Mth.clamp(interf, 0.0f, 1.0f);
        // Several render frames within one 50 ms slot reuse the same uploaded texture.
        long frame = System.nanoTime() / NOISE_FRAME_NANOS;
        ensureNoiseTexture();

        if (noiseFrame != frame) {
            noiseFrame = frame;
            updateNoiseTexture(strength, frame);
        }

        // Resets the shader colour so a tint left by earlier drawing does not colour the static.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        g.blit(noiseTextureId, 0, 0, sw, sh, 0.0f, 0.0f, NOISE_WIDTH, NOISE_HEIGHT,
                NOISE_WIDTH, NOISE_HEIGHT);
    }

    private static void ensureNoiseTexture() {
        // The image, texture and registered id are created once and then reused for the rest of
        // the session.
        if (noiseTexture != null) return;

        Minecraft minecraft = Minecraft.getInstance();
        noiseImage = new NativeImage(NOISE_WIDTH, NOISE_HEIGHT, true);
        noiseTexture = new DynamicTexture(noiseImage);
        noiseTextureId = minecraft.getTextureManager()
                .register("shahedwarfare_fpv_signal_noise", noiseTexture);
    }

    private static void updateNoiseTexture(float strength, long frame) {
        // Seeding from the frame number gives each 50 ms slot its own pattern.
        Random random = new Random(NOISE_SEED ^ (frame * 0x9E3779B97F4A7C15L));
        // The exponent keeps weak interference nearly clean; at strength 0.5 the density is about
        // 0.058 per pixel, and at 1 it is about 0.17.
        double signalCurve = Math.pow(strength, 1.55D);
        double grainDensity = 0.00012D + signalCurve * 0.170D;
        float refreshRate = 0.22f + strength * 0.52f;
        int[] breakupRows = new int[NOISE_HEIGHT];
        int[] breakupStart = new int[NOISE_HEIGHT];
        int[] breakupEnd = new int[NOISE_HEIGHT];

        // Above 0.30 strength, horizontal tears are added; at 0.5 that means 3 tears of 1 to 2
        // rows each, spanning 20 to 100 percent of the width from a random start. A later tear on
        // the same row overwrites the earlier span.
        if (strength > 0.30f) {
            int tears = 1 + (int)(strength * 5.0f);
            for (int i = 0; i < tears; i++) {
                int y = random.nextInt(NOISE_HEIGHT);
                int height = 1 + random.nextInt(1 + (int)(strength * 3.0f));
                int start = random.nextInt(NOISE_WIDTH);
                int end = Math.min(NOISE_WIDTH,
                        start + Math.max(10, (int)(NOISE_WIDTH * (0.20f + random.nextFloat() * 0.80f))));
                for (int row = y; row < Math.min(NOISE_HEIGHT, y + height); row++) {
                    breakupRows[row] = 1;
                    breakupStart[row] = start;
                    breakupEnd[row] = end;
                }
            }
        }

        for (int y = 0; y < NOISE_HEIGHT; y++) {
            for (int x = 0; x < NOISE_WIDTH; x++) {
                int old = noiseImage.getPixelRGBA(x, y);
                int alpha = (old >>> 24) & 0xFF;
                boolean inTear = breakupRows[y] != 0 && x >= breakupStart[y] && x < breakupEnd[y];

                // A pixel is redrawn when it falls within the refresh chance (0.22 to 0.74) or
                // lies inside a tear; otherwise its previous value is kept and faded.
                if (random.nextFloat() < refreshRate || inTear) {
                    double density = grainDensity * (inTear ? 2.8D : 1.0D);
                    if (random.nextDouble() < density) {
                        int red;
                        int green;
                        int blue;
                        int tone = random.nextInt(100);
                        // Tone split: 43 percent bright grain, 33 percent dark, 21 percent mid
                        // grey and 3 percent a red-blue tint with low green.
                        if (tone < 43) {
                            red = green = blue = 205 + random.nextInt(26);
                        } else if (tone < 76) {
                            red = green = blue = 22 + random.nextInt(28);
                        } else if (tone < 97) {
                            red = green = blue = 70 + random.nextInt(130);
                        } else {
                            red = 100 + random.nextInt(156);
                            green = random.nextInt(100);
                            blue = 100 + random.nextInt(156);
                        }

                        // The base alpha 26..116 is scaled from a quarter up to full by strength.
                        alpha = (int)((26 + random.nextInt(91)) * (0.25f + strength * 0.75f));
                        if (inTear && random.nextFloat() < 0.12f) {
                            red = green = blue = random.nextBoolean() ? 255 : 0;
                            alpha = Math.min(210, alpha + 70);
                        }

                        noiseImage.setPixelRGBA(x, y, packAbgr(red, green, blue, alpha));
                        continue;
                    }

                    // A refreshed pixel that gets no grain is cleared, unless the tear flash below
                    // overwrites it.
                    alpha = 0;
                } else {
                    // Pixels that are not refreshed keep their colour but lose 13 to 30 percent of
                    // their alpha, so old grain fades over a few frames instead of vanishing at
                    // once.
                    alpha = (int)(alpha * (0.70f + random.nextFloat() * 0.17f));
                }

                if (inTear && random.nextFloat() < 0.10f) {
                    int value = random.nextBoolean() ? 235 : 8;
                    noiseImage.setPixelRGBA(x, y, packAbgr(value, value, value, 55 + random.nextInt(90)));
                } else if (alpha == 0) {
                    noiseImage.setPixelRGBA(x, y, 0);
                } else {
                    noiseImage.setPixelRGBA(x, y, (old & 0x00FFFFFF) | (alpha << 24));
                }
            }
        }

        // The blur writes back into noiseImage, so the next frame starts from the softened pixels
        // and blur builds up on grain that persists.
        softenNoiseImage();
        noiseTexture.upload();
    }

    private static void softenNoiseImage() {
        // A copy is needed because the blur writes into the same image it reads from.
        int[] source = new int[NOISE_WIDTH * NOISE_HEIGHT];
        int[] kernel = {1, 2, 1};
        for (int y = 0; y < NOISE_HEIGHT; y++) {
            for (int x = 0; x < NOISE_WIDTH; x++) {
                source[y * NOISE_WIDTH + x] = noiseImage.getPixelRGBA(x, y);
            }
        }

        for (int y = 0; y < NOISE_HEIGHT; y++) {
            for (int x = 0; x < NOISE_WIDTH; x++) {
                int weightedAlpha = 0;
                int weightedRed = 0;
                int weightedGreen = 0;
                int weightedBlue = 0;

                // The 3x3 weights are the product of 1-2-1 rows and columns, summing to 16; edge
                // samples are clamped to the border. An isolated pixel with alpha 100 becomes 25
                // at its centre, 12 at its side neighbours and 6 at its corners.
                for (int ky = -1; ky <= 1; ky++) {
                    int sy = Mth.clamp(y + ky, 0, NOISE_HEIGHT - 1);
                    for (int kx = -1; kx <= 1; kx++) {
                        int sx = Mth.clamp(x + kx, 0, NOISE_WIDTH - 1);
                        int weight = kernel[kx + 1] * kernel[ky + 1];
                        int pixel = source[sy * NOISE_WIDTH + sx];
                        int alpha = (pixel >>> 24) & 0xFF;
                        weightedAlpha += alpha * weight;
                        // Colour is weighted by alpha, so transparent neighbours do not pull grain
                        // toward black.
                        weightedRed += (pixel & 0xFF) * alpha * weight;
                        weightedGreen += ((pixel >>> 8) & 0xFF) * alpha * weight;
                        weightedBlue += ((pixel >>> 16) & 0xFF) * alpha * weight;
                    }
                }

                int alpha = weightedAlpha / 16;
                if (weightedAlpha == 0 || alpha == 0) {
                    noiseImage.setPixelRGBA(x, y, 0);
                    continue;
                }

                int red = weightedRed / weightedAlpha;
                int green = weightedGreen / weightedAlpha;
                int blue = weightedBlue / weightedAlpha;
                noiseImage.setPixelRGBA(x, y, packAbgr(red, green, blue, alpha));
            }
        }
    }

    /**
     * NativeImage pixels are packed with red in the low byte, matching the byte order the blur
     * reads.
     */
    private static int packAbgr(int red, int green, int blue, int alpha) {
        return (alpha << 24) | (blue << 16) | (green << 8) | red;
    }

    /**
     * Тяжёлые помехи: затемнение экрана и периодически мигающая надпись о потере связи.
     */
    private static void drawHeavyJamming(GuiGraphics g, Font font, int sw, int sh, float interf) {
        // Darkening rises linearly from 0 at 0.92 to 0x22 at 1.0; at 0.96 it is 17.
        int alpha = (int)(((interf - 0.92f) / 0.08f) * 0x22);
        alpha = Mth.clamp(alpha, 0, 0x22);
        g.fill(0, 0, sw, sh, alpha << 24);

        // A 450 ms pulse shows the message one pulse in four, and only above 0.975.
        long pulse = System.nanoTime() / 450_000_000L;
        if (interf > 0.975f && pulse % 4L == 0L) {
            String msg = RNG.nextBoolean() ? "§cNO SIGNAL" : "§4CONNECTION LOST";
            int w = font.width(msg);
            g.drawString(font, msg, sw / 2 - w / 2, sh / 2 - 4, 0xFFFF4444, true);
        }
    }

    /**
     * Искажение текста при помехах: часть символов заменяется случайными знаками.
     */
    private static String glitchText(String text, float interf) {
        // Below 0.35 text is never changed; above that, it is garbled only when a random roll is
        // at most interf * 0.7, so 35 percent of the time at 0.5.
        if (interf < 0.35f || text == null) return text;
        if (RNG.nextFloat() > interf * 0.7f) return text;

        char[] chars = text.toCharArray();
        // Makes 1 to 4 replacement attempts at random positions, so the same position can be hit
        // twice; spaces and § characters are left as they are.
        int glitches = 1 + (int)(interf * 3);
        for (int i = 0; i < glitches; i++) {
            int idx = RNG.nextInt(chars.length);
            if (chars[idx] != ' ' && chars[idx] != '§') {
                chars[idx] = (char)('#' + RNG.nextInt(10));
            }
        }
        return new String(chars);
    }

    /**
     * Always draws below 70 percent of the threshold; past that, the chance of drawing is 1 -
     * (interf - threshold / 2). With threshold 0.75 at interference 0.9, that is about 47.5
     * percent per frame.
     */
    private static boolean shouldDraw(float interf, float threshold) {
        if (interf < threshold * 0.7f) return true;
        return RNG.nextFloat() > (interf - threshold * 0.5f);
    }

    private static int interferenceColor(float interf) {
        if (interf < 0.3f) return 0xFFD0D0D0;
        if (interf < 0.6f) return 0xFFE0C060;
        return 0xFFE06060;
    }

    private static void drawBar(GuiGraphics g, int x, int y, int w, int h,
                                float value, int fillColor, int bgColor, float interf) {
        value = Mth.clamp(value, 0, 1);
        // Bars fade to about half opacity at full interference, and the given colours' own alpha
        // is replaced.
        int alpha = (int)((1.0f - interf * 0.5f) * 0xFF);
        int bg = (alpha << 24) | (bgColor & 0x00FFFFFF);
        int fill = (alpha << 24) | (fillColor & 0x00FFFFFF);

        g.fill(x, y, x + w, y + h, bg);
        // The fill width is truncated, so a value under 1/70 shows no fill.
        g.fill(x, y, x + (int)(w * value), y + h, fill);
        int border = (alpha << 24) | 0x555555;
        g.fill(x, y, x + w, y + 1, border);
        g.fill(x, y + h - 1, x + w, y + h, border);
    }

    private static void drawCentered(GuiGraphics g, Font font, String text, int x, int y, int color) {
        g.drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    private static void drawUnlinkedHint(GuiGraphics g, Font font, int sw, int sh) {
        String t = "§8Пульт не привязан";
        // Shows that the remote is not linked, just above the hotbar.
        g.drawString(font, t, sw / 2 - font.width(t) / 2, sh - 60, 0xFF888888, true);
    }

    private static void drawLostSignal(GuiGraphics g, Font font, int sw, int sh) {
        String t = "§cНЕТ СВЯЗИ С ДРОНОМ";
        g.drawString(font, t, sw / 2 - font.width(t) / 2, sh / 2, 0xFFFF4444, true);
    }

    private static void drawGroundStatus(GuiGraphics g, Font font, AbstractShahedEntity drone, int sw, int sh) {
        String t = "§7Дрон на земле | ПКМ — запуск";
        // The low-fuel message below 5 replaces the launch hint.
        if (drone.getFuel() < 5) t = "§cМало топлива";
        g.drawString(font, t, sw / 2 - font.width(t) / 2, sh - 60, 0xFFCCCCCC, true);
    }

    private static ItemStack getRemote(LocalPlayer player) {
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        // The main hand wins when both hands hold a remote.
        if (main.getItem() instanceof RemoteControllerItem || main.getItem() instanceof AdminTestRemoteItem) return main;
        if (off.getItem() instanceof RemoteControllerItem || off.getItem() instanceof AdminTestRemoteItem) return off;
        return null;
    }

    private static AbstractShahedEntity findDrone(Minecraft mc, UUID id) {
        if (mc.level == null || mc.player == null) return null;
        // Entities loaded for rendering are checked first, followed by a search within 256 blocks
        // of the player; a matching id on a non-drone entity is skipped.
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e.getUUID().equals(id) && e instanceof AbstractShahedEntity d) return d;
        }
        AABB box = mc.player.getBoundingBox().inflate(256);
        for (AbstractShahedEntity d : mc.level.getEntitiesOfClass(AbstractShahedEntity.class, box)) {
            if (d.getUUID().equals(id)) return d;
        }
        return null;
    }
}
