/*
 * Assigns biomes by splitting the horizontal plane into cells whose centres are shifted by a hash,
 * so that each cell gets one biome. The configured biomes are filtered into a list whose combined
 * feature order has no cycle. That list is built once, on first use, and is shared by
 * collectPossibleBiomes and getNoiseBiome. getNoiseBiome finds the nearest cell centre and samples
 * the climate there. It hashes the cell key and the climate into one key, which picks either any
 * usable biome or one whose base temperature is near the sampled temperature.
 */
package com.lorrinex.fluidexpanse.worldgen;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.FeatureSorter;

public final class ConfluenceBiomeSource extends BiomeSource {

	/**
	 * Each cell size must lie in 96..512 and defaults to 160 or 300. The codec does not check that
	 * min ≤ max; the constructor rejects that case by throwing.
	 */
	public static final MapCodec<ConfluenceBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			Biome.LIST_CODEC.fieldOf("biomes").forGetter(source -> source.configuredBiomes),
			Codec.intRange(96, 512).fieldOf("min_cell_size").orElse(160).forGetter(source -> source.minCellSize),
			Codec.intRange(96, 512).fieldOf("max_cell_size").orElse(300).forGetter(source -> source.maxCellSize))
			.apply(instance, ConfluenceBiomeSource::new));

	private final HolderSet<Biome> configuredBiomes;
	private final int minCellSize;
	private final int maxCellSize;
	private final int baseCellSize;
	private final int jitter;
	private final Supplier<List<Holder<Biome>>> safeBiomes;

	public ConfluenceBiomeSource(HolderSet<Biome> biomes, int minCellSize, int maxCellSize) {
		if (maxCellSize < minCellSize) {
			throw new IllegalArgumentException("max_cell_size must be at least min_cell_size");
		}
		this.configuredBiomes = biomes;
		this.minCellSize = minCellSize;
		this.maxCellSize = maxCellSize;
		// With the defaults 160 and 300, baseCellSize is 230 and jitter is 70, so centres move up
		// to 70 blocks from the grid midpoint. Equal sizes still give jitter 1.
		this.baseCellSize = (minCellSize + maxCellSize) / 2;
		this.jitter = Math.max(1, (maxCellSize - minCellSize) / 2);
		// The filtering and its log lines run on the first get, and every later call reuses that
		// result.
		this.safeBiomes = Suppliers.memoize(this::selectSafeBiomes);
	}

	private List<Holder<Biome>> selectSafeBiomes() {
		// Candidates are tried in configured order, so when two biomes conflict, the earlier one
		// is kept.
		List<Holder<Biome>> candidates = this.configuredBiomes.stream().toList();
		List<Holder<Biome>> selected = selectCompatible(candidates,
				ConfluenceBiomeSource::hasValidFeatureOrder);
		if (selected.isEmpty()) {
			// Failing here also guarantees a non-empty list, so the floorMod by size in
			// getNoiseBiome never divides by zero.
			throw new IllegalStateException("Lorrinex has no usable biomes");
		}
		candidates.stream().filter(candidate -> !selected.contains(candidate))
				.forEach(candidate -> FluidExpanse.LOGGER.warn(
						"Lorrinex excluded biome {} because it introduces a feature-order cycle",
						candidate.unwrapKey()
								.map(key -> key.identifier().toString()).orElse("[unregistered]")));
		FluidExpanse.LOGGER.info("Lorrinex retained {} of {} biomes in organic {}-{} block cells",
				selected.size(), candidates.size(), this.minCellSize,
				this.maxCellSize);
		return selected;
	}

	private static boolean hasValidFeatureOrder(List<Holder<Biome>> biomes) {
		try {
			// Any IllegalStateException from the sorter is treated as a feature-order cycle and
			// rejects the trial list.
			FeatureSorter.buildFeaturesPerStep(biomes,
					biome -> biome.value().getGenerationSettings().features(), false);
			return true;
		} catch (IllegalStateException cycle) {
			return false;
		}
	}

	/**
	 * Greedy filter that tests each candidate with the accepted list so far. For example, with [A,
	 * B, C] where B clashes with A, it tests [A], then [A, B] (rejected), then [A, C]. The result
	 * is an immutable copy.
	 */
	static <T> List<T> selectCompatible(List<T> candidates, Predicate<List<T>> valid) {
		var selected = new ArrayList<T>(candidates.size());
		for (T candidate : candidates) {
			var trial = new ArrayList<>(selected);
			trial.add(candidate);
			if (valid.test(trial)) {
				selected.add(candidate);
			}
		}
		return List.copyOf(selected);
	}

	@Override
	protected Stream<Holder<Biome>> collectPossibleBiomes() {
		return this.safeBiomes.get().stream();
	}

	@Override
	protected MapCodec<? extends BiomeSource> codec() {
		return CODEC;
	}

	@Override
	public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
		// Quart coordinates are multiplied by 4 to get block coordinates. The cell centre is
		// shifted back to quarts and sampled at y 0, so Y never affects the choice.
		Cell cell = nearestCell(quartX << 2, quartZ << 2, baseCellSize, jitter);
		Climate.TargetPoint climate = sampler.sample(cell.centerX() >> 2, 0, cell.centerZ() >> 2);
		// The climate is sampled at the cell centre, so every position in a cell yields the same
		// key and the same biome. The rotations place each climate parameter at different bits
		// before the XOR.
		long climateKey = LakeLayout.mix(cell.key()
				^ climate.temperature()
				^ Long.rotateLeft(climate.humidity(), 11)
				^ Long.rotateLeft(climate.continentalness(), 23)
				^ Long.rotateLeft(climate.weirdness(), 37));
		List<Holder<Biome>> biomes = this.safeBiomes.get();
		// About three in ten cells ignore the climate and pick any usable biome.
		if (Math.floorMod(climateKey, 10L) < 3L) {
			// The index is taken from the same key, reduced modulo the number of usable biomes.
			return biomes.get(Math.floorMod(climateKey, biomes.size()));
		}
		// For example, an unquantized temperature of 0.2 gives a wanted value of 0.9, so biomes
		// with base temperature 0.5..1.3 qualify.
		float wantedTemperature =
				Climate.unquantizeCoord(climate.temperature()) * 0.75f + 0.75f;
		List<Holder<Biome>> nearbyClimate = biomes.stream().filter(
				holder -> Math.abs(holder.value().getBaseTemperature()
						- wantedTemperature) <= 0.40f)
				.sorted(Comparator.comparing(holder -> holder.unwrapKey()
						.map(key -> key.identifier().toString()).orElse("")))
				.toList();
		List<Holder<Biome>> choices = nearbyClimate.isEmpty() ? biomes : nearbyClimate;
		// Falls back to the whole list when no biome is close enough. Shifting by 8 draws the
		// index partly from different bits than the three-in-ten test.
		return choices.get(Math.floorMod(climateKey >>> 8, choices.size()));
	}

	/**
	 * Only the 3×3 grid cells around the block are compared. Squared distances are longs, and a
	 * tie keeps the first cell scanned, starting at dx = dz = -1. The cell key depends only on the
	 * cell coordinates.
	 */
	static Cell nearestCell(int blockX, int blockZ, int cellSize, int jitter) {
		int gridX = Math.floorDiv(blockX, cellSize);
		int gridZ = Math.floorDiv(blockZ, cellSize);
		Cell nearest = null;
		long bestDistance = Long.MAX_VALUE;
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				int cellX = gridX + dx;
				int cellZ = gridZ + dz;
				long key = LakeLayout.mix(LakeLayout.mix(cellX * -7046029254386353131L)
						^ LakeLayout.mix(cellZ * -4417276706812531889L)
						^ 0x6A09E667F3BCC909L);
				// The centre is the grid midpoint plus an offset in -jitter..jitter: X uses the
				// low 32 key bits and Z the high 32. For example, with size 230, jitter 70 and
				// cellX 2, centreX falls in 505..645.
				int centerX = cellX * cellSize + cellSize / 2
						+ Math.floorMod((int) key, jitter * 2 + 1) - jitter;
				int centerZ = cellZ * cellSize + cellSize / 2
						+ Math.floorMod((int) (key >>> 32), jitter * 2 + 1) - jitter;
				long distanceX = blockX - centerX;
				long distanceZ = blockZ - centerZ;
				long distance = distanceX * distanceX + distanceZ * distanceZ;
				if (distance < bestDistance) {
					bestDistance = distance;
					nearest = new Cell(cellX, cellZ, centerX, centerZ, key);
				}
			}
		}
		return nearest;
	}

	/**
	 * Holds grid coordinates, the shifted block centre and the hash key that seeds the biome
	 * choice.
	 */
	record Cell(int gridX, int gridZ, int centerX, int centerZ, long key) {
	}
}
