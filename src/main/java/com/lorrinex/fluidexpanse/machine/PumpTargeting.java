/*
 * Finds world blocks for a pump to drain or fill. nearestFluid and nearestHole scan a box around
 * the pump for the closest seed block. connectedFluid and enclosedHole flood outward from a seed
 * through the six neighbours, within a configured horizontal radius and a 64-block depth, and
 * return a Selection whose complete flag says whether the region was cut off. drainOrder and
 * fillOrder sort those blocks for processing, and the helpers reduce flowing fluids to their
 * source form and test blocks.
 */
package com.lorrinex.fluidexpanse.machine;

import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class PumpTargeting {
    public static final int TARGET_SEARCH_RADIUS = 12;
    public static final int MAX_TARGET_RADIUS = 192;
    public static final int TARGET_DEPTH = 64;
    public static final int MAX_TARGET_BLOCKS = 500_000;

    private PumpTargeting() {
    }

    /**
     * Scans a 25-block cube around the pump, skipping heights outside the build limit and unloaded
     * chunks; strict less-than keeps the first candidate on ties, so lower y, then x, then z wins.
     */
    public static Optional<BlockPos> nearestFluid(Level level, BlockPos pump) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;

        for (int y = pump.getY() - TARGET_SEARCH_RADIUS; y <= pump.getY() + TARGET_SEARCH_RADIUS; y++) {
            if (!level.isInsideBuildHeight(y))
                continue;

            for (int x = pump.getX() - TARGET_SEARCH_RADIUS; x <= pump.getX() + TARGET_SEARCH_RADIUS; x++) {
                for (int z = pump.getZ() - TARGET_SEARCH_RADIUS; z <= pump.getZ() + TARGET_SEARCH_RADIUS; z++) {
                    BlockPos candidate = new BlockPos(x, y, z);
                    // A null expected source accepts any fluid.
                    if (!level.hasChunkAt(candidate) || !isDirectFluidBlock(level, candidate, null))
                        continue;

                    double distance = candidate.distSqr(pump);
                    if (distance < bestDistance) {
                        best = candidate;
                        bestDistance = distance;
                    }
                }
            }
        }

        return Optional.ofNullable(best);
    }

    public static Optional<BlockPos> nearestHole(Level level, BlockPos pump, int allowedMaxY) {
        // Fluids.EMPTY disables the fluid-support case, so only solid floors count.
        return nearestHole(level, pump, allowedMaxY, Fluids.EMPTY);
    }

    public static Optional<BlockPos> nearestHole(Level level, BlockPos pump, int allowedMaxY, Fluid targetFluid) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // Searches down from allowedMaxY through at most 21 layers, stopping one above the world
        // floor; allowedMaxY 70 gives layers 70 down to 50.
        int lowest = Math.max(level.getMinY() + 1, allowedMaxY - 20);

        for (int y = allowedMaxY; y >= lowest; y--) {
            for (int x = pump.getX() - TARGET_SEARCH_RADIUS; x <= pump.getX() + TARGET_SEARCH_RADIUS; x++) {
                for (int z = pump.getZ() - TARGET_SEARCH_RADIUS; z <= pump.getZ() + TARGET_SEARCH_RADIUS; z++) {
                    BlockPos candidate = new BlockPos(x, y, z);
                    if (!level.hasChunkAt(candidate) || !isFillable(level, candidate))
                        continue;

                    FluidState below = level.getFluidState(candidate.below());
                    // A space counts only if it rests on a solid block or, when a target fluid is
                    // given, on that same fluid, so a fill can stack on fluid it already placed.
                    boolean supported = level.getBlockState(candidate.below()).isSolid()
                            || (targetFluid != Fluids.EMPTY && !below.isEmpty() && sourceOf(below.getType()).isSame(sourceOf(targetFluid)));
                    if (!supported)
                        continue;

                    double distance = candidate.distSqr(pump);
                    if (distance < bestDistance) {
                        best = candidate;
                        bestDistance = distance;
                    }
                }
            }
        }

        return Optional.ofNullable(best);
    }

    public static Selection connectedFluid(Level level, BlockPos seed, Fluid fluid) {
        Fluid sourceFluid = sourceOf(fluid);
        // The upward limit is the seed plus 64; the downward limit of 64 is applied inside flood.
        return flood(level, seed, seed.getY() + TARGET_DEPTH,
                pos -> isDirectFluidBlock(level, pos, sourceFluid),
                false);
    }

    public static Selection enclosedHole(Level level, BlockPos seed, int allowedMaxY) {
        // Bounded mode marks the result incomplete when fillable space is clipped by the bounds or
        // an unloaded chunk.
        return flood(level, seed, allowedMaxY,
                pos -> isFillable(level, pos),
                true);
    }

    private static Selection flood(Level level, BlockPos seed, int allowedMaxY, Predicate<BlockPos> included, boolean boundedTargetOnly) {
        // A seed that fails the predicate gives the shared empty Selection, which counts as
        // complete.
        if (!included.test(seed))
            return Selection.EMPTY;

        // Positions are tracked as packed longs; the seed is marked before the loop so it is never
        // queued twice.
        LongOpenHashSet visited = new LongOpenHashSet();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        List<BlockPos> accepted = new ArrayList<>();
        boolean complete = true;
        int lowestY = Math.max(level.getMinY(), seed.getY() - TARGET_DEPTH);
        int radius = FluidExpanseConfig.pumpTargetRadius();

        visited.add(seed.asLong());
        queue.add(seed.immutable());

        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            // Blocks are accepted in breadth-first order; passing 500000 aborts with an empty,
            // incomplete selection.
            accepted.add(current);
            if (accepted.size() > MAX_TARGET_BLOCKS)
                return new Selection(List.of(), false);

            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                // Neighbours above the height limit are skipped without affecting completeness.
                if (next.getY() > allowedMaxY)
                    continue;

                // Bounds are measured from the seed, giving a box 2r+1 wide, where r is the
                // configured radius.
                boolean outsideBounds = Math.abs(next.getX() - seed.getX()) > radius
                        || Math.abs(next.getZ() - seed.getZ()) > radius
                        || next.getY() < lowestY
                        || !level.isInsideBuildHeight(next.getY());
                if (outsideBounds) {
                    // In drain mode, reaching the bounds never clears the complete flag.
                    if (boundedTargetOnly && level.isInsideBuildHeight(next.getY()) && included.test(next))
                        complete = false;
                    continue;
                }

                if (!level.hasChunkAt(next)) {
                    if (boundedTargetOnly)
                        complete = false;
                    continue;
                }

                long packed = next.asLong();
                // Marked visited before the predicate runs, so a rejected position is tested only
                // once.
                if (visited.add(packed) && included.test(next))
                    queue.add(next.immutable());
            }
        }

        return new Selection(List.copyOf(accepted), complete);
    }

    /**
     * Drops the seed, then sorts lowest layers first and, within a layer, farthest from the seed
     * first.
     */
    public static List<BlockPos> drainOrder(List<BlockPos> blocks, BlockPos seed) {
        return blocks.stream()
                .filter(pos -> !pos.equals(seed))
                .sorted(Comparator.<BlockPos>comparingInt(BlockPos::getY)
                        .thenComparing(Comparator.<BlockPos>comparingDouble(pos -> pos.distSqr(seed)).reversed()))
                .toList();
    }

    /**
     * Keeps the seed; lowest layers first, and nearest the seed first within a layer.
     */
    public static List<BlockPos> fillOrder(List<BlockPos> blocks, BlockPos seed) {
        return blocks.stream()
                .sorted(Comparator.<BlockPos>comparingInt(BlockPos::getY)
                        .thenComparingDouble(pos -> pos.distSqr(seed)))
                .toList();
    }

    public static Fluid sourceAt(Level level, BlockPos pos) {
        return sourceOf(level.getFluidState(pos).getType());
    }

    public static Fluid sourceOf(Fluid fluid) {
        // Flowing variants map to their source; any other fluid, including EMPTY, is returned
        // unchanged.
        return fluid instanceof FlowingFluid flowing ? flowing.getSource() : fluid;
    }

    public static boolean isDirectFluidBlock(Level level, BlockPos pos, Fluid expectedSource) {
        BlockState state = level.getBlockState(pos);
        FluidState fluidState = state.getFluidState();
        if (fluidState.isEmpty())
            return false;

        Fluid source = sourceOf(fluidState.getType());
        if (expectedSource != null && !source.isSame(sourceOf(expectedSource)))
            return false;

        // True only when the block is the fluid's own liquid block, so waterlogged blocks, which
        // carry a fluid state but are a different block, are rejected.
        BlockState legacy = fluidState.createLegacyBlock();
        return state.getBlock() == legacy.getBlock();
    }

    public static boolean isFillable(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Air or replaceable blocks qualify, but only when they hold no fluid.
        return state.getFluidState().isEmpty() && (state.isAir() || state.canBeReplaced());
    }

    public static BlockState sourceBlock(Fluid fluid) {
        Fluid source = sourceOf(fluid);
        // An empty fluid maps to air instead of a liquid block.
        return source == Fluids.EMPTY ? Blocks.AIR.defaultBlockState() : source.defaultFluidState().createLegacyBlock();
    }

    public static int primaryColor(Fluid fluid) {
        int color = sourceBlock(fluid).getBlock().defaultMapColor().col;
        // A map colour of 0 falls back to a fixed colour.
        return color == 0 ? 0x6BA8FF : color;
    }

    public record Selection(List<BlockPos> blocks, boolean complete) {
        /**
         * Marked complete, so a seed miss reads as a finished empty region, not a cut-off one.
         */
        private static final Selection EMPTY = new Selection(List.of(), true);
    }
}
