package com.lorrinex.fluidexpanse.teleport;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Finds or makes a place where an entity can stand: a solid floor with open room above it. */
public final class SafePositionService {
    private static final int HORIZONTAL_RADIUS = 8;
    private static final int VERTICAL_RADIUS = 8;

    private SafePositionService() {
    }

    /**
     * The block below the feet is a solid full block without fluid, and the feet and every block up
     * to the entity's height are free of collision and fluid.
     */
    public static boolean isSafe(ServerLevel level, BlockPos feet, Entity entity) {
        BlockPos floorPos = feet.below();
        if (!level.isInsideBuildHeight(floorPos.getY()) || !level.isInsideBuildHeight(feet.above().getY())) {
            return false;
        }
        BlockState floor = level.getBlockState(floorPos);
        if (floor.isAir() || !floor.getFluidState().isEmpty() || !floor.isCollisionShapeFullBlock(level, floorPos)
                || floor.is(Blocks.MAGMA_BLOCK) || floor.is(Blocks.CACTUS)) {
            return false;
        }
        int height = Math.max(2, (int) Math.ceil(entity.getBbHeight()));
        for (int up = 0; up < height; up++) {
            BlockPos pos = feet.above(up);
            BlockState state = level.getBlockState(pos);
            if (!state.getFluidState().isEmpty() || !state.getCollisionShape(level, pos).isEmpty()
                    || state.is(Blocks.FIRE)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The nearest safe spot around origin, searched outwards. Where none is found and createPlatform
     * is set, a platform is built at origin instead.
     */
    public static Optional<BlockPos> find(ServerLevel level, BlockPos origin, ServerPlayer player, boolean createPlatform) {
        Optional<BlockPos> safe = SafePositionSearch.find(origin, HORIZONTAL_RADIUS, VERTICAL_RADIUS,
                pos -> isSafe(level, pos, player));
        if (safe.isPresent() || !createPlatform) {
            return safe;
        }
        BlockPos feet = new BlockPos(origin.getX(),
                Math.max(level.getMinY() + 1, Math.min(origin.getY(), level.getMaxY() - 2)), origin.getZ());
        return createPlatform(level, feet) && isSafe(level, feet, player) ? Optional.of(feet) : Optional.empty();
    }

    /**
     * A 3x3 obsidian floor at feet.below() with the three blocks from the feet upwards cleared
     * above it. Refused, changing nothing, where any of it lies outside the build height.
     */
    public static boolean createPlatform(ServerLevel level, BlockPos feet) {
        if (!level.isInsideBuildHeight(feet.below().getY()) || !level.isInsideBuildHeight(feet.above(2).getY())) {
            return false;
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos column = feet.offset(dx, 0, dz);
                level.setBlock(column.below(), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
                for (int up = 0; up <= 2; up++) {
                    level.setBlock(column.above(up), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        return true;
    }
}
