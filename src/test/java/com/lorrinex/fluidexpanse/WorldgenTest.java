/*
 * Checks Lorrinex world generation in servers started with seeds 0 and 7, probing terrain height,
 * lakes, dungeons, ores, helices, groves and biomes block by block, and compares generators
 * decoded from inline JSON with their own height queries. The layout classes are also called
 * directly, with arguments matching the world's defaults, so lake() can predict where a lake lies
 * in a running world. withConfig loads a TOML into every config of the mod for the length of a
 * body and then reloads from an empty directory. Catalog snapshots, codec refusals and structure
 * relocation are checked against the configured lists and chance.
 */
package com.lorrinex.fluidexpanse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.lorrinex.fluidexpanse.catalog.CatalogPolicy;
import com.lorrinex.fluidexpanse.catalog.RegistryCatalogService;
import com.lorrinex.fluidexpanse.teleport.TeleportService;
import com.lorrinex.fluidexpanse.worldgen.LakeDescriptor;
import com.lorrinex.fluidexpanse.worldgen.LakeLayout;
import com.lorrinex.fluidexpanse.worldgen.OreHelixLayout;
import com.lorrinex.fluidexpanse.worldgen.OreLayout;
import com.lorrinex.fluidexpanse.worldgen.VegetationGroveLayout;
import com.mojang.serialization.JsonOps;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInHost;

/** J46, J47, J6, J9: the Lorrinex dimension the host loads from the mod's data, generated as chunks are touched. */
class WorldgenTest {
    /**
     * World-generation surface heightmap; getHeight on a level returns the first free Y above the
     * top non-air block of a column.
     */
    private static final Heightmap.Types SURFACE = Heightmap.Types.WORLD_SURFACE_WG;

    private static ServerLevel lorrinex(MinecraftServer server) {
        return server.getLevel(TeleportService.LORRINEX_LEVEL);
    }

