/*
 * Scans square rings of columns around an origin, nearest ring first. It returns the first surface
 * position whose column reports a height above the given minimum, passes an optional gate, and is
 * judged safe and open by a caller-supplied probe.
 */
package com.lorrinex.fluidexpanse.teleport;

import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

public final class SurfaceArrivalSearch {
    private SurfaceArrivalSearch() {
    }

    /**
     * Callers supply the column height and the final safety test, so the search itself never
     * touches the world.
     */
    public interface ColumnProbe {
        OptionalInt surfaceY(int x, int z);
        boolean safeAndOpen(BlockPos feet);
    }

    /**
     * Uses a gate that admits every position.
     */
    public static Optional<BlockPos> find(int originX, int originZ, int radius, int minimumFeetY, ColumnProbe probe) {
        return find(originX, originZ, radius, minimumFeetY, ignored -> true, probe);
    }

    public static Optional<BlockPos> find(
        int originX,
        int originZ,
        int radius,
        int minimumFeetY,
        Predicate<BlockPos> mayEvaluate,
        ColumnProbe probe
    ) {
        // A negative radius skips the loop and yields empty. A radius of 32 covers 65 × 65
        // columns.
        for (int ring = 0; ring <= radius; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue;
                    }
                    int x = originX + dx;
                    int z = originZ + dz;
                    OptionalInt surfaceY = probe.surfaceY(x, z);
                    if (surfaceY.isEmpty() || surfaceY.getAsInt() <= minimumFeetY) {
                        continue;
                    }
                    BlockPos feet = new BlockPos(x, surfaceY.getAsInt(), z);
                    if (mayEvaluate.test(feet) && probe.safeAndOpen(feet)) {
                        return Optional.of(feet);
                    }
                }
            }
        }
        return Optional.empty();
    }
}
