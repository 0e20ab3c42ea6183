/*
 * Collects the features each biome places in its vegetal decoration step, keyed by placed-feature
 * id, filtered by acceptId and sorted by id. A failure in one biome or one holder is logged and
 * skipped without ending the scan. An empty result is allowed and only produces a warning.
 */
package com.lorrinex.fluidexpanse.catalog;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public record VegetationCatalog(List<Entry> entries) {
    /**
     * The mod's own placed-feature id, excluded so that the mixed vegetation feature never selects
     * itself.
     */
    private static final String SELF_ID = "fluidexpanse:mixed_vegetation";

    public VegetationCatalog {
        entries = List.copyOf(entries);
    }

    public static VegetationCatalog scan(RegistryAccess access, FluidExpanseConfig.Settings settings) {
        Registry<Biome> biomes = access.lookupOrThrow(Registries.BIOME);
        LinkedHashMap<Identifier, Holder<ConfiguredFeature<?, ?>>> candidates = new LinkedHashMap<>();
        // features() is indexed by step ordinal. A biome with no list at this index has no
        // vegetation and is skipped.
        int vegetationStep = GenerationStep.Decoration.VEGETAL_DECORATION.ordinal();

        for (Map.Entry<ResourceKey<Biome>, Biome> biomeEntry : biomes.entrySet()) {
            try {
                List<HolderSet<PlacedFeature>> features = biomeEntry.getValue().getGenerationSettings().features();
                if (features.size() <= vegetationStep) {
                    continue;
                }
                for (Holder<PlacedFeature> holder : features.get(vegetationStep)) {
                    try {
                        // Holders without a registry key are skipped silently, because there is no
                        // id to filter or store.
                        holder.unwrapKey().ifPresent(key -> {
                            Identifier id = key.identifier();
                            if (acceptId(id.toString(), settings.vegetationBlacklist(), settings.vegetationWhitelist())) {
                                // putIfAbsent keeps the first entry found for an id, so later
                                // biomes listing the same feature do not replace it. The
                                // configured feature behind the placed feature is stored, not the
                                // placed feature itself.
                                candidates.putIfAbsent(id, holder.value().feature());
                            } else {
                                FluidExpanse.LOGGER.debug("Excluded vegetation feature {}", id);
                            }
                        });
                    } catch (Throwable error) {
                        // One broken holder skips only that holder, and the rest of the biome's
                        // list is still scanned.
                        FluidExpanse.LOGGER.warn("Skipping broken vegetation holder in biome {}", biomeEntry.getKey().identifier(), error);
                    }
                }
            } catch (Throwable error) {
                FluidExpanse.LOGGER.warn("Skipping vegetation scan for biome {}", biomeEntry.getKey().identifier(), error);
            }
        }

        // Sorting by id means the output order does not depend on biome order or insertion order.
        List<Entry> accepted = candidates.entrySet().stream()
                .map(entry -> new Entry(entry.getKey(), entry.getValue()))
                .sorted(Comparator.comparing(entry -> entry.id().toString()))
                .toList();
        FluidExpanse.LOGGER.info("Lorrinex accepted {} vegetation features: {}", accepted.size(), accepted.stream().map(entry -> entry.id().toString()).toList());
        if (accepted.isEmpty()) {
            FluidExpanse.LOGGER.warn("No vegetation features were discovered; grove generation will be skipped");
        }
        return new VegetationCatalog(accepted);
    }

    /**
     * Source and placeable are passed as true, so only the id checks apply: "mod:debug_flowers" is
     * rejected as technical, while an unlisted "minecraft:patch_grass_plain" passes when the
     * whitelist is empty.
     */
    static boolean acceptId(String id, Set<String> blacklist, Set<String> whitelist) {
        // Never pick up this mod's own mixed vegetation feature
        if (SELF_ID.equals(id)) {
            return false;
        }
        return CatalogPolicy.evaluate(id, true, true, blacklist, whitelist).accepted();
    }

    public record Entry(Identifier id, Holder<ConfiguredFeature<?, ?>> feature) {
    }
}
