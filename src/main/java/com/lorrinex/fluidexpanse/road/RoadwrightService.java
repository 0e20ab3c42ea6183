/*
 * Turns a start and end position into a road. A grid line gives the centre points, and a height
 * pass walks them, keeping each point within one block of the last. A placement pass then clears
 * headroom, lays five lanes of surface or stairs, props up unsupported blocks and adds a lamp
 * every twelfth point. The height list must be complete first, because stair rows and stair facing
 * compare each point with the one before it. Each placement depends on the player being allowed to
 * use the staff there and on which blocks may be replaced.
 */
package com.lorrinex.fluidexpanse.road;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/// Builds a fixed five-block-wide road with a deterministic terrain-following profile.
///
/// Routes that are too short or too long are rejected before anything is changed. Vertical
/// changes are clamped to one block per centreline point and every candidate surface is checked
/// for solid full-block collision with clear headroom, so the road climbs in gentle steps; rows
/// where the height changes get stairs in the middle lanes.
public final class RoadwrightService {
    public static final int WIDTH = 5;
    /**
     * MAX_LENGTH counts centre points, not distance: a diagonal from (0,0) to (511,511) is 512
     * points.
     */
    public static final int MAX_LENGTH = 512;

    /**
     * The search step is how far findSurface probes up and down from the previous height. The
     * support depth is how many blocks buildSupport may fill below one road block.
     */
    private static final int MAX_HEIGHT_STEP_SEARCH = 6;
    private static final int MAX_SUPPORT_DEPTH = 32;

    private RoadwrightService() {
    }

    /**
     * Both length checks run before any block is read or written, so a rejected route changes
     * nothing. A start equal to the end gives one point and fails as too short.
     */
    public static Result build(ServerPlayer player, ItemStack staff, BlockPos start, BlockPos end, RoadPalette palette) {
        ServerLevel level = player.level();
        List<BlockPos> centers = line(start, end);
        if (centers.size() < 2) return Result.failure("message.fluidexpanse.roadwright.too_short");
        if (centers.size() > MAX_LENGTH) return Result.failure("message.fluidexpanse.roadwright.too_long");

        List<Integer> heights = new ArrayList<>(centers.size());
        // The pass starts from the start height, and each point is clamped against the one before
        // it. A ledge 5 blocks up is therefore climbed 1 block per point over 5 points.
        int previousY = start.getY();
        for (BlockPos center : centers) {
            int terrainY = findSurface(level, center.getX(), center.getZ(), previousY);
            int selectedY = Mth.clamp(terrainY, previousY - 1, previousY + 1);
            heights.add(selectedY);
            previousY = selectedY;
        }

        int changed = 0;
        for (int index = 0; index < centers.size(); index++) {
            BlockPos center = centers.get(index);
            int y = heights.get(index);
            Direction forward = segmentDirection(centers, index);
            Direction across = forward.getClockWise();
            // A row is a stair row when its height differs from the previous point. Stairs face
            // forward when climbing and backward when descending, so heights 64 then 63 give a
            // stair facing against the direction of travel.
            boolean stairRow = index > 0 && heights.get(index - 1) != y;
            Direction stairFacing = index > 0 && y < heights.get(index - 1) ? forward.getOpposite() : forward;

            // lane is an offset along the clockwise perpendicular of forward. The centre plus two
            // lanes on each side makes the five-block width.
            for (int lane = -2; lane <= 2; lane++) {
                BlockPos roadPos = new BlockPos(center.getX(), y, center.getZ()).relative(across, lane);
                // A skipped lane gets no headroom clearing, surface or support.
                if (!player.mayUseItemAt(roadPos, Direction.UP, staff) || !canPrepare(level, roadPos)) continue;

                changed += clearHeadroom(level, roadPos.above());
                // On a stair row only the middle three lanes get stairs. The two outer lanes keep
                // a normal surface, with halfWidth 2 marking them as edges.
                BlockState surface = stairRow && Math.abs(lane) <= 1
                    ? palette.stair(stairFacing)
                    : palette.surface(level, roadPos, lane, 2);
                // These flags send the change to clients without neighbour updates and without drops
                // from the replaced block.
                if (level.setBlock(roadPos, surface, Block.UPDATE_CLIENTS | Block.UPDATE_SUPPRESS_DROPS)) changed++;

                if (needsSupport(level, roadPos.below())) {
                    // The support uses the pillar block every fifth point and on the outer lanes,
                    // and the fill block elsewhere.
                    changed += buildSupport(level, roadPos.below(), index % 5 == 0 || Math.abs(lane) == 2, palette);
                }
            }

            // The lamp sits one block outside the road (offset 3) and one block above the surface,
            // and the side alternates. Index 12 gives 12 / 12 = 1, an odd number, so side -1;
            // index 24 gives 2, so side 1.
            if (index > 0 && index % 12 == 0) {
                int side = ((index / 12) & 1) == 0 ? 1 : -1;
                BlockPos lampBase = new BlockPos(center.getX(), y, center.getZ()).relative(across, side * 3).above();
                if (player.mayUseItemAt(lampBase, Direction.UP, staff)
                    && level.getBlockState(lampBase).canBeReplaced()
                    && level.getBlockState(lampBase.above()).canBeReplaced()) {
                    // Unlike the road blocks, the lamp uses full block updates. The tally adds 2
                    // whenever both spaces pass the checks.
                    level.setBlock(lampBase, palette.lampBase(), Block.UPDATE_ALL);
                    level.setBlock(lampBase.above(), palette.lamp(), Block.UPDATE_ALL);
                    changed += 2;
                }
            }
        }
        // length is the number of centre points, not the number of blocks placed.
        return Result.success(centers.size(), changed);
    }

