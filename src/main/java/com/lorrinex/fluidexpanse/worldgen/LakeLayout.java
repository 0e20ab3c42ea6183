package com.lorrinex.fluidexpanse.worldgen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Deterministic candidate lakes. A lake may travel through several chunks, so every
 * chunk evaluates the same stable cells and selects only descriptors that intersect it.
 */
public final class LakeLayout {
	// Lake chains are laid out on a grid of square cells, at most one chain per cell.
	private static final int CELL_SIZE = 240;
	/**
	 * Extra reach added to maxRadius when finding cells whose lakes could touch a chunk.
	 */
	private static final int CELL_MARGIN = 4;

	private LakeLayout() {
	}

	/**
	 * Every chunk rebuilds the same lakes from the seed and cell coordinates. Only lakes whose
	 * bounding box meets the chunk are returned, sorted by priority. The result is empty when
	 * there are no fluids or the radii are invalid.
	 */
	public static List<LakeDescriptor> forChunk(long seed, int chunkX, int chunkZ, int minRadius, int maxRadius,
			int coveragePercent, int fluidCount, int spawnProtectionRadius) {
		if (fluidCount <= 0 || minRadius <= 0 || maxRadius < minRadius) {
			return List.of();
		}
		int minX = chunkX << 4;
		int minZ = chunkZ << 4;
		int maxX = minX + 15;
		int maxZ = minZ + 15;
		int reach = maxRadius + CELL_MARGIN;
		int minCellX = Math.floorDiv(minX - reach, CELL_SIZE);
		int maxCellX = Math.floorDiv(maxX + reach, CELL_SIZE);
		int minCellZ = Math.floorDiv(minZ - reach, CELL_SIZE);
		int maxCellZ = Math.floorDiv(maxZ + reach, CELL_SIZE);
		// The threshold is in ten-thousandths. For example, a probability of 0.25 becomes 2500, so
		// about a quarter of cells hold a chain.
		long threshold = Math.round(candidateProbability(minRadius, maxRadius, coveragePercent) * 10000.0);
		var lakes = new ArrayList<LakeDescriptor>();
		for (int cellX = minCellX; cellX <= maxCellX; cellX++) {
			for (int cellZ = minCellZ; cellZ <= maxCellZ; cellZ++) {
				long chainKey = mix(seed ^ mix(cellX * -7046029254386353131L) ^ mix(cellZ * -4417276706812531889L));
				if (Math.floorMod(chainKey, 10000L) >= threshold) {
					continue;
				}
				int cellMinX = cellX * CELL_SIZE;
				int cellMinZ = cellZ * CELL_SIZE;
				// Each chain is centred on the middle of its cell and runs along a hashed axis.
				int hubX = cellMinX + CELL_SIZE / 2;
				int hubZ = cellMinZ + CELL_SIZE / 2;
				// Chains hold 2..5 lakes spaced 32..52 blocks apart.
				int count = 2 + bounded(chainKey >>> 31, 4);
				int spacing = 32 + bounded(chainKey >>> 39, 21);
				// The top 16 bits give an angle in 0..2π.
				double angle = ((chainKey >>> 48) & 0xFFFFL) / 65535.0 * Math.PI * 2.0;
				double axisX = Math.cos(angle);
				double axisZ = Math.sin(angle);
				double sideX = -axisZ;
				double sideZ = axisX;
				// Every lake in a chain shares one fluid.
				int chainFluid = bounded(mix(chainKey ^ 0xA0761D6478BD642FL), fluidCount);
					for (int index = 0; index < count; index++) {
						long key = mix(chainKey ^ index * -2960836687051489901L);
						double along = (index - (count - 1) / 2.0) * spacing;
						// Sideways offset in -10..10.
						double sideways = bounded(key >>> 21, 21) - 10;
						int radiusX = minRadius + bounded(key >>> 7, maxRadius - minRadius + 1);
						int radiusZ = minRadius + bounded(key >>> 17, maxRadius - minRadius + 1);
						int centerX = (int) Math.round(hubX + axisX * along + sideX * sideways);
						int centerZ = (int) Math.round(hubZ + axisZ * along + sideZ * sideways);
						// Keep every lake inside its own cell, clear of the cell margin.
						centerX = Math.clamp(centerX,
								cellMinX + radiusX + 4, cellMinX + CELL_SIZE - radiusX - 5);
						centerZ = Math.clamp(centerZ,
								cellMinZ + radiusZ + 4, cellMinZ + CELL_SIZE - radiusZ - 5);
						int widestRadius = Math.max(radiusX, radiusZ);
						// Skips lakes that could come within spawnProtectionRadius + 2 of the
						// origin. Long arithmetic avoids overflow.
						long protectedRadius = (long) spawnProtectionRadius + widestRadius + 2L;
						if ((long) centerX * centerX + (long) centerZ * centerZ <= protectedRadius * protectedRadius) {
							continue;
						}
						if (centerX + radiusX < minX || centerX - radiusX > maxX
								|| centerZ + radiusZ < minZ || centerZ - radiusZ > maxZ) {
							continue;
						}
						lakes.add(new LakeDescriptor(key, centerX, centerZ, radiusX, radiusZ,
								4 + bounded(key >>> 29, 9), 0, chainFluid,
								mix(key ^ 0xE7037ED1A0B428DBL)));
				}
			}
		}
		// Callers keep the first lake on an influence tie, so a lower priority wins ties.
		lakes.sort(Comparator.comparingLong(LakeDescriptor::priority));
		return List.copyOf(lakes);
	}

