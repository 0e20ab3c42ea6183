// Stand-in for Minecraft's ChunkGenerator: fills chunks, answers column heights, starts structures and runs biome features by step.
package net.minecraft.world.level.chunk;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;

import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.FeatureSorter;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class ChunkGenerator {
    /** {"type": chunk generator id, ...fields of that type}. */
    public static final Codec<ChunkGenerator> CODEC = BuiltInRegistries.CHUNK_GENERATOR.byNameCodec()
            .dispatchStable(ChunkGenerator::codec, Function.identity());

    protected final BiomeSource biomeSource;
    /** The order features run in within each step, shared by all biomes of the source. */
    private final Supplier<List<FeatureSorter.StepFeatureData>> featuresPerStep;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
        this.featuresPerStep = Suppliers.memoize(() -> FeatureSorter.buildFeaturesPerStep(
                List.copyOf(biomeSource.possibleBiomes()), biome -> biome.value().getGenerationSettings().features(), true));
    }

    protected abstract MapCodec<? extends ChunkGenerator> codec();

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> structureSets, RandomState randomState, long seed) {
        return ChunkGeneratorStructureState.createForNormal(randomState, seed, biomeSource, structureSets);
    }

    public abstract CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk);

    /** The first free Y of the column (one above its top counted block) before features run. */
    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState);

    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState);

    public abstract int getSeaLevel();

    /**
     * For each possible structure set whose placement picks this chunk, tries its structures (weighted, each once)
     * with the structure's own biome rule, and stores the first valid start on the chunk.
     */
    public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState state,
            StructureManager structureManager, ChunkAccess chunk, StructureTemplateManager templates, ResourceKey<Level> level) {
        ChunkPos chunkPos = chunk.getPos();
        SectionPos sectionPos = SectionPos.bottomOf(chunk);
        for (Holder<StructureSet> set : state.possibleStructureSets()) {
            StructurePlacement placement = set.value().placement();
            // Minecraft first skips the whole set when any of its structures already has a valid
            // start in this chunk; this stub rolls the set again regardless.
            if (!placement.isStructureChunk(state, chunkPos.x(), chunkPos.z())) {
                continue;
            }
            List<StructureSet.StructureSelectionEntry> options = new ArrayList<>(set.value().structures());
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.setLargeFeatureSeed(state.getLevelSeed(), chunkPos.x(), chunkPos.z());
            int totalWeight = options.stream().mapToInt(StructureSet.StructureSelectionEntry::weight).sum();
            while (!options.isEmpty() && totalWeight > 0) {
                int choice = random.nextInt(totalWeight);
                int index = 0;
                while ((choice -= options.get(index).weight()) >= 0) {
                    index++;
                }
                StructureSet.StructureSelectionEntry selected = options.get(index);
                Structure structure = selected.structure().value();
                StructureStart previous = structureManager.getStartForStructure(sectionPos, structure, chunk);
                int references = previous == null ? 0 : previous.getReferences();
                HolderSet<Biome> allowed = structure.biomes();
                StructureStart start = structure.generate(selected.structure(), level, registryAccess, this, biomeSource,
                        state.randomState(), templates, state.getLevelSeed(), chunkPos, references, chunk, allowed::contains);
                if (start.isValid()) {
                    structureManager.setStartForStructure(sectionPos, structure, start, chunk);
                    break;
                }
                options.remove(index);
                totalWeight -= selected.weight();
            }
        }
    }

    /**
     * Decorates one chunk: for each decoration step, first the structure pieces of that step reaching into the chunk,
     * then every placed feature of the chunk's biomes for that step in the sorted order, each at the chunk origin with
     * a random seeded from the level seed, chunk, feature index and step.
     */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        ChunkPos chunkPos = chunk.getPos();
        int minX = chunkPos.getMinBlockX();
        int minZ = chunkPos.getMinBlockZ();
        BlockPos origin = new BlockPos(minX, level.getMinY(), minZ);
        BoundingBox chunkBox = new BoundingBox(minX, level.getMinY() + 1, minZ, minX + 15, level.getMaxY(), minZ + 15);
        Set<Holder<Biome>> biomes = biomesIn(level, chunk);
        List<StructureStart> starts = startsReaching(level, chunk);
        List<FeatureSorter.StepFeatureData> steps = featuresPerStep.get();
        // Minecraft builds this random on a Xoroshiro source, so after the same reseeding its
        // rolls differ from this legacy-source random, and placements here need not match the game
        // for a seed.
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        long decorationSeed = random.setDecorationSeed(level.getSeed(), minX, minZ);
        int stepCount = Math.max(steps.size(), net.minecraft.world.level.levelgen.GenerationStep.Decoration.values().length);
        for (int step = 0; step < stepCount; step++) {
            int structureIndex = 0;
            // Minecraft runs this only when structure generation is enabled, numbers the seed by
            // each registered structure of the step, absent ones included, and places all starts
            // of that structure with it; counting starts as here gives other seeds.
            for (StructureStart start : starts) {
                if (start.getStructure() != null && start.getStructure().step().ordinal() == step) {
                    random.setFeatureSeed(decorationSeed, structureIndex++, step);
                    start.placeInChunk(level, structureManager, this, random, chunkBox, chunkPos);
                }
            }
            if (step >= steps.size()) {
                continue;
            }
            FeatureSorter.StepFeatureData data = steps.get(step);
            TreeSet<Integer> indices = new TreeSet<>();
            for (Holder<Biome> biome : biomes) {
                List<HolderSet<PlacedFeature>> features = biome.value().getGenerationSettings().features();
                if (step < features.size()) {
                    for (Holder<PlacedFeature> feature : features.get(step)) {
                        int index = data.indexMapping().applyAsInt(feature.value());
                        if (index >= 0) {
                            indices.add(index);
                        }
                    }
                }
            }
            for (int index : indices) {
                PlacedFeature feature = data.features().get(index);
                random.setFeatureSeed(decorationSeed, index, step);
                try {
                    // Minecraft calls placeWithBiomeCheck here, which passes the feature into its
                    // placement context so a biome filter can check the biome at each position.
                    feature.place(level, this, random, origin);
                } catch (RuntimeException error) {
                    throw new IllegalStateException("Feature placement failed: " + feature + " in chunk " + chunkPos, error);
                }
            }
        }
    }

    /** The biomes at the centre of each 4x4 column cell of the chunk, sampled once per section height. */
    private static Set<Holder<Biome>> biomesIn(WorldGenLevel level, ChunkAccess chunk) {
        // Minecraft gathers each biome stored in the sections of this chunk and its eight
        // neighbours, then keeps those the biome source can produce; this sampling can miss biomes
        // that one gathers.
        Set<Holder<Biome>> biomes = new LinkedHashSet<>();
        ChunkPos pos = chunk.getPos();
        for (int y = level.getMinY() + 8; y <= level.getMaxY(); y += 16) {
            for (int dx = 2; dx < 16; dx += 4) {
                for (int dz = 2; dz < 16; dz += 4) {
                    biomes.add(level.getBiome(new BlockPos(pos.getMinBlockX() + dx, y, pos.getMinBlockZ() + dz)));
                }
            }
        }
        return biomes;
    }

    /** The chunk's own starts plus the starts of other chunks that it holds references to. */
    private static List<StructureStart> startsReaching(WorldGenLevel level, ChunkAccess chunk) {
        List<StructureStart> starts = new ArrayList<>();
        for (StructureStart start : chunk.getAllStarts().values()) {
            if (start.isValid()) {
                starts.add(start);
            }
        }
        for (Map.Entry<Structure, LongSet> entry : chunk.getAllReferences().entrySet()) {
            for (long reference : entry.getValue()) {
                ChunkPos source = new ChunkPos(ChunkPos.getX(reference), ChunkPos.getZ(reference));
                if (source.equals(chunk.getPos())) {
                    continue;
                }
                StructureStart start = level.getChunk(source.x(), source.z()).getStartForStructure(entry.getKey());
                if (start != null && start.isValid() && !starts.contains(start)) {
                    starts.add(start);
                }
            }
        }
        return starts;
    }
}