    // Bresenham line between the two points in the XZ plane, at the start height.
    private static List<BlockPos> line(BlockPos start, BlockPos end) {
        List<BlockPos> points = new ArrayList<>();
        int x0 = start.getX();
        int z0 = start.getZ();
        int x1 = end.getX();
        int z1 = end.getZ();
        int dx = Math.abs(x1 - x0);
        int dz = Math.abs(z1 - z0);
        int sx = x0 < x1 ? 1 : -1;
        int sz = z0 < z1 ? 1 : -1;
        int error = dx - dz;
        while (true) {
            points.add(new BlockPos(x0, start.getY(), z0));
            // The loop ends once the end column is reached. x and z can both move in one step,
            // giving diagonal steps: from (0,0) to (2,1) the points are (0,0), (1,0), (2,1).
            if (x0 == x1 && z0 == z1) return points;
            int doubled = error * 2;
            if (doubled > -dz) {
                error -= dz;
                x0 += sx;
            }
            if (doubled < dx) {
                error += dx;
                z0 += sz;
            }
        }
    }

    /**
     * Tries the preferred height first, then for each distance 1..6 tries above before below, so
     * the higher surface wins a tie. If nothing qualifies, the preferred height is returned
     * unchanged.
     */
    private static int findSurface(ServerLevel level, int x, int z, int preferredY) {
        for (int distance = 0; distance <= MAX_HEIGHT_STEP_SEARCH; distance++) {
            int upper = preferredY + distance;
            if (isSurface(level, x, upper, z)) return upper;
            if (distance > 0) {
                int lower = preferredY - distance;
                if (isSurface(level, x, lower, z)) return lower;
            }
        }
        return preferredY;
    }

    private static boolean isSurface(ServerLevel level, int x, int y, int z) {
        // Positions outside the build height or in unloaded chunks never count as surface, so the
        // search only looks at loaded terrain.
        if (!level.isInsideBuildHeight(y) || !level.hasChunkAt(new BlockPos(x, y, z))) return false;
        BlockPos pos = new BlockPos(x, y, z);
        BlockState floor = level.getBlockState(pos);
        return !floor.isAir()
            && floor.getFluidState().isEmpty()
            && floor.isCollisionShapeFullBlock(level, pos)
            && isSurfaceHeadroom(level, pos.above())
            && isSurfaceHeadroom(level, pos.above(2));
    }

