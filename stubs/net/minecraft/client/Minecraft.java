// Stand-in for the host (Minecraft 1.20.1): the client: its player, level, screen, crosshair target, options and services.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.*;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.*;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_, player;
    public ClientLevel f_91073_, level;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Options f_91066_, options;
    public final Font f_91062_, font;
    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private Entity cameraEntity;
    /**
     * Always 1, where the game gives each frame's fraction of the way between ticks.
     */
    private final float partialTick = 1f;

    public Minecraft() {
        f_91066_ = options = new Options();
        f_91062_ = font = new Font();
        instance = this;
    }

    public static Minecraft m_91087_() { return instance != null ? instance : new Minecraft(); }
    public static Minecraft getInstance() { return m_91087_(); }

    public static void reset() {
        if (instance != null) instance.window.close();
        instance = new Minecraft();
    }

    public void setPlayer(LocalPlayer p) { f_91074_ = player = p; }
    public void setLevel(ClientLevel l) { f_91073_ = level = l; }

    public Window m_91268_() { return window; }
    public SoundManager m_91106_() { return soundManager; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public TextureManager getTextureManager() { return textureManager; }
    public float getPartialTick() { return partialTick; }

    /**
     * Only stores and initialises the screen. The game also calls removed() on the old screen and
     * opens the title screen when given null with no level loaded.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void m_91118_(Entity entity) { cameraEntity = entity; }
    public Entity m_91288_() { return cameraEntity != null ? cameraEntity : f_91074_; }

    /** Crosshair pick from the player's eyes: an entity within 3 blocks before the block hit, else the block within 4.5. */
    public void updateHitResult() {
        if (f_91074_ == null || f_91073_ == null) { f_91077_ = null; return; }
        Vec3 eye = f_91074_.m_146892_();
        HitResult hit = f_91074_.m_19907_(4.5, partialTick, false);
        // Reach is fixed at survival values, where the game reaches farther in creative mode.
        // Entity reach is 3, cut to the distance of the block hit: a block 2 away gives 2, and a
        // miss keeps 3.
        double reach = hit.m_6662_() == HitResult.Type.MISS ? 3.0 : Math.min(3.0, eye.m_82554_(hit.m_82450_()));
        Vec3 ray = f_91074_.m_20154_().m_82490_(reach);
        EntityHitResult entityHit = ProjectileUtil.m_37287_(f_91074_, eye, eye.m_82549_(ray),
                f_91074_.m_20191_().m_82369_(ray).m_82400_(1.0), Entity::m_6087_, Double.MAX_VALUE);
        f_91077_ = entityHit != null ? entityHit : hit;
    }

    /** One frame: entities in view, level stage events, HUD overlays, the screen; saves the GUI layer as PNG; returns a summary. */
    public String renderFrame(Path png) {
        window.pollEvents();
        List<String> out = new ArrayList<>();
        BufferedImage image = new BufferedImage(window.getGuiScaledWidth(), window.getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
        out.add("frame " + png + " (" + image.getWidth() + "x" + image.getHeight() + ")");
        GuiGraphics g = new GuiGraphics(image);
        LevelRenderer.resetCounts();
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        buffers.clear();
        Entity cam = m_91288_();
        if (f_91073_ != null && cam != null) {
            Camera camera = new Camera(cam);
            Vec3 c = camera.m_90583_();
            Frustum frustum = new Frustum(c, camera.look(), 70, image.getWidth() / (double) image.getHeight());
            PoseStack pose = new PoseStack();
            out.add(String.format(Locale.ROOT, "camera %s at %.2f %.2f %.2f", id(cam), c.x, c.y, c.z));
            int noop = 0, noopCulled = 0;
            List<String> culled = new ArrayList<>();
            for (Entity e : f_91073_.m_104735_()) {
                // Never draws the camera entity, while the game still draws it when the camera is
                // detached, as in third person.
                EntityRenderer<? super Entity> r = e == cam ? null : entityRenderDispatcher.m_114382_(e);
                if (r == null) continue;
                if (!r.m_5523_(e, frustum, c.x, c.y, c.z)) {
                    if (r instanceof NoopRenderer) noopCulled++;
                    else culled.add(id(e) + " #" + e.m_19879_());
                    continue;
                }
                Matrix4f before = buffers.lastPose();
                int vertices = buffers.vertexCount();
                pose.m_85836_();
                pose.m_85837_(e.m_20185_() - c.x, e.m_20186_() - c.y, e.m_20189_() - c.z);
                // Full-bright packed light for every entity, where the game passes the light at
                // the entity's position.
                r.m_7392_(e, e.m_146908_(), partialTick, pose, buffers, 0xF000F0);
                pose.m_85849_();
                Matrix4f drawn = buffers.lastPose();
                vertices = buffers.vertexCount() - vertices;
                if (entityRenderDispatcher.m_114377_())
                    LevelRenderer.m_109646_(pose, buffers.m_6299_(RenderType.m_110504_()), e.m_20191_().m_82386_(-c.x, -c.y, -c.z), 1f, 1f, 1f, 1f);
                if (r instanceof NoopRenderer) { noop++; continue; }
                String line = String.format(Locale.ROOT, "entity %s #%d %s shadow %.1f", id(e), e.m_19879_(), r.getClass().getSimpleName(), r.shadowRadius());
                if (r instanceof GeoEntityRenderer<?> geo)
                    line += " rot " + angles(geo.lastPose()) + " animations " + geo.lastAnimations() + " hidden " + geo.lastHidden();
                else if (vertices > 0) line += " vertices " + vertices + (drawn != before ? " rot " + angles(drawn) : "");
                out.add(line);
            }
            if (noop + noopCulled > 0) out.add("NoopRenderer entities: " + noop + " in view, " + noopCulled + " not");
            if (!culled.isEmpty()) out.add("not in view: " + culled);
            for (RenderLevelStageEvent.Stage s : RenderLevelStageEvent.Stage.values())
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(s, pose, camera));
            buffers.m_109911_();
        }
        Map<String, Integer> colours = new TreeMap<>();
        for (String b : LevelRenderer.drawnBoxes()) colours.merge(b, 1, Integer::sum);
        out.add("line boxes: " + LevelRenderer.drawnBoxes().size() + (colours.isEmpty() ? "" : " " + colours) + ", vertices " + buffers.drawn());
        if (!options.hideGui || f_91080_ != null)
            for (VanillaGuiOverlay o : VanillaGuiOverlay.values())
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, partialTick, o.type()));
        if (f_91080_ != null) {
            f_91080_.m_88315_(g, 0, 0, partialTick);
            out.add("screen " + f_91080_.getClass().getSimpleName());
        }
        out.add("gui text: " + g.texts());
        try {
            ImageIO.write(image, "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return String.join("\n", out);
    }

    private static String id(Entity e) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        return id != null ? id.toString() : e.getClass().getSimpleName();
    }

    /** The pose's rotation as turns about Y, then X, then Z, in degrees. */
    private static String angles(Matrix4f m) {
        Vector3f a = m.getNormalizedRotation(new Quaternionf()).getEulerAnglesYXZ(new Vector3f());
        return String.format(Locale.ROOT, "Y %.1f X %.1f Z %.1f", Math.toDegrees(a.y) + 0.0, Math.toDegrees(a.x) + 0.0, Math.toDegrees(a.z) + 0.0);
    }
}
