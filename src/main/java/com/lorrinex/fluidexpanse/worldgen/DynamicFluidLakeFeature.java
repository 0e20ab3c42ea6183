/*
 * Carves lakes into each decorated chunk of the Lorrinex dimension, filling them with catalog
 * fluids. The lakes come from LakeLayout, using the world seed and the config, so a lake crossing
 * chunks is laid out the same in each. For each of the 256 columns, it picks the lake with the
 * lowest influence under 0.88 and requires a dry surface at most 8 blocks above the fluid top. It
 * then lays a stone floor and writes fluid up to the fluid top with air above.
 */
package com.lorrinex.fluidexpanse.worldgen;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.catalog.FluidCatalog;
import com.lorrinex.fluidexpanse.catalog.RegistryCatalogService;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.lorrinex.fluidexpanse.teleport.TeleportService;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * A deterministic organic lake pass that fills lakes with fluids from the catalog.
 * Columns that contain a block entity are skipped instead of being carved.
 */
public final class DynamicFluidLakeFeature extends Feature<NoneFeatureConfiguration> {
	/**
	 * The highest a surface may sit above the fluid top and still be carved.
	 */
	private static final int MAX_BANK_HEIGHT = 8;
	/**
	 * A static concurrent set of fluid ids already warned about; add is atomic, so each id warns
	 * once while the class is loaded.
	 */
	private static final Set<String> LOGGED_FAILURES = ConcurrentHashMap.newKeySet();

	public DynamicFluidLakeFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.level();
		if (!TeleportService.isLorrinexWorld(level.getLevel().dimension())) {
			return false;
		}
		FluidExpanseConfig.Settings settings = FluidExpanseConfig.snapshot();
		List<FluidCatalog.Entry> fluids = RegistryCatalogService.snapshot(level.registryAccess()).fluids().entries();
		if (fluids.isEmpty()) {
			return false;
		}
		ChunkPos chunk = ChunkPos.containing(context.origin());
		// The lakes depend only on the seed, the chunk and the settings, so neighbouring chunks
		// see the same descriptors.
		List<LakeDescriptor> lakes = LakeLayout.forChunk(level.getSeed(), chunk.x(), chunk.z(),
				settings.lakeMinRadius(), settings.lakeMaxRadius(), settings.lakeCoveragePercent(),
				fluids.size(), settings.spawnProtectionRadius());
		return placeLakeColumns(level, chunk, lakes, fluids);
	}

	private boolean placeLakeColumns(WorldGenLevel level, ChunkPos chunk, List<LakeDescriptor> lakes,
			List<FluidCatalog.Entry> fluids) {
		boolean placed = false;
		int minX = chunk.getMinBlockX();
		int minZ = chunk.getMinBlockZ();
		for (int x = minX; x <= minX + 15; x++) {
			for (int z = minZ; z <= minZ + 15; z++) {
				LakeDescriptor lake = null;
				// The 0.88 limit is tighter than the 1.12 used by ConfluenceTerrain, so only the
				// inner area is carved and the shore band stays as terrain.
				double influence = 0.88;
				for (LakeDescriptor candidate : lakes) {
					double candidateInfluence = LakeLayout.influence(candidate, x, z);
					if (candidateInfluence < influence) {
						influence = candidateInfluence;
						lake = candidate;
					}
				}
				if (lake == null) {
					continue;
				}
				FluidCatalog.Entry fluid = fluids.get(Math.floorMod(lake.fluidIndex(), fluids.size()));
				int fluidTop = level.getSeaLevel() + lake.fluidTopOffset();
				// The WORLD_SURFACE_WG height is the first free Y, so subtracting 1 gives the top
				// block.
				int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
				BlockPos surfacePos = new BlockPos(x, surface, z);
				// Skips columns whose surface is below the fluid top, more than 8 blocks above it,
				// or already holding fluid.
				if (!isLowlandSurface(surface, fluidTop) || !level.getFluidState(surfacePos).isEmpty()) {
					continue;
				}
				// For a lake depth of 10, influence 0.5 gives ceil(5) = 5. Influence 0.85 gives
				// ceil(1.5) = 2, which is raised to the minimum of 3.
				int depth = Math.max(3, (int) Math.ceil((1.0 - influence) * lake.depth()));
				int floorY = Math.max(level.getMinY() + 1, fluidTop - depth);
				boolean blocked = false;
				// Any block entity between the surface and the floor leaves the whole column
				// untouched.
				for (int y = surface; y > floorY; y--) {
					if (level.getBlockEntity(new BlockPos(x, y, z)) != null) {
						blocked = true;
						break;
					}
				}
				if (blocked) {
					continue;
				}
				try {
					// Puts up to three stone blocks from floorY downward while inside build
					// height, leaving block entities in place.
					for (int y = floorY; y >= floorY - 2 && level.isInsideBuildHeight(y); y--) {
						BlockPos floorPos = new BlockPos(x, y, z);
						if (level.getBlockEntity(floorPos) == null) {
							setBlock(level, floorPos, Blocks.STONE.defaultBlockState());
						}
					}
					for (int y = surface; y > floorY; y--) {
						BlockPos pos = new BlockPos(x, y, z);
						// The column is written from the surface down: fluid at or below the fluid
						// top, air above it.
						setBlock(level, pos, y <= fluidTop ? fluid.state() : Blocks.AIR.defaultBlockState());
						placed = true;
					}
				} catch (Throwable error) {
					if (LOGGED_FAILURES.add(fluid.id().toString())) {
						FluidExpanse.LOGGER.warn(
								"Lake placement using {} failed; future failures for this fluid are suppressed",
								fluid.id(), error);
					}
				}
			}
		}
		return placed;
	}

	/**
	 * For a fluid top of 63, surfaces 63..71 qualify.
	 */
	static boolean isLowlandSurface(int surface, int fluidTop) {
		return surface >= fluidTop && surface <= fluidTop + MAX_BANK_HEIGHT;
	}
}