    /**
     * Compares the neighbours on either side of the point, using the point itself at the ends, and
     * picks the dominant axis. Equal steps go to the X axis, so +2,+2 gives EAST.
     */
    private static Direction segmentDirection(List<BlockPos> centers, int index) {
        BlockPos from = index == 0 ? centers.get(0) : centers.get(index - 1);
        BlockPos to = index + 1 < centers.size() ? centers.get(index + 1) : centers.get(index);
        int dx = to.getX() - from.getX();
        int dz = to.getZ() - from.getZ();
        if (Math.abs(dx) >= Math.abs(dz)) return dx >= 0 ? Direction.EAST : Direction.WEST;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Any block entity rules the position out. Otherwise natural terrain, replaceable blocks and
     * any fluid-holding block may be overwritten.
     */
    private static boolean canPrepare(ServerLevel level, BlockPos pos) {
        if (level.getBlockEntity(pos) != null) return false;
        BlockState state = level.getBlockState(pos);
        return state.isAir()
            || state.canBeReplaced()
            || state.is(BlockTags.DIRT)
            || state.is(BlockTags.BASE_STONE_OVERWORLD)
            || state.is(BlockTags.SAND)
            || state.is(BlockTags.LOGS)
            || state.is(BlockTags.LEAVES)
            || state.is(Blocks.GRAVEL)
            || state.is(Blocks.GRASS_BLOCK)
            || !state.getFluidState().isEmpty();
    }

    /**
     * Checks up to three blocks and stops at the first one canClear rejects, so nothing above an
     * obstacle is removed. Air passes the check but is not counted.
     */
    private static int clearHeadroom(ServerLevel level, BlockPos first) {
        int changed = 0;
        for (int height = 0; height < 3; height++) {
            BlockPos pos = first.above(height);
            if (!canClear(level, pos)) break;
            if (!level.getBlockState(pos).isAir() && level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_SUPPRESS_DROPS)) {
                changed++;
            }
        }
        return changed;
    }

    private static boolean canClear(ServerLevel level, BlockPos pos) {
        if (level.getBlockEntity(pos) != null) return false;
        BlockState state = level.getBlockState(pos);
        return state.isAir()
            || state.canBeReplaced()
            || state.is(BlockTags.LEAVES)
            || state.is(BlockTags.LOGS)
            || state.is(BlockTags.SNOW)
            || state.is(BlockTags.DIRT)
            || state.is(Blocks.GRASS_BLOCK);
    }

    /**
     * Unlike canClear, this does not accept dirt or grass as headroom, so a floor under dirt is
     * never picked even though building could clear it.
     */
    private static boolean isSurfaceHeadroom(ServerLevel level, BlockPos pos) {
        if (level.getBlockEntity(pos) != null) return false;
        BlockState state = level.getBlockState(pos);
        return state.isAir()
            || state.canBeReplaced()
            || state.is(BlockTags.LEAVES)
            || state.is(BlockTags.LOGS)
            || state.is(BlockTags.SNOW);
    }

    /**
     * Air, a fluid or a non-full shape such as a slab under the road block all call for support.
     */
    private static boolean needsSupport(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.isAir() || !state.getFluidState().isEmpty() || !state.isCollisionShapeFullBlock(level, pos);
    }

    /**
     * Fills downward until a full, solid, fluid-free block is met, the build height is left, or
     * MAX_SUPPORT_DEPTH positions have been filled.
     */
    private static int buildSupport(ServerLevel level, BlockPos start, boolean pillar, RoadPalette palette) {
        int changed = 0;
        BlockPos.MutableBlockPos cursor = start.mutable();
        for (int depth = 0; depth < MAX_SUPPORT_DEPTH && level.isInsideBuildHeight(cursor); depth++) {
            BlockState state = level.getBlockState(cursor);
            if (!state.isAir() && state.getFluidState().isEmpty() && state.isCollisionShapeFullBlock(level, cursor)) break;
            BlockState support = palette.support(pillar);
            if (level.setBlock(cursor, support, Block.UPDATE_CLIENTS | Block.UPDATE_SUPPRESS_DROPS)) changed++;
            cursor.move(Direction.DOWN);
        }
        return changed;
    }

    /**
     * messageKey is empty on success, and length and changedBlocks are zero on failure.
     */
    public record Result(boolean success, String messageKey, int length, int changedBlocks) {
        static Result success(int length, int changedBlocks) {
            return new Result(true, "", length, changedBlocks);
        }

        static Result failure(String messageKey) {
            return new Result(false, messageKey, 0, 0);
        }
    }
}
