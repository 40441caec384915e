// Stand-in for the host (Forge 47): the mod loader (finds the mod through mods.toml, constructs it, fires its events).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Loader {
    public final String modId;
    public final Object mod;
    public final List<Class<?>> subscribers = new ArrayList<>();

    private Loader(String modId, Object mod) {
        this.modId = modId;
        this.mod = mod;
    }

    /** Resets the buses and registries, then loads the mod named by META-INF/mods.toml. Minecraft must exist already. */
    public static Loader load() throws Exception {
        MinecraftForge.reset();
        ForgeRegistries.reset();
        FMLJavaModLoadingContext.reset();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL toml = cl.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("no META-INF/mods.toml on the classpath");
        String modId = readModId(toml);

        // The root holding mods.toml first, then the other class directories of the classpath.
        Set<Path> roots = new LinkedHashSet<>();
        roots.add(rootOf(toml));
        for (String e : System.getProperty("java.class.path").split(java.io.File.pathSeparator))
            if (!e.isEmpty() && Files.isDirectory(Paths.get(e))) roots.add(Paths.get(e).toAbsolutePath());

        Class<?> modClass = null;
        List<String> names = null;
        for (Path root : roots) {
            names = classNames(root);
            for (String n : names) {
                Class<?> c = tryLoad(n, cl);
                Mod m = c == null ? null : c.getAnnotation(Mod.class);
                if (m != null && m.value().equals(modId)) { modClass = c; break; }
            }
            if (modClass != null) break;
        }
        if (modClass == null) throw new IllegalStateException("no class annotated @Mod(\"" + modId + "\")");

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Object mod = construct(modClass);
        Loader loader = new Loader(modId, mod);

        String pkg = modClass.getPackageName() + ".";
        for (String n : names) {
            // Subscribers are looked for only in the mod class's package and its subpackages,
            // unlike Forge, which registers every @EventBusSubscriber class in the mod file.
            if (!n.startsWith(pkg)) continue;
            Class<?> c = tryLoad(n, cl);
            Mod.EventBusSubscriber s = c == null ? null : c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s == null) continue;
            if (!s.modid().isEmpty() && !s.modid().equals(modId)) continue;
            // This is a client: subscribers for no side, both sides or the client are all taken.
            if (s.value().length > 0 && !Arrays.asList(s.value()).contains(Dist.CLIENT)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            loader.subscribers.add(c);
        }

        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
        return loader;
    }

    static String readModId(URL toml) throws IOException {
        String text;
        try (InputStream in = toml.openStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        int mods = text.indexOf("[[mods]]");
        // Only the first modId after [[mods]] is read, so only one mod is ever loaded, unlike
        // Forge, which loads every mod that mods.toml lists.
        Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(mods < 0 ? text : text.substring(mods));
        if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
        return m.group(1);
    }

    private static Path rootOf(URL toml) throws Exception {
        if (toml.getProtocol().equals("jar"))
            return Paths.get(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI());
        return Paths.get(toml.toURI()).getParent().getParent();
    }

    private static List<String> classNames(Path root) throws IOException {
        List<String> out = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> out.add(className(root.relativize(p).toString().replace('\\', '/'))));
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                jar.stream().filter(e -> e.getName().endsWith(".class")).forEach(e -> out.add(className(e.getName())));
            }
        }
        // The host's own classes (the stand-in) are not the mod's.
        out.removeIf(n -> n.contains("-") || n.startsWith("net.minecraft") || n.startsWith("com.mojang.")
                || n.startsWith("software.bernie.") || n.startsWith("com.atsuishio.") || n.startsWith("standin."));
        out.sort(null);
        return out;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private static Class<?> tryLoad(String name, ClassLoader cl) {
        try {
            return Class.forName(name, false, cl);
        } catch (Throwable t) {
            // A class that fails to load is skipped without any error.
            return null;
        }
    }

    private static Object construct(Class<?> c) throws Exception {
        try {
            return c.getConstructor(FMLJavaModLoadingContext.class).newInstance(FMLJavaModLoadingContext.get());
        } catch (NoSuchMethodException e) {
            return c.getConstructor().newInstance();
        }
    }
}
