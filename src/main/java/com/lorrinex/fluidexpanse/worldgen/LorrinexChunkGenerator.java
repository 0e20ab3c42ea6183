/*
 * Extends the noise-based generator so that each column's first free height is moved to the value
 * from `ConfluenceTerrain.targetFirstFreeY`, using the lakes that `LakeLayout` places around that
 * chunk. Chunk filling, `getBaseHeight` and `getBaseColumn` all apply the same adjustment, so
 * height queries agree with the generated blocks. The seed captured in `createState` is shared
 * state that drives the lake layout; until that call it is 0. Structure sets are placed without
 * biome checks, and for each set a weighted pick draws again until one structure generates.
 * Depending on a configured percentage, a placed structure may have all of its pieces shifted
 * vertically to the local surface.
 */
package com.lorrinex.fluidexpanse.worldgen;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class LorrinexChunkGenerator extends NoiseBasedChunkGenerator {
    /**
     * Serialises the biome source and noise settings under the field names `biome_source` and
     * `settings`, matching the constructor's two arguments.
     */
    public static final MapCodec<LorrinexChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BiomeSource.CODEC.fieldOf("biome_source").forGetter(generator -> generator.biomeSource),
            NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::generatorSettings)
    ).apply(instance, instance.stable(LorrinexChunkGenerator::new)));

    /**
     * Static, so it is shared by every generator instance. Keys are structure ids, plus an id with
     * `#move` appended for shift failures, so each kind of warning is logged once per id.
     */
    private static final Set<String> LOGGED_STRUCTURE_FAILURES = ConcurrentHashMap.newKeySet();
    private volatile long levelSeed;

    public LorrinexChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource, settings);
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    @Override
    public ChunkGeneratorStructureState createState(
            HolderLookup<StructureSet> structureSets,
            RandomState randomState,
            long seed
    ) {
        // Records the seed before delegating, so that `lakesForChunk` lays out lakes for this
        // world.
        this.levelSeed = seed;
        return super.createState(structureSets, randomState, seed);
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(
            Blender blender,
            RandomState randomState,
            StructureManager structureManager,
            ChunkAccess centerChunk
    ) {
        // Reshaping runs on the same chunk after the base noise fill has completed.
        return super.fillFromNoise(blender, randomState, structureManager, centerChunk)
                .thenApply(chunk -> this.reshape(chunk, randomState));
    }

    /**
     * Visits all 256 columns and compares the noise surface with the target surface. Example: if
     * the top block sits at y=70, `baseFirstFree` is 71. A target of 75 fills y=71..74 with the
     * default block. A target of 66 clears y=70 down to y=66 to air. An equal target changes
     * nothing.
     */
    private ChunkAccess reshape(ChunkAccess chunk, RandomState randomState) {
        ChunkPos chunkPos = chunk.getPos();
        int seaLevel = this.generatorSettings().value().seaLevel();
        BlockState stone = this.generatorSettings().value().defaultBlock();
        List<LakeDescriptor> lakes = this.lakesForChunk(chunkPos.x(), chunkPos.z());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int localX = 0; localX < 16; localX++) {
            int x = chunkPos.getMinBlockX() + localX;
            for (int localZ = 0; localZ < 16; localZ++) {
                int z = chunkPos.getMinBlockZ() + localZ;
                // The heightmap result plus one is taken as the first free Y above the noise
                // terrain.
                int baseFirstFree = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, localX, localZ) + 1;
                int targetFirstFree = ConfluenceTerrain.targetFirstFreeY(
                        baseFirstFree,
                        x,
                        z,
                        seaLevel,
                        chunk.getMaxY(),
                        randomState,
                        lakes
                );

                if (targetFirstFree > baseFirstFree) {
                    for (int y = baseFirstFree; y < targetFirstFree; y++) {
                        chunk.setBlockState(pos.set(x, y, z), stone, 0);
                    }
                } else {
                    // Runs downward from the old top block and stops at the target, which becomes
                    // the new first free Y.
                    for (int y = baseFirstFree - 1; y >= targetFirstFree; y--) {
                        chunk.setBlockState(pos.set(x, y, z), Blocks.AIR.defaultBlockState(), 0);
                    }
                }
            }
        }
        return chunk;
    }

    /**
     * Ignores the requested heightmap type and always starts from `WORLD_SURFACE_WG`, then applies
     * the same target as `reshape`, so placement code sees the reshaped surface. `x >> 4` is a
     * floor division, e.g. x=-1 lands in chunk -1.
     */
    @Override
    public int getBaseHeight(
            int x,
            int z,
            Heightmap.Types type,
            LevelHeightAccessor heightAccessor,
            RandomState randomState
    ) {
        int base = super.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, heightAccessor, randomState);
        return ConfluenceTerrain.targetFirstFreeY(
                base,
                x,
                z,
                this.generatorSettings().value().seaLevel(),
                heightAccessor.getMaxY(),
                randomState,
                this.lakesForChunk(x >> 4, z >> 4)
        );
    }

    @Override
    public NoiseColumn getBaseColumn(
            int x,
            int z,
            LevelHeightAccessor heightAccessor,
            RandomState randomState
    ) {
        NoiseColumn original = super.getBaseColumn(x, z, heightAccessor, randomState);
        int minY = heightAccessor.getMinY();
        int height = heightAccessor.getHeight();
        BlockState[] states = new BlockState[height];
        // Calls the super method, not this class's override, because the override already applies
        // the target and would otherwise apply it twice.
        int baseFirstFree = super.getBaseHeight(
                x,
                z,
                Heightmap.Types.WORLD_SURFACE_WG,
                heightAccessor,
                randomState
        );
        int targetFirstFree = ConfluenceTerrain.targetFirstFreeY(
                baseFirstFree,
                x,
                z,
                this.generatorSettings().value().seaLevel(),
                heightAccessor.getMaxY(),
                randomState,
                this.lakesForChunk(x >> 4, z >> 4)
        );

        for (int index = 0; index < height; index++) {
            int y = minY + index;
            BlockState state = original.getBlock(y);
            if (targetFirstFree > baseFirstFree && y >= baseFirstFree && y < targetFirstFree) {
                state = this.generatorSettings().value().defaultBlock();
            } else if (targetFirstFree < baseFirstFree && y >= targetFirstFree && y < baseFirstFree) {
                state = Blocks.AIR.defaultBlockState();
            }
            states[index] = state;
        }
        return new NoiseColumn(minY, states);
    }

    /**
     * Reads a fresh config snapshot on every call, so lake settings changed later affect only
     * columns that are queried afterwards.
     */
    private List<LakeDescriptor> lakesForChunk(int chunkX, int chunkZ) {
        FluidExpanseConfig.Settings settings = FluidExpanseConfig.snapshot();
        return LakeLayout.forChunk(
                this.levelSeed,
                chunkX,
                chunkZ,
                settings.lakeMinRadius(),
                settings.lakeMaxRadius(),
                settings.lakeCoveragePercent(),
                1,
                settings.spawnProtectionRadius()
        );
    }

    @Override
    public void createStructures(
            RegistryAccess registryAccess,
            ChunkGeneratorStructureState state,
            StructureManager structureManager,
            ChunkAccess centerChunk,
            StructureTemplateManager structureTemplateManager,
            ResourceKey<Level> level
    ) {
        // The debug switch disables all structure placement for this generator.
        if (SharedConstants.DEBUG_DISABLE_STRUCTURES) {
            return;
        }

        ChunkPos chunkPos = centerChunk.getPos();
        SectionPos sectionPos = SectionPos.bottomOf(centerChunk);
        RandomState randomState = state.randomState();

        // For each structure set, the set is skipped if any of its structures already has a valid
        // start in this section, or if this chunk is not a placement chunk. A set with a single
        // entry is tried once; otherwise weighted draws without replacement continue until one
        // structure generates or none are left.
        state.possibleStructureSets().forEach(set -> {
            StructurePlacement placement = set.value().placement();
            List<StructureSet.StructureSelectionEntry> structures = set.value().structures();
            for (StructureSet.StructureSelectionEntry entry : structures) {
                StructureStart existing = structureManager.getStartForStructure(
                        sectionPos,
                        entry.structure().value(),
                        centerChunk
                );
                if (existing != null && existing.isValid()) {
                    // Returning from the lambda moves on to the next structure set.
                    return;
                }
            }
            if (!placement.isStructureChunk(state, chunkPos.x(), chunkPos.z())) {
                return;
            }
            if (structures.size() == 1) {
                this.tryGenerateAnywhere(
                        structures.getFirst(),
                        registryAccess,
                        state,
                        structureManager,
                        centerChunk,
                        structureTemplateManager,
                        level,
                        sectionPos,
                        randomState
                );
                return;
            }

            ArrayList<StructureSet.StructureSelectionEntry> options = new ArrayList<>(structures);
            // Seeded from the level seed and chunk coordinates, so the same chunk always draws the
            // same sequence.
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.setLargeFeatureSeed(state.getLevelSeed(), chunkPos.x(), chunkPos.z());
            int totalWeight = options.stream()
                    .mapToInt(StructureSet.StructureSelectionEntry::weight)
                    .sum();
            while (!options.isEmpty()) {
                // Walks the cumulative weights. With weights [3,1], a choice of 2 gives 2-3=-1 and
                // stops at index 0. A choice of 3 gives 3-3=0, which continues, then 0-1=-1 and
                // stops at index 1.
                int choice = random.nextInt(totalWeight);
                int index = 0;
                while ((choice -= options.get(index).weight()) >= 0) {
                    index++;
                }

                StructureSet.StructureSelectionEntry selected = options.get(index);
                if (this.tryGenerateAnywhere(
                        selected,
                        registryAccess,
                        state,
                        structureManager,
                        centerChunk,
                        structureTemplateManager,
                        level,
                        sectionPos,
                        randomState
                )) {
                    return;
                }
                // A failed option is removed and its weight subtracted, so the next draw covers
                // only the remaining entries.
                options.remove(index);
                totalWeight -= selected.weight();
            }
        });
    }

    /**
     * Generates one structure with a biome predicate that accepts every biome, carrying over the
     * reference count of any earlier start in this section. It returns true only when a valid
     * start is stored. Any exception is caught and logged once per id, and false lets the caller
     * try another option.
     */
    private boolean tryGenerateAnywhere(
            StructureSet.StructureSelectionEntry selected,
            RegistryAccess registryAccess,
            ChunkGeneratorStructureState state,
            StructureManager structureManager,
            ChunkAccess centerChunk,
            StructureTemplateManager structureTemplateManager,
            ResourceKey<Level> level,
            SectionPos sectionPos,
            RandomState randomState
    ) {
        Structure structure = selected.structure().value();
        String id = selected.structure().unwrapKey()
                .map(key -> key.identifier().toString())
                .orElse("[unregistered]");
        try {
            StructureStart previous = structureManager.getStartForStructure(sectionPos, structure, centerChunk);
            int references = previous == null ? 0 : previous.getReferences();
            StructureStart start = structure.generate(
                    selected.structure(),
                    level,
                    registryAccess,
                    this,
                    this.biomeSource,
                    randomState,
                    structureTemplateManager,
                    state.getLevelSeed(),
                    centerChunk.getPos(),
                    references,
                    centerChunk,
                    biome -> true
            );
            // An invalid start means the structure found no placement here; nothing is stored.
            if (!start.isValid()) {
                return false;
            }
            StructureStart finalStart = this.maybeMoveToSurface(
                    start,
                    id,
                    state.getLevelSeed(),
                    centerChunk,
                    randomState
            );
            structureManager.setStartForStructure(sectionPos, structure, finalStart, centerChunk);
            return true;
        } catch (Exception error) {
            if (LOGGED_STRUCTURE_FAILURES.add(id)) {
                FluidExpanse.LOGGER.warn(
                        "Lorrinex structure {} could not generate in an unrestricted biome; future failures are suppressed",
                        id,
                        error
                );
            }
            return false;
        }
    }

    /**
     * Aims the structure's lowest Y two blocks below the median of five surface samples: the four
     * corners of its bounding box and its centre. The result is clamped so the structure stays 8
     * blocks inside the world's height. Example: sorted heights [60,62,64,70,71] give a median of
     * 64 and a target of 62, so a box with minY 30 moves up by 32.
     */
    private StructureStart maybeMoveToSurface(
            StructureStart start,
            String id,
            long seed,
            ChunkAccess centerChunk,
            RandomState randomState
    ) {
        int chance = FluidExpanseConfig.snapshot().surfaceStructureChancePercent();
        if (!shouldMoveToSurface(seed, centerChunk.getPos().x(), centerChunk.getPos().z(), id.hashCode(), chance)) {
            return start;
        }

        BoundingBox box = start.getBoundingBox();
        int[] heights = {
                this.surfaceAt(box.minX(), box.minZ(), centerChunk, randomState),
                this.surfaceAt(box.maxX(), box.minZ(), centerChunk, randomState),
                this.surfaceAt(box.minX(), box.maxZ(), centerChunk, randomState),
                this.surfaceAt(box.maxX(), box.maxZ(), centerChunk, randomState),
                this.surfaceAt(box.getCenter().getX(), box.getCenter().getZ(), centerChunk, randomState)
        };
        Arrays.sort(heights);

        int structureHeight = box.getYSpan();
        int targetMinY = Math.clamp(
                heights[2] - 2,
                centerChunk.getMinY() + 8,
                centerChunk.getMaxY() - structureHeight - 8
        );
        int deltaY = targetMinY - box.minY();
        if (deltaY == 0) {
            return start;
        }

        // Pieces are shifted in place in the list returned by the start.
        List<StructurePiece> pieces = start.getPieces();
        int moved = 0;
        try {
            for (StructurePiece piece : pieces) {
                piece.move(0, deltaY, 0);
                moved++;
            }
            FluidExpanse.LOGGER.debug("Moved Lorrinex structure {} by {} blocks to the surface", id, deltaY);
            // The result wraps the shifted pieces in a new `StructureStart` with the same
            // structure, chunk and reference count.
            return new StructureStart(
                    start.getStructure(),
                    start.getChunkPos(),
                    start.getReferences(),
                    new PiecesContainer(pieces)
            );
        } catch (RuntimeException error) {
            // Undoes the shift on the pieces that had already moved, so the original start
            // returned below has consistent positions.
            for (int index = 0; index < moved; index++) {
                pieces.get(index).move(0, -deltaY, 0);
            }
            if (LOGGED_STRUCTURE_FAILURES.add(id + "#move")) {
                FluidExpanse.LOGGER.warn(
                        "Lorrinex structure {} cannot be shifted safely; keeping its original height",
                        id,
                        error
                );
            }
            return start;
        }
    }

    /**
     * Goes through this class's `getBaseHeight`, so the samples reflect the reshaped terrain
     * rather than the raw noise.
     */
    private int surfaceAt(int x, int z, ChunkAccess chunk, RandomState randomState) {
        return this.getBaseHeight(
                x,
                z,
                Heightmap.Types.WORLD_SURFACE_WG,
                chunk.getHeightAccessorForGeneration(),
                randomState
        );
    }

    static boolean shouldMoveToSurface(
            long seed,
            int chunkX,
            int chunkZ,
            int structureHash,
            int chancePercent
    ) {
        // Gives a deterministic yes or no per seed, chunk and structure id hash. `floorMod` keeps
        // the bucket in 0..99 even for a negative key, and the chance is clamped to 0..100, so 0
        // never moves a structure and 100 always does; 25 moves those with buckets 0..24.
        long key = LakeLayout.mix(
                seed
                        ^ (long) chunkX * 0x9E3779B97F4A7C15L
                        ^ (long) chunkZ * 0xC2B2AE3D27D4EB4FL
                        ^ structureHash
        );
        return Math.floorMod(key, 100L) < Math.clamp(chancePercent, 0, 100);
    }
}
