// Stand-in for the host (Minecraft 1.20.1): the integrated game (server and client in one JVM) and its commands.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;


import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.lwjgl.glfw.GLFW;

public final class Game {
    private final Loader loader;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final Minecraft mc;
    /** Client twin of each server entity, by id. */
    private final Map<Integer, Entity> twins = new HashMap<>();
    /** Keys pressed with `key ... press`, let go after the next tick. */
    private final List<KeyMapping> releaseAfterTick = new ArrayList<>();
    private boolean rightDown;
    private boolean quit;

    private Game() throws Exception {
        Minecraft.reset();
        SimpleChannel.reset();
        mc = Minecraft.m_91087_();
        loader = Loader.load();
        server = new MinecraftServer();
        level = server.overworld();
        ServerLifecycleHooks.setCurrentServer(server);
        player = new ServerPlayer(server, level);
        server.m_6846_().add(player);
        player.m_7678_(0.5, 64.0, 0.5, 0f, 0f);
        level.m_7967_(player);
        ClientLevel clientLevel = new ClientLevel();
        mc.setLevel(clientLevel);
        LocalPlayer local = new LocalPlayer(clientLevel);
        local.m_20234_(player.m_19879_());
        local.m_20084_(player.m_20148_());
        clientLevel.addEntityWithId(local);
        mc.setPlayer(local);
        // What the server tells the player reaches the client, which prints it.
        ServerPlayer.messageSink = (text, actionBar) -> mc.f_91074_.m_5661_(text, actionBar);
        sync();
    }

    /** Loads the mod and builds a fresh world with one player standing at 0.5 64 0.5, looking along +Z. */
    public static Game start() throws Exception {
        return new Game();
    }

    public ServerLevel serverLevel() { return level; }
    public ServerPlayer serverPlayer() { return player; }
    public MinecraftServer server() { return server; }
    public Minecraft minecraft() { return mc; }
    public ClientLevel clientLevel() { return mc.f_91073_; }
    public LocalPlayer localPlayer() { return mc.f_91074_; }
    public Loader loader() { return loader; }
    public boolean quitRequested() { return quit; }

