// Stand-in for Minecraft's Biome: climate (temperature, downfall, precipitation) and the placed features per decoration step.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryCodecs;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class Biome {
    /**
     * Decodes only climate and the feature lists, unlike Minecraft's biome codec, which also
     * carries special effects, mob spawn settings and carvers.
     */
    public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("has_precipitation", true).forGetter(biome -> biome.climateSettings.hasPrecipitation()),
            Codec.FLOAT.fieldOf("temperature").forGetter(biome -> biome.climateSettings.temperature()),
            Codec.FLOAT.optionalFieldOf("downfall", 0.5F).forGetter(biome -> biome.climateSettings.downfall()),
            PlacedFeature.LIST_OF_LISTS_CODEC.optionalFieldOf("features", List.of())
                    .forGetter(biome -> biome.generationSettings.features())
    ).apply(instance, (precipitation, temperature, downfall, features) -> new Biome(
            new ClimateSettings(precipitation, temperature, downfall), new BiomeGenerationSettings(features))));
    /** A biome id (needs registry access while decoding) or an inline biome. */
    public static final Codec<Holder<Biome>> CODEC = RegistryFileCodec.create(Registries.BIOME, DIRECT_CODEC);
    /** "#namespace:tag", one id, or a list of ids/inline biomes. */
    public static final Codec<HolderSet<Biome>> LIST_CODEC = RegistryCodecs.homogeneousList(Registries.BIOME, DIRECT_CODEC);

    private final ClimateSettings climateSettings;
    private final BiomeGenerationSettings generationSettings;

    public Biome(ClimateSettings climateSettings, BiomeGenerationSettings generationSettings) {
        this.climateSettings = climateSettings;
        this.generationSettings = generationSettings;
    }

    public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {
    }

    public float getBaseTemperature() {
        return climateSettings.temperature();
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return generationSettings;
    }
}
