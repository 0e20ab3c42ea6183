/*
 * Computes the ore veins for one chunk from the world seed and chunk coordinates alone, so equal
 * inputs give an equal list. plan mixes the seed with the chunk coordinates into a chunk seed,
 * derives one key per vein index from it, and slices each key's bits into a position, an ore index
 * and a radius.
 */
package com.lorrinex.fluidexpanse.worldgen;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure deterministic ore vein layout for one chunk.
 */
public final class OreLayout {
    private OreLayout() {
    }

    public record Vein(
        long key,
        int centerX,
        int centerY,
        int centerZ,
        int oreIndex,
        int radius
    ) {
    }

    public static List<Vein> plan(
        long worldSeed,
        int chunkX,
        int chunkZ,
        int oreCount,
        int count,
        double densityMultiplier,
        int minY,
        int maxY
    ) {
        if (oreCount <= 0 || count <= 0 || densityMultiplier <= 0.0 || maxY < minY) {
            return List.of();
        }

        // The count is scaled by density, rounded and capped at 512; for example, count 8 at
        // multiplier 1.5 gives 12 veins, while count 1 at 0.4 rounds to 0 veins.
        int generatedCount = Math.min(512, Math.max(0, (int) Math.round(count * densityMultiplier)));
        int originX = chunkX << 4;
        int originZ = chunkZ << 4;
        int yRange = maxY - minY + 1;
        List<Vein> veins = new ArrayList<>(generatedCount);
        long chunkSeed = LakeLayout.mix(
            worldSeed
                ^ ((long) chunkX * 0x9e3779b97f4a7c15L)
                ^ ((long) chunkZ * 0xc2b2ae3d27d4eb4fL)
        );

        for (int index = 0; index < generatedCount; index++) {
            long key = LakeLayout.mix(chunkSeed ^ ((long) index * 0xd6e8feb86659fd93L));
            // X uses the key's low bits, Y the bits from 16 up, Z those from 32 up, and the radius
            // those from 48 up, giving radius 1 or 2; the ore index comes from a remixed key.
            veins.add(new Vein(
                key,
                originX + bounded(key, 16),
                minY + bounded(key >>> 16, yRange),
                originZ + bounded(key >>> 32, 16),
                bounded(LakeLayout.mix(key ^ 0xa0761d6478bd642fL), oreCount),
                1 + bounded(key >>> 48, 2)
            ));
        }
        return List.copyOf(veins);
    }

    /**
     * floorMod keeps the result in [0, bound) even when the shifted key is negative.
     */
    private static int bounded(long value, int bound) {
        return Math.floorMod(value, bound);
    }
}
