package com.lorrinex.fluidexpanse.roof;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

/// Builds a stair roof over the rectangle between two clicked corners.
///
/// The roof starts one block above the higher corner. Every target block is checked before any is
/// placed, so a refused roof leaves the world unchanged.
public final class RoofwrightService {
    /** The longest side a roof may span, in blocks. */
    public static final int MAX_SPAN = 48;

    private RoofwrightService() {
    }

    public static Result build(ServerPlayer player, ItemStack seal, BlockPos first, BlockPos second,
            StairBlock stairs, RoofStyle style) {
        int minX = Math.min(first.getX(), second.getX());
        int minZ = Math.min(first.getZ(), second.getZ());
        int width = Math.abs(first.getX() - second.getX()) + 1;
        int depth = Math.abs(first.getZ() - second.getZ()) + 1;
        if (width < 2 || depth < 2) return Result.failure("message.fluidexpanse.roofwright.too_small");
        if (width > MAX_SPAN || depth > MAX_SPAN) return Result.failure("message.fluidexpanse.roofwright.too_large");

        int baseY = Math.max(first.getY(), second.getY()) + 1;
        Map<BlockPos, BlockState> roof = new LinkedHashMap<>();
        for (int dx = 0; dx < width; dx++) {
            for (int dz = 0; dz < depth; dz++) {
                Slope slope = slope(style, dx, dz, width, depth, first, second);
                BlockPos pos = new BlockPos(minX + dx, baseY + slope.rise(), minZ + dz);
                roof.put(pos, stairs.defaultBlockState().setValue(StairBlock.FACING, slope.facing()));
            }
        }

        ServerLevel level = player.level();
        for (BlockPos pos : roof.keySet()) {
            if (!level.isInsideBuildHeight(pos.getY()) || !player.mayUseItemAt(pos, Direction.UP, seal)) {
                return Result.failure("message.fluidexpanse.roofwright.protected");
            }
            if (!level.getBlockState(pos).canBeReplaced()) {
                return Result.failure("message.fluidexpanse.roofwright.blocked");
            }
        }
        int placed = 0;
        for (Map.Entry<BlockPos, BlockState> entry : roof.entrySet()) {
            if (level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_ALL)) placed++;
        }
        return Result.success(width, depth, placed);
    }

    /**
     * How high a column of the roof sits above the base, and which way its stair climbs. dx and dz
     * count from the west and north edges.
     */
    static Slope slope(RoofStyle style, int dx, int dz, int width, int depth, BlockPos first, BlockPos second) {
        int fromWest = dx, fromEast = width - 1 - dx;
        int fromNorth = dz, fromSouth = depth - 1 - dz;
        int acrossX = Math.min(fromWest, fromEast);
        int acrossZ = Math.min(fromNorth, fromSouth);
        Direction climbX = fromWest <= fromEast ? Direction.EAST : Direction.WEST;
        Direction climbZ = fromNorth <= fromSouth ? Direction.SOUTH : Direction.NORTH;
        return switch (style) {
            // The ridge runs along the longer side, so the slopes rise across the shorter one.
            case GABLE -> width >= depth ? new Slope(acrossZ, climbZ) : new Slope(acrossX, climbX);
            // Each column climbs away from its nearest edge.
            case HIP -> acrossX < acrossZ ? new Slope(acrossX, climbX) : new Slope(acrossZ, climbZ);
            // One slope across the shorter side, rising from the first corner towards the second.
            case SHED -> {
                if (width >= depth) {
                    boolean north = first.getZ() <= second.getZ();
                    yield new Slope(north ? fromNorth : fromSouth, north ? Direction.SOUTH : Direction.NORTH);
                }
                boolean west = first.getX() <= second.getX();
                yield new Slope(west ? fromWest : fromEast, west ? Direction.EAST : Direction.WEST);
            }
        };
    }

    record Slope(int rise, Direction facing) {
    }

    public record Result(boolean success, String messageKey, int width, int depth, int placed) {
        static Result success(int width, int depth, int placed) {
            return new Result(true, "", width, depth, placed);
        }

        static Result failure(String messageKey) {
            return new Result(false, messageKey, 0, 0, 0);
        }
    }
}
