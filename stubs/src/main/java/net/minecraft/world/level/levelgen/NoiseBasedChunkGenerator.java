// Stand-in for Minecraft's NoiseBasedChunkGenerator: plain base fill from its settings (default block up to a router-given height, fluid up to sea level); no noise terrain.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    public static final MapCodec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BiomeSource.CODEC.fieldOf("biome_source").forGetter(generator -> generator.biomeSource),
            NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::generatorSettings)
    ).apply(instance, instance.stable(NoiseBasedChunkGenerator::new)));

    /** How many blocks one unit of the router's continents value raises the ground. */
    private static final int CONTINENT_SCALE = 16;

    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }

    /**
     * The first Y above the default-block column at (x, z): one above sea level, moved by the router's continents
     * value (CONTINENT_SCALE blocks per unit), kept inside the build height.
     */
    protected int groundFirstFreeY(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        // Reads only the router's continents value at y 0 for each column, whereas Minecraft's
        // generator shapes terrain from the router's final density over a 3D noise grid, so caves
        // and overhangs never appear here.
        double continents = randomState.router().continents().compute(new DensityFunction.SinglePointContext(x, 0, z));
        int ground = getSeaLevel() + 1 + (int) Math.round(continents * CONTINENT_SCALE);
        return Math.clamp(ground, heightAccessor.getMinY() + 1, heightAccessor.getMaxY());
    }

    private BlockState stateAt(int y, int groundFirstFree) {
        NoiseGeneratorSettings value = settings.value();
        if (y < groundFirstFree) {
            return value.defaultBlock();
        }
        // Every open block below sea level takes the default fluid; Minecraft decides fluid
        // through its aquifer, so dry underground pockets and buried fluid do not arise in this
        // stub.
        return y < value.seaLevel() ? value.defaultFluid() : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.getPos();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int top = Math.max(getSeaLevel(), chunk.getMinY());
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = chunkPos.getMinBlockX() + localX;
                int z = chunkPos.getMinBlockZ() + localZ;
                int ground = groundFirstFreeY(x, z, chunk, randomState);
                for (int y = chunk.getMinY(); y < Math.max(ground, top) && y <= chunk.getMaxY(); y++) {
                    BlockState state = stateAt(y, ground);
                    if (!state.isAir()) {
                        chunk.setBlockState(pos.set(x, y, z), state, 0);
                    }
                }
            }
        }
        // The future is already complete when returned, filled on the calling thread, while
        // Minecraft's generator runs the fill on a background executor.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        NoiseColumn column = baseFill(x, z, heightAccessor, randomState);
        for (int y = heightAccessor.getMaxY(); y >= heightAccessor.getMinY(); y--) {
            if (type.isOpaque().test(column.getBlock(y))) {
                return y + 1;
            }
        }
        return heightAccessor.getMinY();
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        return baseFill(x, z, heightAccessor, randomState);
    }

    /** The column of the plain base fill (not an overriding generator's column). */
    private NoiseColumn baseFill(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        int ground = groundFirstFreeY(x, z, heightAccessor, randomState);
        BlockState[] states = new BlockState[heightAccessor.getHeight()];
        for (int index = 0; index < states.length; index++) {
            states[index] = stateAt(heightAccessor.getMinY() + index, ground);
        }
        return new NoiseColumn(heightAccessor.getMinY(), states);
    }

    @Override
    public int getSeaLevel() {
        return settings.value().seaLevel();
    }
}
