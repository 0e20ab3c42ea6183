// Stand-in for Minecraft's NoiseGeneratorSettings: extent, default block and fluid, router and sea level; presets by id or inline JSON.
package net.minecraft.world.level.levelgen;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState defaultBlock, BlockState defaultFluid,
        NoiseRouter noiseRouter, int seaLevel) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> LARGE_BIOMES = key("large_biomes");
    public static final ResourceKey<NoiseGeneratorSettings> AMPLIFIED = key("amplified");
    public static final ResourceKey<NoiseGeneratorSettings> NETHER = key("nether");
    public static final ResourceKey<NoiseGeneratorSettings> END = key("end");
    public static final ResourceKey<NoiseGeneratorSettings> CAVES = key("caves");
    public static final ResourceKey<NoiseGeneratorSettings> FLOATING_ISLANDS = key("floating_islands");

    /**
     * Reads five fields only, with noise_router optional and defaulting to FLAT; Minecraft's
     * settings require noise_router and also read surface_rule, spawn_target and several boolean
     * flags.
     */
    public static final Codec<NoiseGeneratorSettings> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            NoiseSettings.CODEC.fieldOf("noise").forGetter(NoiseGeneratorSettings::noiseSettings),
            BlockState.CODEC.fieldOf("default_block").forGetter(NoiseGeneratorSettings::defaultBlock),
            BlockState.CODEC.fieldOf("default_fluid").forGetter(NoiseGeneratorSettings::defaultFluid),
            NoiseRouter.CODEC.optionalFieldOf("noise_router", NoiseRouter.FLAT).forGetter(NoiseGeneratorSettings::noiseRouter),
            Codec.INT.fieldOf("sea_level").forGetter(NoiseGeneratorSettings::seaLevel)
    ).apply(instance, NoiseGeneratorSettings::new));

    /** A preset id such as "minecraft:overworld", or the settings inline. */
    public static final Codec<Holder<NoiseGeneratorSettings>> CODEC = Codec.either(Identifier.CODEC, DIRECT_CODEC).comapFlatMap(
            either -> either.map(NoiseGeneratorSettings::preset, settings -> DataResult.success(Holder.direct(settings))),
            holder -> holder.unwrapKey().<Either<Identifier, NoiseGeneratorSettings>>map(key -> Either.left(key.identifier()))
                    .orElseGet(() -> Either.right(holder.value())));

    private static ResourceKey<NoiseGeneratorSettings> key(String path) {
        return ResourceKey.create(Registries.NOISE_SETTINGS, Identifier.withDefaultNamespace(path));
    }

    public static DataResult<Holder<NoiseGeneratorSettings>> preset(Identifier id) {
        // Only the presets built into this class resolve, while Minecraft looks ids up in the
        // noise settings registry, where data-pack settings can also be found.
        Holder<NoiseGeneratorSettings> holder = Presets.BY_ID.get(id);
        return holder != null ? DataResult.success(holder) : DataResult.error(() -> "Unknown noise settings preset: " + id);
    }

    public static Holder<NoiseGeneratorSettings> preset(ResourceKey<NoiseGeneratorSettings> key) {
        return preset(key.identifier()).getOrThrow();
    }

    /** Built lazily so loading this class does not load the blocks. */
    private static final class Presets {
        static final Map<Identifier, Holder<NoiseGeneratorSettings>> BY_ID = new LinkedHashMap<>();

        static {
            NoiseGeneratorSettings overworld = new NoiseGeneratorSettings(NoiseSettings.OVERWORLD,
                    Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(), NoiseRouter.FLAT, 63);
            // Large biomes, amplified and caves all share the overworld object here, flat router
            // and sea level 63 included; in Minecraft each of these presets has its own router,
            // and caves differs further.
            for (ResourceKey<NoiseGeneratorSettings> key : new ResourceKey[] {OVERWORLD, LARGE_BIOMES, AMPLIFIED, CAVES}) {
                BY_ID.put(key.identifier(), Holder.Reference.create(key, overworld));
            }
            BY_ID.put(NETHER.identifier(), Holder.Reference.create(NETHER, new NoiseGeneratorSettings(NoiseSettings.NETHER,
                    Blocks.NETHERRACK.defaultBlockState(), Blocks.LAVA.defaultBlockState(), NoiseRouter.FLAT, 32)));
            BY_ID.put(END.identifier(), Holder.Reference.create(END, new NoiseGeneratorSettings(NoiseSettings.END,
                    Blocks.END_STONE.defaultBlockState(), Blocks.AIR.defaultBlockState(), NoiseRouter.FLAT, 0)));
            BY_ID.put(FLOATING_ISLANDS.identifier(), Holder.Reference.create(FLOATING_ISLANDS, new NoiseGeneratorSettings(
                    NoiseSettings.OVERWORLD, Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(), NoiseRouter.FLAT, -64)));
        }
    }
}