	/**
	 * For example, radii 16..32 at 5% coverage: chain area π·24²·0.70·3.5 ≈ 4433 and desired area
	 * 2880, giving about 0.65.
	 */
	public static double candidateProbability(int minRadius, int maxRadius, int coveragePercent) {
		// Ratio of the wanted lake area per cell to the estimated area of one chain,
		// which holds 3.5 lakes on average.
		double meanRadius = (minRadius + maxRadius) / 2.0;
		double expectedChainArea = Math.PI * meanRadius * meanRadius * 0.70 * 3.5;
		double desiredArea = (double) CELL_SIZE * CELL_SIZE * (coveragePercent / 100.0);
		return Math.clamp(desiredArea / expectedChainArea, 0.0, 1.0);
	}

	/** Normalised elliptical distance from the lake centre; values below one lie inside the lake. */
	public static double influence(LakeDescriptor lake, int x, int z) {
		double dx = (double) (x - lake.centerX()) / lake.radiusX();
		double dz = (double) (z - lake.centerZ()) / lake.radiusZ();
		double base = dx * dx + dz * dz;
		// The exact centre returns 0 and skips the hash.
		if (base == 0.0) {
			return 0.0;
		}
		long edgeHash = mix(lake.key() ^ x * -7046029254386353131L ^ z * -4417276706812531889L);
		// Per-block hashed roughness that pulls the edge slightly inward.
		double inwardRoughness = ((edgeHash >>> 56) & 0xFFL) / 255.0 * 0.075;
		// Adds 0..0.075, scaled by the square root of the distance capped at 1, so there is none
		// at the centre and the full amount at the rim.
		return base + inwardRoughness * Math.min(1.0, Math.sqrt(base));
	}

	public static boolean isLakeOrShore(LakeDescriptor lake, int x, int z) {
		// Same 1.12 edge as the terrain bank.
		return influence(lake, x, z) < 1.12;
	}

	/**
	 * Deterministic 64-bit mixer. Its multiplications are meant to wrap.
	 */
	static long mix(long value) {
		value = (value ^ (value >>> 30)) * -4658895280553007687L;
		value = (value ^ (value >>> 27)) * -7723592293110705685L;
		return value ^ (value >>> 31);
	}

	private static int bounded(long value, int bound) {
		// floorMod gives 0..bound-1 even for negative values, and the bound must be positive.
		return Math.floorMod(value, bound);
	}
}
