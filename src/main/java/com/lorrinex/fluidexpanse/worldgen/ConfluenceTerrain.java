/*
 * Computes the first free Y of a column. The base height is raised on ridges, lowered in valleys
 * and nudged by continentalness, then clamped between sea level + 2 and the top margin. Near a
 * lake, it is capped at the fluid surface plus a bank height.
 */
package com.lorrinex.fluidexpanse.worldgen;

import java.util.List;

import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.RandomState;

/** Adds terrain-scale relief and reconciles natural ground with true lake beds. */
final class ConfluenceTerrain {
	private ConfluenceTerrain() {
	}

	/**
	 * Ridge 0.67 gives smoothStep 0.5, so mountain adds 36. The valley term applies -24 below
	 * ridge 0.12 and fades out by 0.52. Continentalness adds up to ±8.
	 */
	static int targetFirstFreeY(int baseFirstFreeY, int x, int z, int seaLevel, int maxY, RandomState randomState, List<LakeDescriptor> lakes) {
		DensityFunction.SinglePointContext context = new DensityFunction.SinglePointContext(x, 0, z);
		double ridge = Math.abs(randomState.router().ridges().compute(context));
		double continent = randomState.router().continents().compute(context);
		double mountain = smoothStep(0.42, 0.92, ridge) * 72.0;
		double valley = (1.0 - smoothStep(0.12, 0.52, ridge)) * -24.0;
		int offset = (int) Math.round(mountain + valley + Math.clamp(continent, -1.0, 1.0) * 8.0);
		int shaped = Math.clamp(baseFirstFreeY + offset, seaLevel + 2, maxY - 12);
		return lakeAdjustedFirstFreeY(shaped, x, z, seaLevel, lakes);
	}

	/**
	 * Picks the lake with the lowest influence below 1.12, covering the lake and its shore; ties
	 * keep the earlier list entry.
	 */
	static int lakeAdjustedFirstFreeY(int shapedFirstFreeY, int x, int z, int seaLevel, List<LakeDescriptor> lakes) {
		LakeDescriptor winner = null;
		double bestInfluence = 1.12;
		for (LakeDescriptor lake : lakes) {
			double influence = LakeLayout.influence(lake, x, z);
			if (influence < bestInfluence) {
				bestInfluence = influence;
				winner = lake;
			}
		}
		if (winner == null) {
			return shapedFirstFreeY;
		}
		int fluidTop = seaLevel + winner.fluidTopOffset();
		// The bank rises 1 block inside 0.88, then linearly to 7 at influence 1.12. The min in the
		// return only lowers terrain, never raises it.
		int bankRise = bestInfluence < 0.88 ? 1 : 1 + (int) Math.round((bestInfluence - 0.88) / 0.24 * 6.0);
		return Math.min(shapedFirstFreeY, fluidTop + bankRise);
	}

	private static double smoothStep(double low, double high, double value) {
		double t = Math.clamp((value - low) / (high - low), 0.0, 1.0);
		// Cubic Hermite curve from 0 to 1 with a flat start and end.
		return t * t * (3.0 - 2.0 * t);
	}
}
