/*
 * Finds a sky-exposed arrival point near the X and Z of a reported position, ignoring its Y. It
 * first looks for a column that is already safe for the entity. If platforms are allowed and none
 * is found, it picks a sky-visible column with room above and below, builds a platform there and
 * re-checks safety. Both passes share one column probe, which reads the motion-blocking,
 * leaves-ignoring heightmap of each column's chunk and places feet one block above it.
 */
package com.lorrinex.fluidexpanse.teleport;

import com.lorrinex.fluidexpanse.FluidExpanse;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SurfaceArrivalService {
    /**
     * Chebyshev radius in blocks, used by both passes.
     */
    private static final int SEARCH_RADIUS = 32;

    private SurfaceArrivalService() {
    }

    public static Optional<BlockPos> find(ServerLevel level, BlockPos reported, Entity entity, boolean createPlatform) {
        LoadedColumnProbe columnProbe = new LoadedColumnProbe(level);
        // Columns whose feet would sit at or below minY + 2 are skipped by the search.
        Optional<BlockPos> direct = SurfaceArrivalSearch.find(
            reported.getX(),
            reported.getZ(),
            SEARCH_RADIUS,
            level.getMinY() + 2,
            new SurfaceArrivalSearch.ColumnProbe() {
                @Override
                public OptionalInt surfaceY(int x, int z) {
                    return columnProbe.surfaceY(x, z);
                }

                @Override
                public boolean safeAndOpen(BlockPos feet) {
                    return SafePositionService.isSafe(level, feet, entity) && level.canSeeSky(feet);
                }
            }
        );
        // Without platform creation, the first result is final, whether present or empty.
        if (direct.isPresent() || !createPlatform) {
            return direct;
        }
        // This pass drops the entity safety check. It only admits positions whose block below and
        // two blocks above all lie inside build height, so a platform can be placed.
        Optional<BlockPos> visibleSurface = SurfaceArrivalSearch.find(
            reported.getX(),
            reported.getZ(),
            SEARCH_RADIUS,
            level.getMinY() + 2,
            candidate -> hasPlatformBuildHeight(level, candidate),
            new SurfaceArrivalSearch.ColumnProbe() {
                @Override
                public OptionalInt surfaceY(int x, int z) {
                    return columnProbe.surfaceY(x, z);
                }

                @Override
                public boolean safeAndOpen(BlockPos feet) {
                    return level.canSeeSky(feet);
                }
            }
        );
        if (visibleSurface.isEmpty()) {
            return Optional.empty();
        }

        BlockPos surface = visibleSurface.orElseThrow();
        // The build-height check is repeated before placing. A failed placement, or a position
        // that is still unsafe afterwards, yields empty rather than an unchecked arrival.
        if (!hasPlatformBuildHeight(level, surface) || !SafePositionService.createPlatform(level, surface)) {
            return Optional.empty();
        }
        return SafePositionService.isSafe(level, surface, entity) && level.canSeeSky(surface)
            ? Optional.of(surface)
            : Optional.empty();
    }

    private record LoadedColumnProbe(ServerLevel level) {
        OptionalInt surfaceY(int x, int z) {
            LevelChunk chunk = level.getChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z));
            int surfaceY = feetYAboveChunkSurface(chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z));
            // A heightmap reading that puts feet at the world's minimum Y is treated as unusable
            // and logged.
            if (surfaceY == level.getMinY()) {
                FluidExpanse.LOGGER.warn(
                    "Surface arrival rejected unusable height {} at [{}, {}] in {}",
                    surfaceY,
                    x,
                    z,
                    level.dimension().identifier()
                );
                return OptionalInt.empty();
            }
            return OptionalInt.of(surfaceY);
        }
    }

    /**
     * For example, a heightmap value of 63 gives feet at 64.
     */
    static int feetYAboveChunkSurface(int heightmapY) {
        return heightmapY + 1;
    }

    private static boolean hasPlatformBuildHeight(ServerLevel level, BlockPos feet) {
        return level.isInsideBuildHeight(feet.below())
            && level.isInsideBuildHeight(feet)
            && level.isInsideBuildHeight(feet.above())
            && level.isInsideBuildHeight(feet.above(2));
    }
}
