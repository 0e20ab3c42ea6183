/*
 * Picks the trees of natural groves that fall inside one chunk. The world is split into 80-block
 * cells, and each cell holds at most one grove. Whether a grove exists, plus its center, tree
 * count and tree offsets, all come from hashing the world seed and cell coordinates, so
 * neighboring chunks agree on the same grove. Each chunk keeps only the trees inside its own
 * bounds. candidateProbability turns the coverage percent into the chance that a cell holds a
 * grove.
 */
package com.lorrinex.fluidexpanse.worldgen;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure deterministic layout for natural vegetation groves.
 */
public final class VegetationGroveLayout {
    /**
     * Centers stay at least GROVE_RADIUS from their cell's edges, which leaves 80 - 64 = 16
     * possible positions per axis.
     */
    private static final int CELL_SIZE = 80;
    private static final int GROVE_RADIUS = 32;

    private VegetationGroveLayout() {
    }

    public record Placement(long groveKey, int x, int z, int catalogIndex, long randomSeed) {
    }

    public static List<Placement> forChunk(
        long worldSeed,
        int chunkX,
        int chunkZ,
        int coveragePercent,
        int catalogSize,
        int spawnProtectionRadius
    ) {
        if (catalogSize <= 0 || coveragePercent <= 0) {
            return List.of();
        }
        int originX = chunkX << 4;
        int originZ = chunkZ << 4;
        int maxX = originX + 15;
        int maxZ = originZ + 15;
        // The cell range is widened by the grove radius so that groves from neighboring cells
        // reaching into this chunk are counted; for chunk 0, floorDiv(-32, 80) = -1 and
        // floorDiv(47, 80) = 0 give cells -1 to 0.
        int minCellX = Math.floorDiv(originX - GROVE_RADIUS, CELL_SIZE);
        int maxCellX = Math.floorDiv(maxX + GROVE_RADIUS, CELL_SIZE);
        int minCellZ = Math.floorDiv(originZ - GROVE_RADIUS, CELL_SIZE);
        int maxCellZ = Math.floorDiv(maxZ + GROVE_RADIUS, CELL_SIZE);
        // The threshold is in hundredths of a percent; for example, coverage 10 gives 640 / 3217 ≈
        // 0.199, or threshold 1989.
        long threshold = Math.round(candidateProbability(coveragePercent) * 10_000.0);
        List<Placement> placements = new ArrayList<>();
        for (int cellX = minCellX; cellX <= maxCellX; cellX++) {
            for (int cellZ = minCellZ; cellZ <= maxCellZ; cellZ++) {
                long groveKey = LakeLayout.mix(worldSeed
                    ^ LakeLayout.mix(cellX * 0x9e3779b97f4a7c15L)
                    ^ LakeLayout.mix(cellZ * 0xc2b2ae3d27d4eb4fL)
                    ^ 0x8cb92ba72f3d8dd7L);
                if (Math.floorMod(groveKey, 10_000L) >= threshold) {
                    continue;
                }
                int cellOriginX = cellX * CELL_SIZE;
                int cellOriginZ = cellZ * CELL_SIZE;
                // Each center lands between cellOrigin + 32 and cellOrigin + 47 on each axis.
                int centerX = cellOriginX + GROVE_RADIUS + bounded(groveKey >>> 7, CELL_SIZE - GROVE_RADIUS * 2);
                int centerZ = cellOriginZ + GROVE_RADIUS + bounded(groveKey >>> 19, CELL_SIZE - GROVE_RADIUS * 2);
                // Groves whose center lies within spawnProtectionRadius + 32 of the origin are
                // skipped, so none of their trees can fall inside the protected circle; long
                // arithmetic keeps the squares from overflowing.
                long protectedRadius = spawnProtectionRadius + (long) GROVE_RADIUS;
                if ((long) centerX * centerX + (long) centerZ * centerZ <= protectedRadius * protectedRadius) {
                    continue;
                }
                // Each grove has 2 to 5 tree candidates.
                int treeCount = 2 + bounded(groveKey >>> 31, 4);
                for (int tree = 0; tree < treeCount; tree++) {
                    long placementKey = LakeLayout.mix(groveKey ^ ((long) tree * 0xd6e8feb86659fd93L));
                    // Offsets run from -32 to 32, and candidates outside the circle are dropped,
                    // so a grove can show fewer trees than treeCount.
                    int dx = bounded(placementKey, GROVE_RADIUS * 2 + 1) - GROVE_RADIUS;
                    int dz = bounded(placementKey >>> 17, GROVE_RADIUS * 2 + 1) - GROVE_RADIUS;
                    if (dx * dx + dz * dz > GROVE_RADIUS * GROVE_RADIUS) {
                        continue;
                    }
                    int x = centerX + dx;
                    int z = centerZ + dz;
                    // Trees outside this chunk are left to the call for the chunk that holds them.
                    if (x < originX || x > maxX || z < originZ || z > maxZ) {
                        continue;
                    }
                    placements.add(new Placement(
                        groveKey,
                        x,
                        z,
                        bounded(LakeLayout.mix(placementKey ^ 0xa0761d6478bd642fL), catalogSize),
                        LakeLayout.mix(placementKey ^ 0xe7037ed1a0b428dbL)
                    ));
                }
            }
        }
        return List.copyOf(placements);
    }

    /**
     * The chance is desired covered area over one grove's disc, capped at 1; any coverage of 51 or
     * more therefore puts a grove in every cell.
     */
    static double candidateProbability(int coveragePercent) {
        double groveArea = Math.PI * GROVE_RADIUS * GROVE_RADIUS;
        double desiredArea = CELL_SIZE * CELL_SIZE * (coveragePercent / 100.0);
        return Math.clamp(desiredArea / groveArea, 0.0, 1.0);
    }

    /**
     * floorMod keeps the result non-negative for negative shifted keys.
     */
    private static int bounded(long value, int bound) {
        return Math.floorMod(value, bound);
    }
}
