// Stand-in host that does to the mod what the game does: loads it (this half) and later runs a server with it.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.CapabilityHooks;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInHost {
    /** The bytes every class annotated with @Mod carries in its constant pool. */
    private static final byte[] MOD_DESCRIPTOR = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);

    private static LoadedMod loaded;

    private StandInHost() {
    }

    /** What loading produced: the mod's own bus, its container and the constructed @Mod instance. */
    public record LoadedMod(IEventBus modBus, ModContainer container, Object mod, Dist dist) {
    }

    /**
     * Loads the one mod on the classpath as the game does. A JVM loads its mods once; later calls return the first
     * result (and refuse another side).
     */
    public static synchronized LoadedMod loadMod(Dist dist) {
        if (loaded != null) {
            if (loaded.dist() != dist) {
                throw new IllegalStateException("The mod is already loaded for " + loaded.dist());
            }
            return loaded;
        }
        FMLEnvironment.setDist(dist);
        Bootstrap.bootStrap();

        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        Class<?> modClass = findModClass();
        String modId = modClass.getAnnotation(Mod.class).value();
        ModContainer container = ModContainer.fromClasspath(modId);
        ModList.get().add(container);
        Object mod = construct(modClass, modBus, container, dist);

        fireRegisterEvents(modBus);
        loadConfigs(container, dist);

        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        CapabilityHooks.registerVanillaProviders(capabilities);
        modBus.post(capabilities);

        modBus.post(new RegisterPayloadHandlersEvent());

        for (ResourceKey<CreativeModeTab> tabKey : CreativeModeTabs.allTabKeys()) {
            CreativeModeTab tab = CreativeModeTabs.tab(tabKey);
            BuildCreativeModeTabContentsEvent contents = modBus.post(new BuildCreativeModeTabContentsEvent(tab, tabKey));
            if (tab != null) {
                tab.setDisplayItems(contents.getEntries());
            }
        }

        if (dist.isClient()) {
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterMenuScreensEvent());
        }

        loaded = new LoadedMod(modBus, container, mod, dist);
        return loaded;
    }

    /** Blocks, fluids and items fill first (items name blocks), then every other registry in creation order. */
    private static void fireRegisterEvents(IEventBus modBus) {
        NeoForgeRegistries.all();
        List<ResourceKey<? extends Registry<?>>> first = List.of(Registries.BLOCK, Registries.FLUID, Registries.ITEM);
        List<Registry<?>> ordered = new ArrayList<>(BuiltInRegistries.all().toList());
        ordered.sort(Comparator.comparingInt(registry -> {
            int index = first.indexOf(registry.key());
            return index < 0 ? first.size() : index;
        }));
        for (Registry<?> registry : ordered) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
    }

    /** COMMON and STARTUP configs always, CLIENT ones on the client; files are config/<modid>-<type>.toml. */
    private static void loadConfigs(ModContainer container, Dist dist) {
        Path configDir = Path.of(System.getProperty("fluidexpanse.configDir", "config"));
        for (ModConfig config : container.getConfigs()) {
            boolean load = switch (config.getType()) {
                case COMMON, STARTUP -> true;
                case CLIENT -> dist.isClient();
                case SERVER -> false;
            };
            if (load) {
                config.load(configDir);
            }
        }
    }

    private static Object construct(Class<?> modClass, IEventBus modBus, ModContainer container, Dist dist) {
        for (Constructor<?> constructor : modClass.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean usable = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) {
                    args[i] = modBus;
                } else if (types[i] == ModContainer.class) {
                    args[i] = container;
                } else if (types[i] == Dist.class) {
                    args[i] = dist;
                } else {
                    usable = false;
                }
            }
            if (!usable) {
                continue;
            }
            try {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + modClass.getName() + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e);
            }
        }
        throw new IllegalStateException("Mod " + modClass.getName() + " has no constructor taking (IEventBus, ModContainer, Dist)");
    }

    /** Scans the classpath directories for the one class annotated with @Mod. */
    private static Class<?> findModClass() {
        ClassLoader loader = StandInHost.class.getClassLoader();
        List<Class<?>> found = new ArrayList<>();
        for (Path root : classpathDirectories(loader)) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    if (!mentionsModAnnotation(file)) {
                        continue;
                    }
                    String relative = root.relativize(file).toString();
                    String name = relative.substring(0, relative.length() - ".class".length())
                            .replace(file.getFileSystem().getSeparator(), ".");
                    Class<?> type = Class.forName(name, false, loader);
                    if (type.isAnnotationPresent(Mod.class) && !found.contains(type)) {
                        found.add(type);
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot scan " + root + " for the mod class", e);
            }
        }
        if (found.size() != 1) {
            throw new IllegalStateException("Expected one @Mod class on the classpath, found " + found);
        }
        return found.get(0);
    }

    private static Set<Path> classpathDirectories(ClassLoader loader) {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty() && Files.isDirectory(Path.of(entry))) {
                roots.add(Path.of(entry).toAbsolutePath().normalize());
            }
        }
        try {
            Enumeration<URL> urls = loader.getResources("");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path path = Path.of(url.toURI());
                    if (Files.isDirectory(path)) {
                        roots.add(path.toAbsolutePath().normalize());
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list the classpath directories", e);
        }
        return roots;
    }

    private static boolean mentionsModAnnotation(Path classFile) throws IOException {
        byte[] bytes;
        try (InputStream in = Files.newInputStream(classFile)) {
            bytes = in.readAllBytes();
        }
        outer:
        for (int i = 0; i <= bytes.length - MOD_DESCRIPTOR.length; i++) {
            for (int j = 0; j < MOD_DESCRIPTOR.length; j++) {
                if (bytes[i + j] != MOD_DESCRIPTOR[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
