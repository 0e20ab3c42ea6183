/*
 * Plans ore helices on a grid of 240-block cells, deriving everything from the world seed through
 * LakeLayout.mix, so any chunk can rebuild the same helices on its own. forChunk visits every cell
 * whose helices could reach the chunk, draws two to five helices per cell, and keeps those that
 * overlap the chunk and lie clear of spawn protection. skipLayer uses the same key so the feature
 * can leave gaps in a helix.
 */
package com.lorrinex.fluidexpanse.worldgen;

import java.util.ArrayList;
import java.util.List;

/** Deterministic two-strand ore helices that start just below the local surface and rise above it. */
public final class OreHelixLayout {
    private static final int CELL_SIZE = 240;
    private static final int MAX_RADIUS = 14;
    private static final int MAX_THICKNESS = 3;

    private OreHelixLayout() {}

    public static List<Helix> forChunk(long seed, int chunkX, int chunkZ, int oreCount, int spawnProtectionRadius) {
        if (oreCount <= 0) return List.of();
        int minX = chunkX << 4, minZ = chunkZ << 4;
        int maxX = minX + 15, maxZ = minZ + 15;
        // The cell range is widened by the largest possible radius plus thickness (14 + 3), so
        // helices centered in a neighboring cell are still found.
        int minCellX = Math.floorDiv(minX - MAX_RADIUS - MAX_THICKNESS, CELL_SIZE);
        int maxCellX = Math.floorDiv(maxX + MAX_RADIUS + MAX_THICKNESS, CELL_SIZE);
        int minCellZ = Math.floorDiv(minZ - MAX_RADIUS - MAX_THICKNESS, CELL_SIZE);
        int maxCellZ = Math.floorDiv(maxZ + MAX_RADIUS + MAX_THICKNESS, CELL_SIZE);
        ArrayList<Helix> result = new ArrayList<>();

        for (int cellX = minCellX; cellX <= maxCellX; cellX++) {
            for (int cellZ = minCellZ; cellZ <= maxCellZ; cellZ++) {
                long cellKey = LakeLayout.mix(seed ^ LakeLayout.mix(cellX * 0x9e3779b97f4a7c15L)
                    ^ LakeLayout.mix(cellZ * 0xc2b2ae3d27d4eb4fL) ^ 0xbb67ae8584caa73bL);
                int count = 2 + bounded(cellKey >>> 43, 4);
                for (int index = 0; index < count; index++) {
                    long key = LakeLayout.mix(cellKey ^ index * 0xd6e8feb86659fd93L);
                    // Centers keep a 32-block margin inside each cell, landing at offsets 32 to
                    // 207.
                    int centerX = cellX * CELL_SIZE + 32 + bounded(key >>> 7, CELL_SIZE - 64);
                    int centerZ = cellZ * CELL_SIZE + 32 + bounded(key >>> 19, CELL_SIZE - 64);
                    int radius = 7 + bounded(key >>> 31, 8);
                    int thickness = 2 + bounded(key >>> 39, 2);
                    int reach = radius + thickness;
                    long protectedRadius = (long) spawnProtectionRadius + reach;
                    // Drops helices whose center lies within spawnProtectionRadius + reach of the
                    // world origin (radius 100 and reach 16 exclude centers within 116 blocks), as
                    // well as helices whose reach box misses this chunk.
                    if ((long) centerX * centerX + (long) centerZ * centerZ <= protectedRadius * protectedRadius
                        || centerX + reach < minX || centerX - reach > maxX
                        || centerZ + reach < minZ || centerZ - reach > maxZ) continue;
                    int firstOre = bounded(LakeLayout.mix(key ^ 0xa54ff53a5f1d36f1L), oreCount);
                    // With more than one ore, the second index is first + 1 + an offset below
                    // oreCount - 1, taken mod oreCount, so it always differs from the first; e.g.
                    // 3 ores, first 2 and offset 1 give 1.
                    int secondOre = oreCount == 1 ? firstOre
                        : Math.floorMod(firstOre + 1 + bounded(LakeLayout.mix(key ^ 0x510e527fade682d1L), oreCount - 1), oreCount);
                    // Height ranges from 48 to 96 and buried depth from 3 to 5. Direction is ±1
                    // from the key's low bit, and phase spans 0 to 2π from 16 key bits.
                    result.add(new Helix(key, centerX, centerZ, 48 + bounded(key >>> 43, 49), radius, thickness, 3 + bounded(key >>> 52, 3),
                        firstOre, secondOre, (key & 1L) == 0L ? 1 : -1, ((key >>> 8) & 0xffffL) / 65535.0 * Math.PI * 2.0));
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Only layers above 8 whose value mod 17 is 0 or 1 (17, 18, 34, 35, ...) can be skipped, and
     * only when the mixed key for that layer is divisible by 4.
     */
    static boolean skipLayer(long key, int layer) {
        return layer > 8 && layer % 17 < 2 && Math.floorMod(LakeLayout.mix(key ^ layer), 4L) == 0L;
    }

    /**
     * floorMod keeps the result between 0 and bound - 1 even for negative inputs.
     */
    private static int bounded(long value, int bound) { return Math.floorMod(value, bound); }

    public record Helix(long key, int centerX, int centerZ, int height, int radius, int thickness, int buriedDepth,
                        int firstOreIndex, int secondOreIndex, int direction, double phase) {}
}