    private static String id(ServerLevel level, int x, int y, int z) {
        // Turns the block at a position into its registry id string, such as minecraft:stone, so
        // checks can compare plain strings.
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(new BlockPos(x, y, z)).getBlock()).toString();
    }

    /** Block ids and their counts in one chunk between two heights. */
    private static Map<String, Integer> blocks(ServerLevel level, int chunkX, int chunkZ, int minY, int maxY) {
        // A TreeMap keeps the ids sorted, so failure messages print in a stable order. Both Y
        // bounds are inclusive, and X and Z cover the chunk's 16 by 16 columns; for example, chunk
        // 2 covers blocks 32 to 47.
        Map<String, Integer> counts = new TreeMap<>();
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++)
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++)
                for (int y = minY; y <= maxY; y++) counts.merge(id(level, x, y, z), 1, Integer::sum);
        return counts;
    }

    /** The first lake the layout puts in a chunk of the row of chunks at z 8 (the mod's default config). */
    private static LakeDescriptor lake(long seed) {
        // Walks east from chunk X 10, which starts at block 160 and so lies past the 128-block
        // spawn radius passed as the last argument, and returns the first lake the layout plans in
        // that row.
        for (int chunkX = 10; ; chunkX++) {
            List<LakeDescriptor> lakes = LakeLayout.forChunk(seed, chunkX, 8, 20, 80, 35, 2, 128);
            if (!lakes.isEmpty()) return lakes.getFirst();
        }
    }

    /**
     * The TOML is written under the file name the config loader reads, and every config of the mod
     * is loaded from the directory before the body runs. The finally block reloads from an empty
     * defaults subdirectory even when the body throws, so later tests start from defaults.
     */
    private static void withConfig(Path dir, String toml, Runnable body) throws Exception {
        Files.writeString(dir.resolve("fluidexpanse-common.toml"), toml);
        StandInHost.LoadedMod mod = StandIn.mod();
        mod.container().getConfigs().forEach(config -> config.load(dir));
        try {
            body.run();
        } finally {
            Path empty = Files.createDirectories(dir.resolve("defaults"));
            mod.container().getConfigs().forEach(config -> config.load(empty));
        }
    }

    @Test
    void lorrinexChunksAreReshapedWithOneBiomePerCell() {
        StandIn.mod();
        for (long seed : new long[] {0L, 7L}) {
            // Each seed gets a fresh server, which is stopped before the next seed starts.
            MinecraftServer server = StandInHost.startServer(seed);
            ServerLevel level = lorrinex(server);
            // Near spawn (no lakes): the base fill's first free Y, 64, is raised to the valley floor, sea level + 2.
            assertEquals(65, level.getHeight(SURFACE, 40, 40));
            // The block at Y 64, just under the free Y of 65, is solid stone.
            assertEquals("minecraft:stone", id(level, 40, 64, 40));
            assertEquals(65, server.getLevel(TeleportService.LORRINEX_ECHO_LEVEL).getHeight(SURFACE, 40, 40));
            // The Lorrinex echo has the same raised height of 65, while the overworld echo keeps
            // 64.
            assertEquals(64, server.getLevel(TeleportService.OVERWORLD_ECHO_LEVEL).getHeight(SURFACE, 40, 40));
            // A lake bed is lowered under its fluid, whose top is sea level.
            LakeDescriptor lake = lake(seed);
            // Y 63 is sea level. Fluid there with air above, and a free Y of 64, show that the
            // lake's fluid top is at sea level and counts as the surface.
            BlockPos top = new BlockPos(lake.centerX(), 63, lake.centerZ());
            assertFalse(level.getFluidState(top).isEmpty(), top.toString());
            assertTrue(level.getBlockState(top.above()).isAir());
            assertEquals(64, level.getHeight(SURFACE, lake.centerX(), lake.centerZ()));
            // Biomes: one per column at every height, several across the cells.
            Set<Holder<Biome>> seen = new HashSet<>();
            for (int i = 0; i < 16; i++) {
                // Samples step 230 blocks in X and cycle through four Z rows 310 apart; for
                // example, i 5 is at 1150, -60, 310. Each sample is compared with the biome 310
                // blocks higher, at Y 250.
                BlockPos pos = new BlockPos(i * 230, -60, (i % 4) * 310);
                assertEquals(level.getBiome(pos), level.getBiome(pos.above(310)));
                seen.add(level.getBiome(pos));
            }
            assertTrue(seen.size() > 1, seen.toString());
            StandInHost.stop(server);
        }
    }

    @Test
    void theFiveFeaturesDecorateLorrinexChunks() {
        StandIn.mod();
        // The plants a grove may leave on top of a surface column.
        Set<String> plants = Set.of("minecraft:short_grass", "minecraft:dandelion", "minecraft:pumpkin", "minecraft:fern", "minecraft:cactus");
        for (long seed : new long[] {0L, 7L}) {
            MinecraftServer server = StandInHost.startServer(seed);
            ServerLevel level = lorrinex(server);
            // Surface dungeon at the chunk origin: floor two below the surface, spawner and loot chest inside.
            assertInstanceOf(SpawnerBlockEntity.class, level.getBlockEntity(new BlockPos(32, 64, 32)));
            ChestBlockEntity chest = assertInstanceOf(ChestBlockEntity.class, level.getBlockEntity(new BlockPos(34, 64, 34)));
            assertFalse(chest.isEmpty());
            // Cobblestone is expected three blocks west of the spawner at Y 65 and directly
            // beneath it at Y 63.
            assertTrue(id(level, 29, 65, 32).contains("cobblestone") && id(level, 32, 63, 32).contains("cobblestone"));
            // The overworld has air at the same spot, so the dungeon belongs to Lorrinex
            // generation only.
            assertTrue(server.overworld().getBlockState(new BlockPos(32, 64, 32)).isAir());
            // Mixed ores underground, ender pearl ore the most common.
            Map<String, Integer> ores = blocks(level, 2, 2, -63, 55);
            ores.keySet().removeIf(name -> !name.endsWith("_ore"));
            assertTrue(ores.size() >= 3, ores.toString());
            // The ender pearl ore's count must equal the largest count; if it is absent, get
            // returns null and the comparison fails.
            assertEquals(ores.values().stream().max(Integer::compare).orElseThrow(), ores.get("fluidexpanse:ender_pearl_ore"));
            // An ore helix off the lakes rises above the surface; a grove puts catalog plants on the surface.
            int helixOres = 0;
            int groves = 0;
            // Scans at most 400 chunks, 20 per row from X 10 with rows from Z 3, and stops once
            // both a helix ore and a grove plant have been seen; for example, chunk 45 is chunk
            // 15,5.
            for (int chunk = 0; chunk < 400 && (helixOres == 0 || groves == 0); chunk++) {
                int chunkX = 10 + chunk % 20, chunkZ = 3 + chunk / 20;
                List<LakeDescriptor> lakes = LakeLayout.forChunk(seed, chunkX, chunkZ, 20, 80, 35, 2, 128);
                for (OreHelixLayout.Helix helix : OreHelixLayout.forChunk(seed, chunkX, chunkZ, 5, 128)) {
                    // Counts only the first helix centred in its own chunk and clear of every lake
                    // and shore there; ores are then counted over the whole chunk between Y 70 and
                    // 200.
                    if (helixOres == 0 && helix.centerX() >> 4 == chunkX && helix.centerZ() >> 4 == chunkZ
                            && lakes.stream().noneMatch(lake -> LakeLayout.isLakeOrShore(lake, helix.centerX(), helix.centerZ()))) {
                        helixOres += (int) blocks(level, chunkX, chunkZ, 70, 200).keySet().stream().filter(name -> name.endsWith("_ore")).count();
                    }
                }
                for (VegetationGroveLayout.Placement tree : VegetationGroveLayout.forChunk(seed, chunkX, chunkZ, 45, 5, 128)) {
                    // The heightmap gives the free Y, so one below it is the top block of the
                    // grove point's column.
                    if (plants.contains(id(level, tree.x(), level.getHeight(SURFACE, tree.x(), tree.z()) - 1, tree.z()))) groves++;
                }
            }
            assertTrue(helixOres > 0 && groves > 0, helixOres + " " + groves);
            StandInHost.stop(server);
        }
    }

    @Test
    void catalogsFollowTheConfigListsAndAreClearedOnStop(@TempDir Path dir) throws Exception {
        StandIn.mod();
        MinecraftServer server = StandIn.server();
        RegistryCatalogService.Snapshot defaults = RegistryCatalogService.snapshot(server.registryAccess());
        assertEquals("[minecraft:lava, minecraft:water]", defaults.fluids().entries().stream().map(e -> e.id().toString()).toList().toString());
        assertEquals(5, defaults.ores().entries().size());
        // mixed_vegetation is in the vegetal step of every Lorrinex biome but never in its own catalog.
        assertEquals("[minecraft:flower_default, minecraft:patch_cactus_desert, minecraft:patch_grass_forest, minecraft:patch_grass_plain, minecraft:patch_pumpkin]",
                defaults.vegetation().entries().stream().map(e -> e.id().toString()).toList().toString());
        StandInHost.stop(server);
        // In this config lava is the only fluid allowed, coal and diamond ores are blacklisted,
        // and vegetation is limited to the pumpkin patch and the mod's mixed_vegetation.
        withConfig(dir, """
                fluidWhitelist = ["minecraft:lava"]
                oreBlacklist = ["minecraft:coal_ore", "minecraft:diamond_ore"]
                vegetationWhitelist = ["minecraft:patch_pumpkin", "fluidexpanse:mixed_vegetation"]
                """, () -> {
            MinecraftServer listed = StandIn.server();
            RegistryCatalogService.Snapshot catalogs = RegistryCatalogService.snapshot(listed.registryAccess());
            assertEquals(List.of("minecraft:lava"), catalogs.fluids().entries().stream().map(e -> e.id().toString()).toList());
            // Of the five default ores, the two blacklisted ones drop out and three remain.
            assertEquals(List.of("fluidexpanse:ender_pearl_ore", "minecraft:gold_ore", "minecraft:iron_ore"),
                    catalogs.ores().entries().stream().map(e -> e.id().toString()).toList());
            // mixed_vegetation stays out despite being whitelisted, leaving only the pumpkin
            // patch.
            assertEquals(List.of("minecraft:patch_pumpkin"), catalogs.vegetation().entries().stream().map(e -> e.id().toString()).toList());
            LakeDescriptor lake = lake(0L);
            // The lake that the layout predicts for seed 0 holds lava at sea level, the only fluid
            // the config allows.
            assertEquals("minecraft:lava", id(lorrinex(listed), lake.centerX(), 63, lake.centerZ()));
            StandInHost.stop(listed);
        });
        // Whitelists naming only unknown ids: the fluid catalog falls back to water, the ore catalog is empty.
        withConfig(dir, "fluidWhitelist = [\"othermod:nothing\"]\noreWhitelist = [\"othermod:nothing\"]\n", () -> {
            // The first server, already stopped, supplies only its registry access; the snapshot
            // follows the config loaded just now.
            RegistryCatalogService.Snapshot rebuilt = RegistryCatalogService.snapshot(server.registryAccess());
            assertEquals(List.of("minecraft:water"), rebuilt.fluids().entries().stream().map(e -> e.id().toString()).toList());
            assertTrue(rebuilt.ores().entries().isEmpty());
        });
    }

    @Test
    void instabilityInALorrinexChunkTurnsToWaterWhenTheChunkLoads(@TempDir Path dir) throws Exception {
        StandIn.mod();
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("justdynathings", "instability"));
        // Registers a plain block as justdynathings:instability in the built-in block registry, so
        // its id can be whitelisted as an ore.
        Registry.register(BuiltInRegistries.BLOCK, key, new Block(BlockBehaviour.Properties.of().strength(1.0F).setId(key)));
        // Ore veins of the block are placed while the chunks decorate, before they load.
        withConfig(dir, "oreWhitelist = [\"justdynathings:instability\"]\n", () -> {
            MinecraftServer server = StandIn.server();
            assertEquals(List.of("justdynathings:instability"), RegistryCatalogService.snapshot(server.registryAccess()).ores().entries()
                    .stream().map(e -> e.id().toString()).toList());
            // Chunk 2,2 and chunk -3,4, one on each side of X 0.
            for (int[] chunk : new int[][] {{2, 2}, {-3, 4}}) {
                Map<String, Integer> underground = blocks(lorrinex(server), chunk[0], chunk[1], -63, 55);
                assertFalse(underground.containsKey("justdynathings:instability"));
                // With no instability block left underground and some water present, the veins
                // must have turned to water when the chunks loaded.
                assertTrue(underground.getOrDefault("minecraft:water", 0) > 0, underground.toString());
            }
            StandInHost.stop(server);
        });
    }

    /** A generator decoded from dimension JSON with inline settings whose router gives the ridges and continents. */
    private static NoiseBasedChunkGenerator generator(MinecraftServer server, double ridges, double continents) {
        // The JSON names the mod's lorrinex_confluence generator with a fixed plains biome, a
        // 384-block world from Y -64, stone and water fill, and sea level 63; the router holds
        // only ridges and continents, formatted in as plain JSON numbers.
        String json = """
                {"type": "fluidexpanse:lorrinex_confluence", "biome_source": {"type": "minecraft:fixed", "biome": "minecraft:plains"},
                 "settings": {"noise": {"min_y": -64, "height": 384}, "default_block": {"Name": "minecraft:stone"},
                  "default_fluid": {"Name": "minecraft:water"}, "noise_router": {"ridges": %s, "continents": %s}, "sea_level": 63}}"""
                .formatted(ridges, continents);
        // Registry ops let ids such as minecraft:plains resolve against the server's registries;
        // getOrThrow fails the test on any decode error.
        return (NoiseBasedChunkGenerator) ChunkGenerator.CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, server.registryAccess()),
                JsonParser.parseString(json)).getOrThrow();
    }

    @Test
    void reshapedColumnsMatchTheHeightQueries() {
        MinecraftServer server = StandIn.server();
        // The overworld serves only as the height accessor for the proto chunk and for the height
        // queries.
        ServerLevel heights = server.overworld();
        // ridges, continents -> first free Y: raised ridge (64 + 72), valley lowered from 80 to sea level + 2,
        // a ridge over water (base fill: ground 48, water up to the sea).
        double[][] cases = {{0.92, 0.0, 136}, {0.0, 1.0, 65}, {0.92, -1.0, 127}};
        for (double[] c : cases) {
            NoiseBasedChunkGenerator generator = generator(server, c[0], c[1]);
            RandomState random = RandomState.create(generator.generatorSettings().value(), 0L);
            ProtoChunk chunk = new ProtoChunk(new ChunkPos(2, 2), heights);
            // No structure manager is passed, and the future is joined so the chunk is complete
            // before its heightmaps are read.
            generator.fillFromNoise(Blender.empty(), random, null, chunk).join();
            for (Heightmap.Types type : List.of(SURFACE, Heightmap.Types.OCEAN_FLOOR_WG)) {
                // Chunk 2,2 starts at block 32,32, so local column 5,9 is world column 37,41, the
                // one the generator is queried about. The chunk's getHeight returns the top block,
                // hence the +1 to reach the free Y.
                assertEquals((int) c[2], chunk.getHeight(type, 5, 9) + 1, type + " " + c[0] + "," + c[1]);
                // For both heightmaps, the generator's height query must give the same free Y as
                // the filled chunk.
                assertEquals((int) c[2], generator.getBaseHeight(37, 41, type, heights, random), type + " " + c[0] + "," + c[1]);
            }
            var column = generator.getBaseColumn(37, 41, heights, random);
            // Every Y from -64 to 319, the full 384-block height, must match between the base
            // column and the filled chunk.
            for (int y = -64; y < 320; y++) {
                assertEquals(chunk.getBlockState(new BlockPos(37, y, 41)), column.getBlock(y), "y " + y);
            }
        }
    }

    @Test
    void biomeSourceCodecRefusesBadCellsAndDropsBiomesThatBreakFeatureOrder() {
        MinecraftServer server = StandIn.server();
        RegistryOps<com.google.gson.JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, server.registryAccess());
        String source = "{\"type\": \"fluidexpanse:confluence\", \"biomes\": %s, \"min_cell_size\": %d, \"max_cell_size\": %d}";
        // A maximum below the minimum is refused; an out-of-range size falls back to its default (min 160 > max 120).
        for (int[] sizes : new int[][] {{300, 200}, {50, 120}}) {
            assertTrue(assertThrows(RuntimeException.class, () -> BiomeSource.CODEC.parse(ops, JsonParser.parseString(
                    source.formatted("\"minecraft:plains\"", sizes[0], sizes[1]))).getOrThrow()).getMessage().contains("max_cell_size must be at least"));
        }
        // An inline biome at temperature 0.5 with ten feature steps: nine empty, and the tenth
        // listing the pumpkin patch before the flower default.
        String ab = "{\"temperature\": 0.5, \"features\": [" + "[], ".repeat(9) + "[\"minecraft:patch_pumpkin\", \"minecraft:flower_default\"]]}";
        BiomeSource kept = BiomeSource.CODEC.parse(ops, JsonParser.parseString(source.formatted(
                "[\"minecraft:plains\", " + ab + ", \"minecraft:desert\"]", 160, 160))).getOrThrow();
        // Only plains and desert remain as possible biomes; the inline biome between them is
        // dropped.
        assertEquals(Set.of("minecraft:plains", "minecraft:desert"), kept.possibleBiomes().stream()
                .map(biome -> biome.unwrapKey().orElseThrow().identifier().toString()).collect(java.util.stream.Collectors.toSet()));
        // With the inline biome alone, its tenth step now lists the pumpkin patch twice, and
        // asking for the possible biomes throws IllegalStateException.
        BiomeSource none = BiomeSource.CODEC.parse(ops, JsonParser.parseString(source.formatted("[" + ab.replace("]]", ", \"minecraft:patch_pumpkin\"]]") + "]", 160, 160))).getOrThrow();
        assertThrows(IllegalStateException.class, none::possibleBiomes);
    }

    @Test
    void structureStartsMoveToTheSurfaceByTheConfiguredChance(@TempDir Path dir) throws Exception {
        MinecraftServer server = StandIn.server();
        ServerLevel heights = server.overworld();
        // A test structure, with biomes passed as null, that proposes a start at the chunk's
        // centre at Y -40 with one 5 by 6 by 5 piece whose postProcess places nothing.
        Structure deep = new Structure(new Structure.StructureSettings(null, GenerationStep.Decoration.SURFACE_STRUCTURES)) {
            @Override
            protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
                BlockPos at = new BlockPos(context.chunkPos().getMinBlockX() + 8, -40, context.chunkPos().getMinBlockZ() + 8);
                Consumer<List<StructurePiece>> pieces = list -> list.add(new StructurePiece() {
                    {
                        boundingBox = new BoundingBox(at.getX(), -40, at.getZ(), at.getX() + 4, -35, at.getZ() + 4);
                    }

                    @Override
                    public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random,
                            BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos) {
                    }
                });
                return Optional.of(new GenerationStub(at, pieces));
            }
        };
        RandomSpreadStructurePlacement placement = new RandomSpreadStructurePlacement(2, 1, 7);
        // The start chunk is computed with seed 0, the same seed the structure state below uses.
        ChunkPos pos = placement.getPotentialStructureChunk(0L, 2, 2);
        // Chance 0 must leave the start at its own depth, and chance 100 must move it.
        for (int chance : new int[] {0, 100}) {
            withConfig(dir, "surfaceStructureChancePercent = " + chance + "\n", () -> {
                // With ridges and continents both 0, the surface under the box has a free Y of 65.
                NoiseBasedChunkGenerator generator = generator(server, 0.0, 0.0);
                RandomState random = RandomState.create(generator.generatorSettings().value(), 0L);
                ChunkGeneratorStructureState state = new ChunkGeneratorStructureState(random, generator.getBiomeSource(), 0L,
                        List.of(Holder.direct(new StructureSet(Holder.direct(deep), placement))));
                ProtoChunk chunk = new ProtoChunk(pos, heights);
                generator.createStructures(server.registryAccess(), state, new StructureManager(heights), chunk, new StructureTemplateManager(),
                        TeleportService.LORRINEX_LEVEL);
                // Moved: two below the median surface (65) of the box's corners and centre.
                assertEquals(chance == 0 ? -40 : 63, chunk.getStartForStructure(deep).getBoundingBox().minY());
            });
        }
    }

    @Test
    void layoutsStayInTheirChunkAndOffSpawnAndPolicyListsDecide() {
        for (long seed : new long[] {0L, 7L}) {
            // For chunk 5,-3 with 4 ores, 12, 3.0 and a Y range of -48 to 52, the plan holds 36
            // veins, and a second call must return an equal list, so planning is repeatable for a
            // seed.
            List<OreLayout.Vein> veins = OreLayout.plan(seed, 5, -3, 4, 12, 3.0, -48, 52);
            assertEquals(36, veins.size());
            assertEquals(veins, OreLayout.plan(seed, 5, -3, 4, 12, 3.0, -48, 52));
            // Each vein is centred in chunk 5,-3, lies within the Y range, names one of the 4 ores
            // and has radius 1 or 2; for example, chunk 5 spans X 80 to 95, since 80 >> 4 and 95
            // >> 4 are both 5.
            assertTrue(veins.stream().allMatch(v -> v.centerX() >> 4 == 5 && v.centerZ() >> 4 == -3 && v.centerY() >= -48
                    && v.centerY() <= 52 && v.oreIndex() < 4 && v.radius() >= 1 && v.radius() <= 2));
            // Zero ores, or a Y range given upside down, yields an empty plan.
            assertTrue(OreLayout.plan(seed, 5, -3, 0, 12, 3.0, -48, 52).isEmpty() && OreLayout.plan(seed, 5, -3, 4, 12, 3.0, 52, -48).isEmpty());
            // Nothing within spawn protection (128 blocks) of 0,0; none without ores or a catalog.
            assertTrue(LakeLayout.forChunk(seed, 0, 0, 20, 80, 35, 2, 128).isEmpty()
                    && OreHelixLayout.forChunk(seed, 0, 0, 5, 128).isEmpty() && VegetationGroveLayout.forChunk(seed, 0, 0, 45, 5, 128).isEmpty());
            // With 0 where 5 stood, there are no helices and no groves, even though the spawn
            // radius is also 0.
            assertTrue(OreHelixLayout.forChunk(seed, 20, 3, 0, 0).isEmpty() && VegetationGroveLayout.forChunk(seed, 20, 3, 45, 0, 0).isEmpty());
            // Chunk X 20 to 39 in row Z 3, with spawn radius 0, so nothing is excluded around
            // spawn.
            for (int chunkX = 20; chunkX < 40; chunkX++) {
                for (OreHelixLayout.Helix helix : OreHelixLayout.forChunk(seed, chunkX, 3, 5, 0)) {
                    // Each helix pairs two different ore indices and has a radius from 7 to 14.
                    assertTrue(helix.firstOreIndex() != helix.secondOreIndex() && helix.radius() >= 7 && helix.radius() <= 14);
                }
                // The loop variable is copied into an effectively final local so the lambda can
                // read it.
                int x = chunkX;
                assertTrue(VegetationGroveLayout.forChunk(seed, chunkX, 3, 45, 5, 0).stream()
                        .allMatch(tree -> tree.x() >> 4 == x && tree.z() >> 4 == 3 && tree.catalogIndex() < 5));
            }
        }
        // The blacklist wins over the whitelist; ids are matched lowercased; technical names and malformed ids never pass.
        assertEquals("blacklisted", CatalogPolicy.evaluate("a:lava", true, true, Set.of("a:lava"), Set.of("a:lava")).reason());
        assertEquals("accepted", CatalogPolicy.evaluate("A:Lava", true, true, Set.of(), Set.of("a:lava")).reason());
        assertEquals("not whitelisted", CatalogPolicy.evaluate("a:water", true, true, Set.of(), Set.of("a:lava")).reason());
        assertEquals("technical id", CatalogPolicy.evaluate("a:debug_water", true, true, Set.of(), Set.of()).reason());
        // a:gaseous is accepted with both lists empty, so an empty whitelist restricts nothing.
        assertEquals("accepted", CatalogPolicy.evaluate("a:gaseous", true, true, Set.of(), Set.of()).reason());
        assertEquals("malformed id", CatalogPolicy.evaluate("water", true, true, Set.of(), Set.of()).reason());
        // When the first flag is false, the id is refused as not a source.
        assertEquals("not a source", CatalogPolicy.evaluate("a:flowing", false, true, Set.of(), Set.of()).reason());
    }
}
