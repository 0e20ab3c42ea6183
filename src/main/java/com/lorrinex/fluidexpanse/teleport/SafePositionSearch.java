/*
 * Searches outward from an origin for the first block position a caller-supplied predicate
 * accepts. It scans square rings of columns and, within each column, alternates up and down from
 * the origin's height. A hard cap on tested candidates bounds the work.
 */
package com.lorrinex.fluidexpanse.teleport;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

public final class SafePositionSearch {
    private static final int MAX_CANDIDATES = 32_000;

    private SafePositionSearch() {
    }

    /**
     * Rings past zero keep only their border cells, so each column is visited once. Testing stops
     * after 32,000 candidates even if the radii would allow more.
     */
    public static Optional<BlockPos> find(BlockPos origin, int horizontalRadius, int verticalRadius, Predicate<BlockPos> safe) {
        int checked = 0;
        for (int radius = 0; radius <= Math.max(0, horizontalRadius); radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (radius > 0 && Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }
                    for (int vertical = 0; vertical <= Math.max(0, verticalRadius) * 2; vertical++) {
                        int dy = verticalOffset(vertical);
                        BlockPos candidate = origin.offset(dx, dy, dz);
                        checked++;
                        if (checked > MAX_CANDIDATES) {
                            return Optional.empty();
                        }
                        if (safe.test(candidate)) {
                            return Optional.of(candidate);
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Maps indexes 0, 1, 2, 3, 4 to offsets 0, +1, -1, +2, -2, so nearer heights are tried first
     * and upward before downward.
     */
    private static int verticalOffset(int index) {
        if (index == 0) {
            return 0;
        }
        int step = (index + 1) / 2;
        return (index & 1) == 1 ? step : -step;
    }
}
