// Stand-in for Minecraft's BiomeGenerationSettings: a biome's placed features, one holder set per decoration step.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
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

    public boolean hasFeature(PlacedFeature feature) {
        return features.stream().anyMatch(set -> set.stream().anyMatch(holder -> holder.value() == feature));
    }

    public static class Builder {
        private final List<List<Holder<PlacedFeature>>> features = new ArrayList<>();

        public Builder addFeature(GenerationStep.Decoration step, Holder<PlacedFeature> feature) {
            while (features.size() <= step.ordinal()) {
                features.add(new ArrayList<>());
            }
            features.get(step.ordinal()).add(feature);
            return this;
        }

        public BiomeGenerationSettings build() {
            return new BiomeGenerationSettings(features.stream().<HolderSet<PlacedFeature>>map(HolderSet::direct).toList());
        }
    }
}
