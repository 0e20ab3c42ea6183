// Stand-in for Minecraft's BiomeGenerationSettings: a biome's placed features, one holder set per decoration step.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    public static final BiomeGenerationSettings EMPTY = new BiomeGenerationSettings(List.of());

    private final List<HolderSet<PlacedFeature>> features;

    public BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) {
        this.features = List.copyOf(features);
    }

    /** Indexed by GenerationStep.Decoration ordinal; may be shorter than the number of steps. */
    public List<HolderSet<PlacedFeature>> features() {
        return features;
    }
}
