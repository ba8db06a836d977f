// Stand-in for Forge's net.minecraftforge.fml.ModLoader: the host's start. boot() reads META-INF/mods.toml, builds the
// ModList, constructs each @Mod class with its mod bus, registers its @Mod.EventBusSubscriber classes, then runs the
// loading stages (registries, configs, setup, key mappings, overlays, reload listeners, client commands). Like the Mixin
// launcher, it reads the mixin configs that each mod's manifest names (MixinConfigs) and keeps their classes by target.
package net.minecraftforge.fml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ModLoader {
    private static final Logger LOGGER = LogManager.getLogger("ModLoader");
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod";

    private static String bootKey;
    private static final List<ModContainer> loadedMods = new ArrayList<>();
    private static final List<KeyMapping> keyMappings = new ArrayList<>();
    private static final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private static final Map<String, List<Class<?>>> mixinsByTarget = new LinkedHashMap<>();

    private ModLoader() {}

    /**
     * Boots the host once per JVM (the mod keeps static state). Calling again with the same arguments does nothing;
     * other arguments throw.
     */
    public static synchronized void boot(Path gameDir, Map<String, String> optionalMods) {
        String key = gameDir.toAbsolutePath().normalize() + " " + new TreeMap<>(optionalMods);
        if (bootKey != null) {
            if (bootKey.equals(key)) {
                addKeyMappingsToOptions(); // a new Minecraft instance gets the mappings too
                return;
            }
            throw new IllegalStateException("ModLoader already booted with " + bootKey + "; the mod's static state allows one boot per JVM");
        }
        bootKey = key;

        FMLPaths.setGameDir(gameDir);
        ModList list = ModList.reset();
        // The side is always CLIENT in this stub, so only subscribers whose value includes CLIENT
        // are registered and only the client mixin list is read; Forge takes the dist from the
        // launch target.
        FMLEnvironment.dist = Dist.CLIENT;

        // Mods with code: those named in META-INF/mods.toml on the classpath; each file's root is scanned for classes.
        Map<String, Path> modRoots = new LinkedHashMap<>();
        for (URL url : resources("META-INF/mods.toml")) {
            Path root = rootOf(url);
            for (String[] idVersion : readModsToml(url)) {
                list.add(idVersion[0], idVersion[1]);
                modRoots.put(idVersion[0], root);
                loadedMods.add(list.getModContainerById(idVersion[0]).orElseThrow());
            }
            readMixinConfigs(url);
        }
        if (modRoots.isEmpty()) LOGGER.warn("No META-INF/mods.toml on the classpath: no mod is loaded");
        optionalMods.forEach((id, version) -> {
            if (!list.isLoaded(id)) list.add(id, version);
        });

        // Construct each @Mod class with its container active, then register its event subscribers.
        Set<Path> roots = new LinkedHashSet<>(modRoots.values());
        List<Class<?>> annotated = new ArrayList<>();
        for (Path root : roots) annotated.addAll(scanAnnotated(root));
        for (ModContainer c : loadedMods) {
            withActive(c, () -> {
                for (Class<?> cls : annotated) {
                    Mod mod = cls.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(c.getModId())) construct(cls);
                }
                for (Class<?> cls : annotated) {
                    Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub == null) continue;
                    String owner = sub.modid().isEmpty() ? ownerOf(cls, annotated, c) : sub.modid();
                    if (!owner.equals(c.getModId())) continue;
                    if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                    LOGGER.debug("Registering {} on the {} bus", cls.getName(), sub.bus());
                    sub.bus().bus().get().register(cls);
                }
            });
        }

        // Registries: one RegisterEvent per registry on every mod bus.
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) {
            postToMods(() -> new RegisterEvent(registry));
        }

        // Configs: load or create each file, then tell the mod.
        for (ModContainer c : loadedMods) {
            // Every config type, SERVER included, is loaded here from the shared config folder at
            // boot; Forge loads SERVER configs per world from that world's serverconfig folder
            // when a server starts.
            for (ModConfig config : c.getConfigs()) {
                config.load(FMLPaths.CONFIGDIR.get());
                withActive(c, () -> c.getEventBus().post(new ModConfigEvent.Loading(config)));
            }
        }

        // Setup: common, then client; enqueued work runs after each.
        postToMods(FMLCommonSetupEvent::new);
        postToMods(FMLClientSetupEvent::new);

        // Client registrations.
        for (RegisterKeyMappingsEvent e : postToMods(RegisterKeyMappingsEvent::new)) keyMappings.addAll(e.getMappings());
        addKeyMappingsToOptions();

        List<NamedGuiOverlay> overlays = new ArrayList<>();
        for (RegisterGuiOverlaysEvent e : postToMods(RegisterGuiOverlaysEvent::new)) overlays.addAll(e.getOrdered());
        GuiOverlayManager.setOverlays(overlays);

        for (RegisterClientReloadListenersEvent e : postToMods(RegisterClientReloadListenersEvent::new)) {
            reloadListeners.addAll(e.getListeners());
        }

        ClientCommandHandler.init();
        LOGGER.info("Booted {} mod(s): {}", list.size(), list.containers().stream()
                .map(c -> c.getModId() + " " + c.getModInfo().getVersion()).toList());
    }

    private static void addKeyMappingsToOptions() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        for (KeyMapping k : keyMappings) {
            if (!mc.f_91066_.keyMappings.contains(k)) mc.f_91066_.keyMappings.add(k);
        }
    }

    public static boolean isBooted() {
        return bootKey != null;
    }

    /** The key mappings mods registered. */
    public static List<KeyMapping> keyMappings() {
        return List.copyOf(keyMappings);
    }

    /** The client reload listeners mods registered. */
    public static List<PreparableReloadListener> reloadListeners() {
        return List.copyOf(reloadListeners);
    }

    /** A client resource reload (F3+T): every registered reload listener runs. */
    public static void reloadResources() {
        I18n.reload(); // the language is part of the game's resources
        // Listeners get an empty resource manager here, so nothing from resource packs reaches
        // them, unlike a game reload, which hands them the loaded resources.
        for (PreparableReloadListener l : reloadListeners) l.reload(ResourceManager.Empty.INSTANCE);
    }

    /** Like Forge's config file watcher: re-reads every config file (corrected as on load) and posts ModConfigEvent.Reloading. */
    public static void reloadConfigs() {
        for (ModContainer c : loadedMods) {
            for (ModConfig config : c.getConfigs()) {
                config.reload();
                withActive(c, () -> c.getEventBus().post(new ModConfigEvent.Reloading(config)));
            }
        }
    }

    /** The loaded mods' mixin classes (common and client lists) whose @Mixin targets the named class. */
    public static List<Class<?>> mixinsTargeting(String className) {
        return mixinsByTarget.getOrDefault(className, List.of());
    }

    // ---- helpers ------------------------------------------------------------------------

    private interface EventFactory<E extends Event> {
        E create();
    }

    // Posts a fresh event to each loaded mod's bus with that mod active; setup events run their enqueued work after.
    private static <E extends Event> List<E> postToMods(EventFactory<E> factory) {
        List<E> posted = new ArrayList<>();
        for (ModContainer c : loadedMods) {
            E event = factory.create();
            withActive(c, () -> {
                c.getEventBus().post(event);
                // Here each mod gets the event in turn on the calling thread, and its enqueued
                // work runs right after its own post; Forge dispatches these setup events to mods
                // in parallel and runs the enqueued work on the main thread once all mods have
                // handled the event.
                if (event instanceof ParallelDispatchEvent p) p.runEnqueuedWork();
            });
            posted.add(event);
        }
        return posted;
    }

    private static void withActive(ModContainer c, Runnable r) {
        ModLoadingContext ctx = ModLoadingContext.get();
        ModContainer previous = ctx.getActiveContainerOrNull();
        ctx.setActiveContainer(c);
        try {
            r.run();
        } finally {
            ctx.setActiveContainer(previous);
        }
    }

    private static void construct(Class<?> cls) {
        try {
            Constructor<?> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new RuntimeException("Failed to construct mod class " + cls.getName(), cause);
        }
    }

    // A subscriber without modid belongs to the mod whose @Mod class shares the longest package prefix.
    private static String ownerOf(Class<?> cls, List<Class<?>> annotated, ModContainer fallback) {
        String best = fallback.getModId();
        int bestLen = -1;
        for (Class<?> m : annotated) {
            Mod mod = m.getAnnotation(Mod.class);
            if (mod != null && cls.getName().startsWith(m.getPackageName()) && m.getPackageName().length() > bestLen) {
                best = mod.value();
                bestLen = m.getPackageName().length();
            }
        }
        return best;
    }

    private static List<URL> resources(String name) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = ModLoader.class.getClassLoader();
            Enumeration<URL> e = cl.getResources(name);
            List<URL> out = new ArrayList<>();
            while (e.hasMoreElements()) out.add(e.nextElement());
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** [[mods]] modId and version of a mods.toml. */
    private static List<String[]> readModsToml(URL url) {
        try (InputStream in = url.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            UnmodifiableConfig toml = new TomlParser().parse(r);
            List<String[]> out = new ArrayList<>();
            List<UnmodifiableConfig> mods = toml.getOrElse("mods", List.of());
            for (UnmodifiableConfig m : mods) {
                String id = Objects.requireNonNull(m.get("modId"), "mods.toml entry without modId");
                out.add(new String[]{id, m.getOrElse("version", "0.0NONE")});
            }
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads MixinConfigs from the manifest beside a mods.toml; loads (without initialising) each config's classes. */
    private static void readMixinConfigs(URL modsToml) {
        ClassLoader cl = ModLoader.class.getClassLoader();
        try {
            Manifest manifest;
            try (InputStream in = new URL(modsToml, "MANIFEST.MF").openStream()) {
                manifest = new Manifest(in);
            } catch (FileNotFoundException e) {
                return; // no manifest
            }
            String configs = manifest.getMainAttributes().getValue("MixinConfigs");
            if (configs == null) return;
            for (String name : configs.split(",")) {
                URL url = Objects.requireNonNull(cl.getResource(name.trim()), "mixin config not found: " + name);
                JsonObject config;
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    config = JsonParser.parseReader(r).getAsJsonObject();
                }
                String pkg = config.get("package").getAsString();
                for (String list : List.of("mixins", FMLEnvironment.dist.isClient() ? "client" : "server")) {
                    if (!config.has(list)) continue;
                    for (JsonElement cls : config.getAsJsonArray(list)) {
                        // Mixin classes are only loaded and indexed by target here; the Mixin
                        // library instead applies them by transforming the target class's bytecode
                        // when the target loads.
                        Class<?> mixin = Class.forName(pkg + "." + cls.getAsString(), false, cl);
                        for (String target : mixinTargets(mixin)) {
                            mixinsByTarget.computeIfAbsent(target, t -> new ArrayList<>()).add(mixin);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("A mixin config names a missing class", e);
        }
    }

    /** The classes a mixin's @Mixin names in value or targets (the annotation is kept in the class file only). */
    private static List<String> mixinTargets(Class<?> mixin) throws IOException {
        List<String> targets = new ArrayList<>();
        AnnotationVisitor names = new AnnotationVisitor(Opcodes.ASM9) {
            @Override
            public void visit(String name, Object value) {
                targets.add(value instanceof Type type ? type.getClassName() : ((String) value).replace('/', '.'));
            }
        };
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    return !descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return name.equals("value") || name.equals("targets") ? names : null;
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }

    /** The classpath root (directory or jar) that holds META-INF/mods.toml. */
    private static Path rootOf(URL modsToml) {
        try {
            if ("jar".equals(modsToml.getProtocol())) {
                JarURLConnection conn = (JarURLConnection) modsToml.openConnection();
                return Path.of(conn.getJarFileURL().toURI());
            }
            return Path.of(modsToml.toURI()).getParent().getParent();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Like FML's scan: finds classes whose class file names the Mod annotations (a byte search in the constant pool),
     * loads only those (without initialising) and keeps the ones carrying @Mod or @Mod.EventBusSubscriber.
     */
    private static List<Class<?>> scanAnnotated(Path root) {
        List<Class<?>> out = new ArrayList<>();
        ClassLoader cl = ModLoader.class.getClassLoader();
        byte[] needle = MOD_ANNOTATION.getBytes(StandardCharsets.US_ASCII);
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        String name = root.relativize(p).toString().replace('\\', '/');
                        consider(name, Files.readAllBytes(p), needle, cl, out);
                    }
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    List<JarEntry> entries = jar.stream().filter(e -> e.getName().endsWith(".class")).sorted(
                            (a, b) -> a.getName().compareTo(b.getName())).toList();
                    for (JarEntry e : entries) {
                        try (InputStream in = jar.getInputStream(e)) {
                            consider(e.getName(), in.readAllBytes(), needle, cl, out);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static void consider(String path, byte[] bytes, byte[] needle, ClassLoader cl, List<Class<?>> out) {
        if (path.startsWith("net/minecraftforge/") || path.equals("module-info.class") || !contains(bytes, needle)) return;
        String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        try {
            Class<?> cls = Class.forName(name, false, cl);
            if (cls.isAnnotationPresent(Mod.class) || cls.isAnnotationPresent(Mod.EventBusSubscriber.class)) out.add(cls);
        } catch (ClassNotFoundException | LinkageError e) {
            LOGGER.warn("Could not load {} while scanning: {}", name, e.toString());
        }
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
