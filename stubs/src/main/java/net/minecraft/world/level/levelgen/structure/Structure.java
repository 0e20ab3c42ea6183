// Stand-in for Minecraft's Structure: a structure kind with its biomes and step; generate finds a start point and collects its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    /**
     * Unlike Minecraft's StructureSettings, which also holds spawn overrides and terrain
     * adaptation, this record keeps only the biomes and step.
     */
    public record StructureSettings(HolderSet<Biome> biomes, GenerationStep.Decoration step) {
    }

    public HolderSet<Biome> biomes() {
        return settings.biomes();
    }

    public GenerationStep.Decoration step() {
        return settings.step();
    }

    /** What a structure may read while choosing its start; random is seeded from the seed and chunk. */
    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager structureTemplateManager, WorldgenRandom random, long seed,
            ChunkPos chunkPos, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
    }

    /** A start position and the code that adds the pieces built from it. */
    public record GenerationStub(BlockPos position, Consumer<List<StructurePiece>> generator) {
    }

    public StructureStart generate(Holder<Structure> self, ResourceKey<Level> dimension, RegistryAccess registryAccess,
            ChunkGenerator chunkGenerator, BiomeSource biomeSource, RandomState randomState,
            StructureTemplateManager structureTemplateManager, long seed, ChunkPos chunkPos, int references,
            LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureSeed(seed, chunkPos.x(), chunkPos.z());
        GenerationContext context = new GenerationContext(registryAccess, chunkGenerator, biomeSource, randomState,
                structureTemplateManager, random, seed, chunkPos, heightAccessor, validBiome);
        Optional<GenerationStub> stub = findValidGenerationPoint(context);
        if (stub.isPresent()) {
            List<StructurePiece> pieces = new ArrayList<>();
            stub.get().generator().accept(pieces);
            if (!pieces.isEmpty()) {
                return new StructureStart(this, chunkPos, references, new PiecesContainer(pieces));
            }
        }
        return StructureStart.INVALID_START;
    }

    /** The generation point, kept only when the biome at it passes the context's biome test. */
    protected Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return findGenerationPoint(context).filter(stub -> {
            BlockPos pos = stub.position();
            Holder<Biome> biome = context.biomeSource().getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2,
                    pos.getZ() >> 2, context.randomState().sampler());
            return context.validBiome().test(biome);
        });
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);
}
