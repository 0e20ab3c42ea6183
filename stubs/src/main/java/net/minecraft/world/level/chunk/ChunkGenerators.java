// Stand-in for Minecraft's ChunkGenerators: registers the vanilla chunk generator types the stand-in has, when the class loads.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

public final class ChunkGenerators {
    public static final MapCodec<NoiseBasedChunkGenerator> NOISE =
            Registry.register(BuiltInRegistries.CHUNK_GENERATOR, Identifier.withDefaultNamespace("noise"), NoiseBasedChunkGenerator.CODEC);

    private ChunkGenerators() {
    }
}