    /** Runs one console command; returns what it printed (also shown on standard output). */
    public String run(String line) {
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream tee = new PrintStream(new OutputStream() {
            @Override public void write(int b) { original.write(b); captured.write(b); }
            @Override public void write(byte[] b, int off, int len) { original.write(b, off, len); captured.write(b, off, len); }
        }, true, StandardCharsets.UTF_8);
        System.setOut(tee);
        try {
            command(line.trim());
            SimpleChannel.deliverPending();
            sync();
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("error: missing argument: " + line);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("error: " + e.getMessage());
        } catch (Exception | Error e) {
            System.out.println("error: " + e);
            e.printStackTrace();
        } finally {
            tee.flush();
            System.setOut(original);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private void command(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "/give" -> give(InteractionHand.MAIN_HAND, a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
            case "/give-offhand" -> give(InteractionHand.OFF_HAND, a[1], 1);
            case "/summon" -> summon(line.split("\\s+", 6));
            case "/setblock" -> fill(pos(a, 1), pos(a, 1), a[4]);
            case "/fill" -> fill(pos(a, 1), pos(a, 4), a[7]);
            case "/tp" -> {
                float yaw = a.length > 5 ? Float.parseFloat(a[4]) : player.m_146908_();
                float pitch = a.length > 5 ? Float.parseFloat(a[5]) : player.m_146909_();
                player.m_7678_(coord(a[1], player.m_20185_()), coord(a[2], player.m_20186_()), coord(a[3], player.m_20189_()), yaw, pitch);
                System.out.printf(Locale.ROOT, "Teleported to %.2f %.2f %.2f (yaw %.1f, pitch %.1f)%n",
                        player.m_20185_(), player.m_20186_(), player.m_20189_(), yaw, pitch);
            }
            case "look" -> look(new Vec3(coord(a[1], player.m_20185_()), coord(a[2], player.m_20186_()), coord(a[3], player.m_20189_())));
            case "rightclick" -> rightClick();
            case "release" -> {
                rightDown = false;
                xdotool("mousemove", "--window", "%W", "10", "10", "mouseup", "3");
                boolean taken = MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE, 0));
                System.out.println("right button released" + (taken ? " (taken by a handler)" : ""));
            }
            case "scroll" -> {
                double delta = Double.parseDouble(a[1]);
                boolean taken = MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, false, false, rightDown));
                System.out.println("scrolled " + a[1] + (taken ? " (taken by a handler)" : ""));
            }
            case "sneak" -> {
                player.m_20260_(a[1].equals("on"));
                System.out.println("sneaking " + (player.m_6144_() ? "on" : "off"));
            }
            case "shoot" -> {
                Arrow arrow = new Arrow(level);
                arrow.shoot(player);
                level.m_7967_(arrow);
                System.out.println("arrow shot from " + vec(arrow.m_20182_()) + " along " + vec(player.m_20154_()));
            }
            case "key" -> key(a[1], a[2]);
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
                System.out.println("ticked " + n);
            }
            case "screen" -> screen();
            case "type" -> {
                List<EditBox> boxes = boxes();
                int n = Integer.parseInt(a[1]);
                if (n < 0 || n >= boxes.size()) { System.out.println(mc.f_91080_ == null ? "no screen open" : "no box " + n); return; }
                EditBox box = boxes.get(n);
                box.m_94144_("");
                String[] typed = line.split("\\s+", 3);
                box.insertText(typed.length > 2 ? typed[2] : "");
                System.out.println("box " + a[1] + " = \"" + box.m_94155_() + "\"");
            }
            case "click" -> click(line.split("\\s+", 2)[1]);
            case "close" -> {
                Screen s = mc.f_91080_;
                if (s == null) System.out.println("no screen open");
                else { s.m_7379_(); System.out.println("closed " + s.getClass().getSimpleName()); }
            }
            case "hitboxes" -> {
                mc.m_91290_().m_114468_(a[1].equals("on"));
                System.out.println("hitboxes " + (mc.m_91290_().m_114377_() ? "on" : "off"));
            }
            case "frame" -> System.out.println(mc.renderFrame(Path.of(a[1])));
            case "status" -> Status.print(this);
            case "reload" -> reload();
            case "quit" -> { quit = true; System.out.println("bye"); }
            default -> System.out.println("Unknown command: " + a[0]);
        }
    }

    // ---- ticking and the server -> client copy ----

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
        sync();
    }

    /** One game tick: the server, then the copy to the client, then the client. */
    public void tick() {
        SimpleChannel.deliverPending();
        level.tickEntities();
        sync();
        mc.f_91073_.tickEntities();
        mc.m_91106_().tick();
        mc.updateHitResult();
        if (mc.m_91268_().m_85439_() != 0) GLFW.glfwPollEvents();
        // START and END are posted back to back after the client has ticked, unlike Forge, which
        // posts START before the client's tick and END after it.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        for (KeyMapping k : releaseAfterTick) k.m_7249_(false);
        releaseAfterTick.clear();
    }

    /** Gives every server entity its client twin, copies their state, the player and the blocks to the client. */
    public void sync() {
        // Server state is copied straight into the client on each call, whereas in the game the
        // client learns of changes only through network packets that arrive later.
        ClientLevel client = mc.f_91073_;
        Map<Integer, Entity> alive = new HashMap<>();
        for (Entity e : new ArrayList<>(level.entities())) {
            if (e == player || e.m_213877_()) continue;
            Entity twin = twins.get(e.m_19879_());
            boolean fresh = twin == null || twin.m_213877_() || twin.m_6095_() != e.m_6095_();
            if (fresh) {
                twin = e.m_6095_().m_20615_(client);
                twin.m_20234_(e.m_19879_());
                twin.m_20084_(e.m_20148_());
            }
            copy(e, twin, true);
            if (fresh) client.addEntityWithId(twin);
            alive.put(e.m_19879_(), twin);
        }
        for (Map.Entry<Integer, Entity> t : twins.entrySet())
            if (!alive.containsKey(t.getKey()) && !t.getValue().m_213877_()) t.getValue().m_142687_(Entity.RemovalReason.DISCARDED);
        twins.clear();
        twins.putAll(alive);

        LocalPlayer local = mc.f_91074_;
        copy(player, local, false);
        local.m_20260_(player.m_6144_());
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = player.m_21120_(hand);
            if (!same(s, local.m_21120_(hand))) local.m_21008_(hand, s.m_41777_());
        }
        client.blocks().clear();
        client.blocks().putAll(level.blocks());
    }

    private static void copy(Entity from, Entity to, boolean data) {
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_146922_(from.m_146908_());
        to.m_146926_(from.m_146909_());
        to.f_19854_ = from.f_19854_;
        to.f_19855_ = from.f_19855_;
        to.f_19856_ = from.f_19856_;
        to.f_19859_ = from.f_19859_;
        to.f_19860_ = from.f_19860_;
        to.m_20256_(from.m_20184_());
        to.m_20242_(from.m_20068_());
        if (data) to.m_20088_().copyFrom(from.m_20088_());
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && a.m_41613_() == b.m_41613_()
                && Objects.equals(a.m_41783_() == null ? null : a.m_41783_().toString(), b.m_41783_() == null ? null : b.m_41783_().toString());
    }

    // ---- player actions ----

    private void give(InteractionHand hand, String id, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id.contains(":") ? id : "minecraft:" + id));
        if (item == null) { System.out.println("Unknown item: " + id); return; }
        // A stack holds at most the item's stack size, as the game's /give fills it.
        count = Math.min(count, item.m_41459_());
        // Unlike the game's /give, which adds to the inventory and spreads a larger count over
        // several stacks, this puts one stack straight into the hand and replaces what was there.
        player.m_21008_(hand, new ItemStack(item, count));
        System.out.println("Gave " + count + " [" + id + "] to the " + (hand == InteractionHand.MAIN_HAND ? "main hand" : "offhand"));
    }

    private void summon(String[] a) throws Exception {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1].contains(":") ? a[1] : "minecraft:" + a[1]));
        if (type == null) { System.out.println("Unknown entity: " + a[1]); return; }
        Entity e = type.m_20615_(level);
        e.m_7678_(coord(a[2], player.m_20185_()), coord(a[3], player.m_20186_()), coord(a[4], player.m_20189_()), 0f, 0f);
        if (a.length > 5) {
            // As the game does: the given tag merged over the placed entity's own, then loaded.
            CompoundTag given = TagParser.m_129359_(a[5]);
            CompoundTag full = e.m_20240_(new CompoundTag());
            for (String k : given.m_128431_()) full.m_128365_(k, given.m_128423_(k));
            e.m_20258_(full);
        }
        level.m_7967_(e);
        System.out.println("Summoned new " + a[1] + " " + prefix(e) + " at " + vec(e.m_20182_()));
    }

    private void fill(BlockPos from, BlockPos to, String id) {
        Block block = Blocks.byId(id);
        if (block == null) { System.out.println("Unknown block: " + id); return; }
        int n = 0;
        // No volume limit is checked, whereas the game's /fill refuses an area of more than 32768
        // blocks.
        for (int x = Math.min(from.m_123341_(), to.m_123341_()); x <= Math.max(from.m_123341_(), to.m_123341_()); x++)
            for (int y = Math.min(from.m_123342_(), to.m_123342_()); y <= Math.max(from.m_123342_(), to.m_123342_()); y++)
                for (int z = Math.min(from.m_123343_(), to.m_123343_()); z <= Math.max(from.m_123343_(), to.m_123343_()); z++) {
                    level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
                    n++;
                }
        System.out.println(n == 1 ? "Changed the block at " + from + " to " + id : "Successfully filled " + n + " block(s) with " + id);
    }

    private void look(Vec3 target) {
        Vec3 d = target.m_82546_(player.m_146892_());
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        float pitch = (float) Math.toDegrees(-Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        sync();
        mc.updateHitResult();
        System.out.printf(Locale.ROOT, "looking at %s (yaw %.1f, pitch %.1f), crosshair: %s%n", vec(target), yaw, pitch, describe(mc.f_91077_));
    }

    private void rightClick() {
        // Each command uses the item once, whereas in the game holding the right button repeats
        // the use every four ticks.
        rightDown = true;
        xdotool("mousemove", "--window", "%W", "10", "10", "mousedown", "3");
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS, 0))) {
            System.out.println("right click taken by a handler");
            return;
        }
        mc.updateHitResult();
        HitResult hit = mc.f_91077_;
        LocalPlayer local = mc.f_91074_;
        for (InteractionHand hand : InteractionHand.values()) {
            String h = hand == InteractionHand.MAIN_HAND ? "main hand" : "offhand";
            ItemStack stack = local.m_21120_(hand);
            if (hit instanceof EntityHitResult eh) {
                Entity twin = eh.m_82443_();
                InteractionResult r = twin.m_6096_(local, hand);
                Entity target = level.m_6815_(twin.m_19879_());
                InteractionResult sr = target == null ? null : target.m_6096_(player, hand);
                System.out.println("interact " + typeId(twin) + " " + prefix(twin) + " (" + h + "): client " + r + ", server " + sr);
                sync();
                if (r.m_19077_()) return;
            } else if (hit instanceof BlockHitResult bh && hit.m_6662_() == HitResult.Type.BLOCK) {
                InteractionResult r = stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(local, hand, bh));
                ItemStack ss = player.m_21120_(hand);
                InteractionResult sr = ss.m_41619_() ? InteractionResult.PASS : ss.m_41720_().m_6225_(new UseOnContext(player, hand, bh));
                System.out.println("use " + itemId(stack) + " on " + bh.m_82425_() + " " + bh.m_82434_() + " (" + h + "): client " + r + ", server " + sr);
                sync();
                if (r.m_19077_() || r == InteractionResult.FAIL) return;
            }
            stack = local.m_21120_(hand);
            if (!stack.m_41619_()) {
                InteractionResult r = use(local, mc.f_91073_, hand);
                InteractionResult sr = player.m_21120_(hand).m_41619_() ? InteractionResult.PASS : use(player, level, hand);
                System.out.println("use " + itemId(stack) + " (" + h + "): client " + r + ", server " + sr);
                sync();
                if (r.m_19077_()) return;
            }
        }
    }

    private static InteractionResult use(Player p, Level l, InteractionHand hand) {
        ItemStack stack = p.m_21120_(hand);
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(l, p, hand);
        if (r.m_19095_() != stack) p.m_21008_(hand, r.m_19095_());
        return r.m_19089_();
    }

    private void key(String name, String action) {
        KeyMapping k = switch (name) {
            case "forward" -> mc.f_91066_.f_92085_;
            case "back" -> mc.f_91066_.f_92087_;
            case "jump" -> mc.f_91066_.f_92089_;
            case "shift" -> mc.f_91066_.f_92090_;
            case "tab" -> null;
            case "fpv" -> mc.f_91066_.keyMappings().stream().filter(m -> m.m_90860_().equals("key.shahedwarfare.fpv")).findFirst()
                    .orElseThrow(() -> new IllegalStateException("no key.shahedwarfare.fpv registered"));
            default -> throw new IllegalArgumentException("no key " + name + " (forward, back, jump, tab, shift, fpv)");
        };
        boolean down = !action.equals("up");
        if (k != null) {
            k.m_7249_(down);
            if (action.equals("press")) releaseAfterTick.add(k);
        }
        if (name.equals("tab") || name.equals("shift"))
            xdotool("windowfocus", "--sync", "%W", down ? "keydown" : "keyup", name.equals("tab") ? "Tab" : "Shift_L");
        System.out.println((k == null ? name : k.m_90860_()) + " " + action);
    }

    private void reload() {
        List<CompoundTag> saved = new ArrayList<>();
        List<Entity> all = new ArrayList<>(level.entities());
        for (Entity e : all) {
            if (e instanceof Player || !e.m_142391_()) continue;
            CompoundTag tag = e.m_20240_(new CompoundTag());
            if (!tag.m_128441_("id")) tag.m_128359_("id", typeId(e));
            saved.add(tag);
        }
        int removed = 0;
        for (Entity e : all)
            if (!(e instanceof Player) && !e.m_213877_()) { e.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK); removed++; }
        sync();
        int loaded = 0;
        for (CompoundTag tag : saved) {
            var e = EntityType.m_20642_(tag, level);
            if (e.isPresent()) { level.m_7967_(e.get()); loaded++; }
        }
        System.out.println("reload: saved " + saved.size() + ", removed " + removed + ", loaded " + loaded + " entities");
    }

    // ---- screens ----

    private List<EditBox> boxes() {
        List<EditBox> out = new ArrayList<>();
        if (mc.f_91080_ != null) for (Object w : mc.f_91080_.m_6702_()) if (w instanceof EditBox b) out.add(b);
        return out;
    }

    private void screen() {
        Screen s = mc.f_91080_;
        if (s == null) { System.out.println("no screen open"); return; }
        System.out.println("screen " + s.getClass().getSimpleName());
        List<EditBox> boxes = boxes();
        for (int i = 0; i < boxes.size(); i++)
            System.out.println("  box " + i + ": \"" + boxes.get(i).m_94155_() + "\""
                    + (boxes.get(i).getHint() == null ? "" : " hint \"" + strip(String.valueOf(boxes.get(i).getHint())) + "\""));
        for (Object w : s.m_6702_())
            if (w instanceof Button b) System.out.println("  button [" + strip(b.m_6035_().getString()) + "]" + (b.f_93623_ ? "" : " (inactive)"));
    }

    private void click(String text) {
        if (mc.f_91080_ == null) { System.out.println("no screen open"); return; }
        for (Object w : mc.f_91080_.m_6702_()) {
            if (w instanceof Button b && strip(b.m_6035_().getString()).contains(text)) {
                String label = strip(b.m_6035_().getString());
                if (!b.f_93623_) { System.out.println("button [" + label + "] is inactive"); return; }
                b.m_5691_();
                System.out.println("clicked [" + label + "]");
                return;
            }
        }
        System.out.println("no button with \"" + text + "\"");
    }

    // ---- helpers ----

    /** Runs xdotool on the GLFW window (%W) when there is a display; GLFW then reports the input. */
    private void xdotool(String... args) {
        long handle = mc.m_91268_().m_85439_();
        if (System.getenv("DISPLAY") == null || handle == 0 || !onPath("xdotool")) return;
        try {
            String window = Long.toString(org.lwjgl.glfw.GLFWNativeX11.glfwGetX11Window(handle));
            List<String> cmd = new ArrayList<>(List.of("xdotool"));
            for (String s : args) cmd.add(s.equals("%W") ? window : s);
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String said = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (p.waitFor() != 0 || !said.isEmpty()) System.out.println("xdotool " + String.join(" ", args) + ": " + said);
            for (int i = 0; i < 20; i++) { GLFW.glfwPollEvents(); Thread.sleep(5); }
        } catch (Exception | LinkageError e) {
            System.out.println("xdotool: " + e);
        }
    }

    private static boolean onPath(String tool) {
        for (String d : System.getenv().getOrDefault("PATH", "").split(java.io.File.pathSeparator))
            if (new java.io.File(d, tool).canExecute()) return true;
        return false;
    }

    private BlockPos pos(String[] a, int i) {
        return BlockPos.m_274561_(coord(a[i], player.m_20185_()), coord(a[i + 1], player.m_20186_()), coord(a[i + 2], player.m_20189_()));
    }

    /** A number, or ~ / ~n relative to the player. */
    private static double coord(String s, double base) {
        // Only absolute numbers and the ~ forms are read, so the game's ^ local coordinates fail
        // to parse and run prints the error.
        return s.startsWith("~") ? base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0) : Double.parseDouble(s);
    }

    static String strip(String s) {
        return s.replaceAll("§.", "");
    }

    static String vec(Vec3 v) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", v.f_82479_, v.f_82480_, v.f_82481_);
    }

    static String prefix(Entity e) {
        return e.m_20148_().toString().substring(0, 8);
    }

    static String typeId(Entity e) {
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()));
    }

    static String itemId(ItemStack s) {
        return s.m_41619_() ? "empty" : String.valueOf(ForgeRegistries.ITEMS.getKey(s.m_41720_()));
    }

    private String describe(HitResult hit) {
        if (hit instanceof EntityHitResult eh) return typeId(eh.m_82443_()) + " " + prefix(eh.m_82443_());
        if (hit instanceof BlockHitResult bh && hit.m_6662_() == HitResult.Type.BLOCK) return "block " + bh.m_82425_() + " " + bh.m_82434_();
        return "nothing";
    }
}
