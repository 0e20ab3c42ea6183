/*
 * Scatters vegetation groves across a Lorrinex chunk by running catalog vegetation features at
 * spots planned by VegetationGroveLayout. place blocks re-entry on the same thread. placeGroves
 * then filters each planned spot against structures, lakes and shores, nearby fluid and steep
 * ground before chooseFeature picks what to grow. Per-thread state records that generation is
 * running and which feature ids are active, and both are discarded when place returns. The failure
 * set is shared across threads, so each failing id is reported once.
 */
package com.lorrinex.fluidexpanse.worldgen;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.catalog.RegistryCatalogService;
import com.lorrinex.fluidexpanse.catalog.VegetationCatalog;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.lorrinex.fluidexpanse.teleport.TeleportService;
import com.mojang.serialization.Codec;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class MixedVegetationFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Set while this feature runs on the current thread; a nested call made by a placed vegetation
     * feature sees it and returns false instead of recursing.
     */
    private static final ThreadLocal<Boolean> GENERATING = ThreadLocal.withInitial(() -> false);
    /**
     * Ids of catalog features being placed right now on this thread, so a feature is not started
     * again inside its own placement.
     */
    private static final ThreadLocal<Set<String>> ACTIVE_FEATURES = ThreadLocal.withInitial(HashSet::new);
    private static final Set<String> LOGGED_FAILURES = ConcurrentHashMap.newKeySet();
    public MixedVegetationFeature(Codec<NoneFeatureConfiguration> codec) { super(codec); }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        if (GENERATING.get()) return false;
        GENERATING.set(true);
        try { return placeGroves(context); }
        finally {
            // Removing both thread-locals after every outer call leaves no state behind for the
            // next chunk handled by the same thread.
            ACTIVE_FEATURES.get().clear();
            GENERATING.remove();
            ACTIVE_FEATURES.remove();
        }
    }

    private boolean placeGroves(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        if (!TeleportService.isLorrinexWorld(level.getLevel().dimension())) return false;
        FluidExpanseConfig.Settings settings = FluidExpanseConfig.snapshot();
        RegistryCatalogService.Snapshot catalogs = RegistryCatalogService.snapshot(level.registryAccess());
        List<VegetationCatalog.Entry> vegetation = catalogs.vegetation().entries();
        if (vegetation.isEmpty()) return false;

        ChunkPos chunk = ChunkPos.containing(context.origin());
        // A chunk touched by any structure gets no groves at all.
        if (level.getChunk(chunk.x(), chunk.z()).hasAnyStructureReferences()) return false;
        // Lakes are planned from the seed and config rather than read from blocks; any grove whose
        // spot falls in a lake or its shore is skipped below.
        List<LakeDescriptor> lakes = LakeLayout.forChunk(level.getSeed(), chunk.x(), chunk.z(),
            settings.lakeMinRadius(), settings.lakeMaxRadius(), settings.lakeCoveragePercent(),
            catalogs.fluids().entries().size(), settings.spawnProtectionRadius()
        );
        // Maps catalog id strings to entries; when two entries share an id the first is kept, so
        // later duplicates are never reached through biome matching.
        Map<String, VegetationCatalog.Entry> acceptedById = vegetation.stream()
            .collect(Collectors.toMap(candidate -> candidate.id().toString(), Function.identity(), (left, right) -> left));
        List<VegetationGroveLayout.Placement> placements = VegetationGroveLayout.forChunk(
            level.getSeed(), chunk.x(), chunk.z(), settings.vegetationGroveCoveragePercent(),
            vegetation.size(), settings.spawnProtectionRadius()
        );
        boolean placed = false;
        for (VegetationGroveLayout.Placement placement : placements) {
            if (lakes.stream().anyMatch(lake -> LakeLayout.isLakeOrShore(lake, placement.x(), placement.z()))) continue;
            BlockPos origin = surfaceOrigin(level, placement.x(), placement.z());
            if (origin == null || nearFluid(level, origin) || !isGentleSurface(level, origin)) continue;
            VegetationCatalog.Entry entry = chooseFeature(level, origin, placement, vegetation, acceptedById);
            String id = entry.id().toString();
            // add returns false when this id is already running on this thread, so that placement
            // is skipped rather than nested.
            if (!ACTIVE_FEATURES.get().add(id)) continue;
            try {
                // Each placement gets its own RandomSource seeded from its planned seed, so a
                // given world seed grows the same grove at that spot.
                placed |= entry.feature().value().place(level, context.chunkGenerator(), RandomSource.create(placement.randomSeed()), origin);
            } catch (Throwable error) {
                if (LOGGED_FAILURES.add(id)) FluidExpanse.LOGGER.warn("Vegetation feature {} failed near {},{}; future failures are suppressed", id, placement.x(), placement.z(), error);
            } finally {
                ACTIVE_FEATURES.get().remove(id);
            }
        }
        return placed;
    }

    /**
     * A seed whose value mod 10 is below 7 first tries the biome's vegetal decoration features
     * that also appear in the catalog, choosing among them with the seed shifted right by 8.
     * Otherwise, or when the biome offers none, the planned catalog index picks from the whole
     * list. Example: seed 23 gives 3 and tries the biome list; seed 47 gives 7 and goes straight
     * to the global list.
     */
    private static VegetationCatalog.Entry chooseFeature(WorldGenLevel level, BlockPos origin, VegetationGroveLayout.Placement placement,
                                                         List<VegetationCatalog.Entry> global, Map<String, VegetationCatalog.Entry> acceptedById) {
        if (Math.floorMod(placement.randomSeed(), 10L) < 7L) {
            int step = GenerationStep.Decoration.VEGETAL_DECORATION.ordinal();
            BiomeGenerationSettings settings = level.getBiome(origin).value().getGenerationSettings();
            // A biome whose feature lists end before the vegetal decoration step has no local
            // candidates.
            if (settings.features().size() > step) {
                List<VegetationCatalog.Entry> local = settings.features().get(step).stream()
                    .map(Holder::unwrapKey).flatMap(Optional::stream)
                    .map(key -> acceptedById.get(key.identifier().toString()))
                    .filter(Objects::nonNull).toList();
                if (!local.isEmpty()) return local.get(Math.floorMod(placement.randomSeed() >>> 8, local.size()));
            }
        }
        return global.get(Math.floorMod(placement.catalogIndex(), global.size()));
    }

    private static BlockPos surfaceOrigin(WorldGenLevel level, int x, int z) {
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
        // Rejects columns whose surface is within two blocks of the world bottom or at its top,
        // returning null.
        if (y <= level.getMinY() + 2 || y >= level.getMaxY()) return null;
        return new BlockPos(x, y, z);
    }

    /**
     * True if the origin, the block under it, any of the four horizontal neighbors, or the block
     * under any of those holds a fluid.
     */
    private static boolean nearFluid(WorldGenLevel level, BlockPos origin) {
        if (!level.getFluidState(origin).isEmpty() || !level.getFluidState(origin.below()).isEmpty()) return true;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (!level.getFluidState(origin.relative(direction)).isEmpty()
                    || !level.getFluidState(origin.relative(direction).below()).isEmpty()) return true;
        }
        return false;
    }

    /**
     * Samples the surface three blocks out in each horizontal direction; any sample more than 5
     * blocks off rejects the spot, e.g. an origin at 70 with an east sample at 76.
     */
    private static boolean isGentleSurface(WorldGenLevel level, BlockPos origin) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, origin.getX() + direction.getStepX() * 3, origin.getZ() + direction.getStepZ() * 3);
            if (Math.abs(y - origin.getY()) > 5) return false;
        }
        return true;
    }
}
