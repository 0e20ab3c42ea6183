package com.lorrinex.fluidexpanse.farm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/**
 * The working area of a farm machine: a rectangle in front of the block, centred on it sideways.
 * The block itself is never inside its own area.
 */
public final class FarmArea {
    private FarmArea() {
    }

    /**
     * across runs 0..width-1 from the machine's left to its right, so width 15 gives offsets -7..7.
     * depth 0 is the row directly in front of the machine.
     */
    public static BlockPos position(BlockPos origin, Direction forward, int width, int across, int depth, int yOffset) {
        Direction right = forward.getClockWise();
        int sideways = across - width / 2;
        int ahead = depth + 1;
        return origin.offset(right.getStepX() * sideways + forward.getStepX() * ahead, yOffset,
                right.getStepZ() * sideways + forward.getStepZ() * ahead);
    }

    /** The full blocks of the area from the machine's level up to height blocks high. */
    public static AABB box(BlockPos origin, Direction forward, int width, int depth, int height) {
        return new AABB(position(origin, forward, width, 0, 0, 0))
                .minmax(new AABB(position(origin, forward, width, width - 1, depth - 1, Math.max(0, height - 1))));
    }
}
