// Stand-in for Minecraft's BiomeSources: registers the vanilla biome source types the stand-in has, when the class loads.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class BiomeSources {
    public static final MapCodec<FixedBiomeSource> FIXED =
            Registry.register(BuiltInRegistries.BIOME_SOURCE, Identifier.withDefaultNamespace("fixed"), FixedBiomeSource.CODEC);

    private BiomeSources() {
    }
}
