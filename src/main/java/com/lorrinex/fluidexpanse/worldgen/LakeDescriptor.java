package com.lorrinex.fluidexpanse.worldgen;

/** Immutable lake parameters. */
public record LakeDescriptor(
		long key,
		int centerX,
		int centerZ,
		int radiusX,
		int radiusZ,
		int depth,
		int fluidTopOffset,
		int fluidIndex,
		long priority) {
}
