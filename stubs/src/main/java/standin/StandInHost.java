// Stand-in host that does to the mod what the game does: loads it, runs a server with it, logs a player in and ticks.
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
import java.util.Optional;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.storage.LevelData;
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
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInHost {
    /** The bytes every class annotated with @Mod carries in its constant pool. */
    private static final byte[] MOD_DESCRIPTOR = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);

    private static LoadedMod loaded;
    /** Players who left, kept as the game keeps their saved data, so a returning player is the same. */
    private static final Map<UUID, ServerPlayer> savedPlayers = new LinkedHashMap<>();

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
                // SERVER configs are never loaded here. NeoForge loads them for each world as a
                // server starts.
                case SERVER -> false;
            };
            if (load) {
                config.load(configDir);
            }
        }
    }

    /** The start: loads the mod, runs a server, logs a player in, ticks, prints what happened and stops. */
    public static void main(String[] args) {
        loadMod(Dist.valueOf(System.getProperty("fluidexpanse.dist", "DEDICATED_SERVER")));
        MinecraftServer server = startServer(Long.getLong("fluidexpanse.seed", 0L));
        ServerPlayer player = login(server, "Player");
        tick(server, 20);
        System.out.println("Messages to " + player.getGameProfile().name() + ":");
        for (ServerPlayer.ReceivedMessage message : player.getReceivedMessages()) {
            System.out.println((message.overlay() ? "  [overlay] " : "  [chat] ") + message.message().getString());
        }
        System.out.println("Inventory of " + player.getGameProfile().name() + ":");
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (!player.getInventory().getItem(slot).isEmpty()) {
                System.out.println("  " + player.getInventory().getItem(slot).getCount() + " x "
                        + player.getInventory().getItem(slot).getHoverName().getString());
            }
        }
        stop(server);
    }

    /**
     * Builds the server's registries (the data-driven ones read from data JSON on the classpath),
     * binds the tags, posts ServerAboutToStartEvent and loads the overworld.
     */
    public static MinecraftServer startServer(long seed) {
        // The game reads these data-driven registries from data packs. Here only configured
        // features, placed features and biomes are read from data, enchantments and damage types
        // come from their bootstrap code, and structure sets stay empty.
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap(enchantments);
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        DamageTypes.defaults().forEach(damageTypes::register);
        MappedRegistry<ConfiguredFeature<?, ?>> configured = new MappedRegistry<>(Registries.CONFIGURED_FEATURE);
        MappedRegistry<PlacedFeature> placed = new MappedRegistry<>(Registries.PLACED_FEATURE);
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        MappedRegistry<StructureSet> structureSets = new MappedRegistry<>(Registries.STRUCTURE_SET);
        RegistryAccess.Frozen access = RegistryAccess.withBuiltIns(
                List.of(enchantments, damageTypes, configured, placed, biomes, structureSets));
        // Later files may name earlier ones, so features load before the biomes that list them.
        loadData(access, configured, "worldgen/configured_feature", ConfiguredFeature.DIRECT_CODEC);
        loadData(access, placed, "worldgen/placed_feature", PlacedFeature.DIRECT_CODEC);
        loadData(access, biomes, "worldgen/biome", Biome.DIRECT_CODEC);
        access.registries().forEach(entry -> loadTags(access, entry.value()));
        applyBiomeModifiers(access);

        MinecraftServer server = new MinecraftServer(access);
        savedPlayers.clear();
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        Holder<Biome> plains = biomes.get(Identifier.withDefaultNamespace("plains")).orElseThrow();
        Holder<NoiseGeneratorSettings> settings = NoiseGeneratorSettings.preset(NoiseGeneratorSettings.OVERWORLD.identifier()).getOrThrow();
        NoiseBasedChunkGenerator generator = new NoiseBasedChunkGenerator(new FixedBiomeSource(plains), settings);
        ServerLevel overworld = new ServerLevel(server, Level.OVERWORLD, generator, RandomState.create(settings.value(), seed), seed);
        server.addLevel(overworld);
        loadDimensions(server, access, settings, seed);
        return server;
    }

    /** Every data/<ns>/dimension/<id>.json becomes a level <ns>:<id> generated by its "generator". */
    private static void loadDimensions(MinecraftServer server, RegistryAccess access, Holder<NoiseGeneratorSettings> fallback, long seed) {
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, access);
        dataFiles("dimension").forEach((id, json) -> {
            ChunkGenerator generator = ChunkGenerator.CODEC.parse(ops, json.getAsJsonObject().get("generator"))
                    .getOrThrow(error -> new IllegalStateException("Bad dimension " + id + ": " + error));
            // Only the dimension file's "generator" is read. The game also reads its "type" (the
            // dimension type), while here min Y and height come from the generator's noise
            // settings, or the overworld's when it is not noise-based.
            NoiseGeneratorSettings settings = (generator instanceof NoiseBasedChunkGenerator noise ? noise.generatorSettings() : fallback).value();
            server.addLevel(new ServerLevel(server, ResourceKey.create(Registries.DIMENSION, id), generator,
                    RandomState.create(settings, seed), seed, settings.noiseSettings().minY(), settings.noiseSettings().height()));
        });
    }

    /** NeoForge biome modifiers of type neoforge:add_features: the placed features join the biomes at the step. */
    private static void applyBiomeModifiers(RegistryAccess access) {
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, access);
        dataFiles("neoforge/biome_modifier").forEach((id, element) -> {
            JsonObject json = element.getAsJsonObject();
            // Only neoforge:add_features is understood. NeoForge also defines other modifier
            // types, such as neoforge:remove_features and neoforge:add_spawns, and a file of any
            // of those stops startup here.
            if (!json.get("type").getAsString().equals("neoforge:add_features")) {
                throw new IllegalStateException("Biome modifier " + id + " has a type the stand-in lacks: " + json.get("type"));
            }
            HolderSet<Biome> targets = Biome.LIST_CODEC.parse(ops, json.get("biomes")).getOrThrow(IllegalStateException::new);
            HolderSet<PlacedFeature> features = PlacedFeature.LIST_CODEC.parse(ops, json.get("features")).getOrThrow(IllegalStateException::new);
            int step = GenerationStep.Decoration.valueOf(json.get("step").getAsString().toUpperCase(java.util.Locale.ROOT)).ordinal();
            targets.forEach(biome -> biome.value().getGenerationSettings().addFeatures(step, features.stream().toList()));
        });
    }

    /** A player joins the overworld at its spawn, standing on the surface; PlayerLoggedInEvent follows. */
    public static ServerPlayer login(MinecraftServer server, String name) {
        ServerLevel overworld = server.overworld();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer saved = savedPlayers.remove(profile.id());
        ServerPlayer player = saved != null ? saved : new ServerPlayer(server, overworld, profile);
        BlockPos spawn = overworld.getRespawnData().pos();
        int surface = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, spawn.getX(), spawn.getZ());
        // A returning player is still moved to the spawn surface, whereas the game puts it back at
        // the position its saved data holds.
        player.setPos(spawn.getX() + 0.5, surface, spawn.getZ() + 0.5);
        server.getPlayerList().placeNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The player leaves: PlayerLoggedOutEvent, then it is taken off the server. */
    public static void logout(MinecraftServer server, ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().remove(player);
        // The ServerPlayer object itself is kept. The game instead writes the player's data and
        // builds a new ServerPlayer at the next login.
        savedPlayers.put(player.getUUID(), player);
    }

    /**
     * One natural spawn of a type at a position, through the stages the game's spawner fires: SpawnPlacementCheck,
     * PositionCheck, FinalizeSpawnEvent, then the join (EntityJoinLevelEvent). The mob when it joined, else null.
     */
    public static net.minecraft.world.entity.Mob spawnNaturally(ServerLevel level, net.minecraft.world.entity.EntityType<?> type, BlockPos pos) {
        var reason = net.minecraft.world.entity.EntitySpawnReason.NATURAL;
        if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.MobSpawnEvent.SpawnPlacementCheck(
                type, level, reason, pos, level.getRandom(), true)).getPlacementCheckResult()
                || !(type.create(level, reason) instanceof net.minecraft.world.entity.Mob mob)) {
            return null;
        }
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.MobSpawnEvent.PositionCheck(mob, level, reason))
                .getResult() == net.neoforged.neoforge.event.entity.living.MobSpawnEvent.PositionCheck.Result.FAIL) {
            return null;
        }
        var finalize = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent(
                mob, level, mob.getX(), mob.getY(), mob.getZ(), reason));
        if (finalize.isSpawnCancelled()) {
            return null;
        }
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        return level.addFreshEntity(mob) ? mob : null;
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    public static void stop(MinecraftServer server) {
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            logout(server, player);
        }
        server.halt(false);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** Registers every data/<namespace>/<folder>/<path>.json on the classpath as namespace:path. */
    private static <T> void loadData(RegistryAccess access, MappedRegistry<T> registry, String folder, Codec<T> codec) {
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, access);
        dataFiles(folder).forEach((id, json) -> registry.register(ResourceKey.create(registry.key(), id),
                codec.parse(ops, json).getOrThrow(error -> new IllegalStateException("Bad " + folder + " " + id + ": " + error))));
    }

    /**
     * Binds data/<namespace>/tags/<registry>/<path>.json to the registry of that name. Entries are ids,
     * "#tag" references, or {"id", "required"} objects; a missing optional entry is skipped.
     */
    private static <T> void loadTags(RegistryAccess access, Registry<T> registry) {
        if (!(registry instanceof MappedRegistry<T> mapped)) {
            return;
        }
        Map<Identifier, JsonElement> files = dataFiles("tags/" + registry.key().identifier().getPath());
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        for (Identifier id : files.keySet()) {
            resolveTag(registry, files, id, tags, new LinkedHashSet<>());
        }
        mapped.bindTags(tags);
    }

    private static <T> List<Holder<T>> resolveTag(Registry<T> registry, Map<Identifier, JsonElement> files, Identifier id,
            Map<TagKey<T>, List<Holder<T>>> tags, Set<Identifier> resolving) {
        TagKey<T> key = TagKey.create(registry.key(), id);
        if (tags.containsKey(key)) {
            return tags.get(key);
        }
        if (!resolving.add(id) || !files.containsKey(id)) {
            throw new IllegalStateException("Tag " + id + " of " + registry.key().identifier() + " is missing or refers to itself");
        }
        List<Holder<T>> values = new ArrayList<>();
        // The vanilla "replace" field is ignored. readDataPack always merges the values of files
        // with the same tag id from several packs, whereas in the game "replace": true drops the
        // earlier entries.
        for (JsonElement entry : files.get(id).getAsJsonObject().getAsJsonArray("values")) {
            boolean required = !entry.isJsonObject() || !entry.getAsJsonObject().has("required")
                    || entry.getAsJsonObject().get("required").getAsBoolean();
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
            if (name.startsWith("#")) {
                Identifier nested = Identifier.parse(name.substring(1));
                if (files.containsKey(nested) || required) {
                    resolveTag(registry, files, nested, tags, resolving).forEach(holder -> { if (!values.contains(holder)) values.add(holder); });
                }
            } else {
                Optional<? extends Holder<T>> holder = registry.get(Identifier.parse(name));
                if (holder.isPresent() && !values.contains(holder.get())) {
                    values.add(holder.get());
                } else if (holder.isEmpty() && required) {
                    throw new IllegalStateException("Tag " + id + " names unknown " + name);
                }
            }
        }
        tags.put(key, values);
        return values;
    }

    /**
     * data/<namespace>/<folder>/<path>.json files of the classpath directories, keyed namespace:path. The
     * stand-in's vanilla data pack (standin/data) loads first and the mod's data (data) over it.
     */
    public static Map<Identifier, JsonElement> dataFiles(String folder) {
        Map<Identifier, JsonElement> files = new LinkedHashMap<>();
        for (Path root : classpathDirectories(StandInHost.class.getClassLoader())) {
            for (Path data : List.of(root.resolve("standin/data"), root.resolve("data"))) {
                if (Files.isDirectory(data)) {
                    readDataPack(data, folder, files);
                }
            }
        }
        return files;
    }

    private static void readDataPack(Path data, String folder, Map<Identifier, JsonElement> files) {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.toList()) {
                Path dir = namespace.resolve(folder);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> jsons = Files.walk(dir)) {
                    for (Path file : jsons.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                        String path = dir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                        // Tag files of one id from several packs add up, as the game's data packs do.
                        files.merge(Identifier.fromNamespaceAndPath(namespace.getFileName().toString(),
                                path.substring(0, path.length() - ".json".length())),
                                JsonParser.parseString(Files.readString(file)), (first, second) -> {
                                    if (!folder.startsWith("tags/")) {
                                        return second;
                                    }
                                    first.getAsJsonObject().getAsJsonArray("values").addAll(second.getAsJsonObject().getAsJsonArray("values"));
                                    return first;
                                });
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + data, e);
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
