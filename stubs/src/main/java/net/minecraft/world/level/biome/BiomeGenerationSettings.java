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

    private List<HolderSet<PlacedFeature>> features;

    public BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) {
        this.features = List.copyOf(features);
    }

    /** Indexed by GenerationStep.Decoration ordinal; may be shorter than the number of steps. */
    public List<HolderSet<PlacedFeature>> features() {
        return features;
    }

    /** What a NeoForge add_features biome modifier does: the features join this biome's list for the step. */
    public void addFeatures(int step, List<Holder<PlacedFeature>> added) {
        List<HolderSet<PlacedFeature>> steps = new ArrayList<>(features);
        while (steps.size() <= step) {
            steps.add(HolderSet.direct(List.of()));
        }
        List<Holder<PlacedFeature>> merged = new ArrayList<>(steps.get(step).stream().toList());
        merged.addAll(added);
        steps.set(step, HolderSet.direct(merged));
        features = List.copyOf(steps);
    }
}
