// Stand-in for Minecraft's FeatureSorter: orders each step's features so every biome's relative order is kept; a cycle is an error.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class FeatureSorter {
    public record StepFeatureData(List<PlacedFeature> features, ToIntFunction<PlacedFeature> indexMapping) {
        static StepFeatureData of(List<PlacedFeature> features) {
            Map<PlacedFeature, Integer> indices = new IdentityHashMap<>();
            for (int index = 0; index < features.size(); index++) {
                indices.put(features.get(index), index);
            }
            return new StepFeatureData(List.copyOf(features), feature -> indices.getOrDefault(feature, -1));
        }
    }

    /**
     * One entry per decoration step. Within a step, feature A comes before B whenever some biome lists A before B;
     * ties keep first-seen order. Throws IllegalStateException when the biomes disagree (the order has a cycle).
     */
    public static <T> List<StepFeatureData> buildFeaturesPerStep(List<T> biomes,
            Function<T, List<HolderSet<PlacedFeature>>> toFeatures, boolean withDebug) {
        int steps = 0;
        for (T biome : biomes) {
            steps = Math.max(steps, toFeatures.apply(biome).size());
        }
        List<StepFeatureData> result = new ArrayList<>(steps);
        for (int step = 0; step < steps; step++) {
            Map<PlacedFeature, Set<PlacedFeature>> successors = new LinkedHashMap<>();
            for (T biome : biomes) {
                List<HolderSet<PlacedFeature>> perStep = toFeatures.apply(biome);
                if (step >= perStep.size()) {
                    continue;
                }
                PlacedFeature previous = null;
                for (Holder<PlacedFeature> holder : perStep.get(step)) {
                    PlacedFeature feature = holder.value();
                    successors.computeIfAbsent(feature, key -> new LinkedHashSet<>());
                    if (previous != null && previous != feature) {
                        successors.get(previous).add(feature);
                    }
                    previous = feature;
                }
            }
            result.add(StepFeatureData.of(topologicalOrder(successors, step, withDebug)));
        }
        return result;
    }

    private static List<PlacedFeature> topologicalOrder(Map<PlacedFeature, Set<PlacedFeature>> successors, int step,
            boolean withDebug) {
        Map<PlacedFeature, Integer> incoming = new HashMap<>();
        successors.keySet().forEach(feature -> incoming.put(feature, 0));
        successors.values().forEach(next -> next.forEach(feature -> incoming.merge(feature, 1, Integer::sum)));
        List<PlacedFeature> order = new ArrayList<>(successors.size());
        Set<PlacedFeature> placed = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        while (order.size() < successors.size()) {
            PlacedFeature ready = null;
            for (PlacedFeature feature : successors.keySet()) {
                if (!placed.contains(feature) && incoming.get(feature) == 0) {
                    ready = feature;
                    break;
                }
            }
            if (ready == null) {
                // On a cycle, this stub names every feature not yet placed when debug is on.
                // Minecraft instead drops biomes one at a time to find the biomes involved and
                // names those. Minecraft's order also comes from a depth-first search, not from
                // the first-seen tie-break used here.
                List<PlacedFeature> cycle = successors.keySet().stream().filter(feature -> !placed.contains(feature)).toList();
                throw new IllegalStateException("Feature order cycle found in step " + step
                        + (withDebug ? ": " + cycle : ""));
            }
            placed.add(ready);
            order.add(ready);
            for (PlacedFeature next : successors.get(ready)) {
                incoming.merge(next, -1, Integer::sum);
            }
        }
        return order;
    }
}
