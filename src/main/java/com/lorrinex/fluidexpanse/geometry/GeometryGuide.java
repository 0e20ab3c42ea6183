/*
 * Builds a Blueprint of a wire shell from one radius, filled with the given block state: a flat
 * circle, a standing circle, or an upper hemisphere. blueprint clamps the inputs and hands the
 * empty blueprint to one shape method. Each shape method scans a cube of offsets and keeps the
 * cells that insideShell accepts. count builds the same blueprint with stone only to measure how
 * many cells it has.
 */
package com.lorrinex.fluidexpanse.geometry;

import com.lorrinex.fluidexpanse.structure.Blueprint;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// Generates a wireframe of unplaced target block states.
public final class GeometryGuide {
    private GeometryGuide() {
    }

    public static Blueprint blueprint(GeometryShape shape, int radius, int wireThickness, BlockState wire) {
        // A radius below 2 becomes 2, and thickness is clamped into 1..radius. For example, radius
        // 5 with thickness 9 gives 5, and thickness 0 gives 1.
        int clampedRadius = Math.max(2, radius);
        int clampedWire = Math.max(1, Math.min(wireThickness, clampedRadius));
        Blueprint blueprint = new Blueprint();
        switch (shape) {
            case HORIZONTAL_CIRCLE -> horizontalCircle(blueprint, clampedRadius, clampedWire, wire);
            case VERTICAL_CIRCLE -> verticalCircle(blueprint, clampedRadius, clampedWire, wire);
            case DOME -> dome(blueprint, clampedRadius, clampedWire, wire);
        }
        return blueprint;
    }

    public static int count(GeometryShape shape, int radius, int wireThickness) {
        return blueprint(shape, radius, wireThickness, Blocks.STONE.defaultBlockState()).size();
    }

    private static void horizontalCircle(Blueprint blueprint, int radius, int wireThickness, BlockState wire) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (insideShell(x, 0, z, radius, wireThickness)) {
                    blueprint.set(x, 0, z, wire);
                }
            }
        }
    }

    private static void verticalCircle(Blueprint blueprint, int radius, int wireThickness, BlockState wire) {
        for (int x = -radius; x <= radius; x++) {
            // y runs 0..2r and is shifted down by radius before the test. The circle's centre
            // therefore sits at y = radius and its lowest cell at y = 0, so nothing lands below
            // the origin.
            for (int y = 0; y <= radius * 2; y++) {
                if (insideShell(x, y - radius, 0, radius, wireThickness)) {
                    blueprint.set(x, y, 0, wire);
                }
            }
        }
    }

    private static void dome(Blueprint blueprint, int radius, int wireThickness, BlockState wire) {
        // Only y from 0 up is scanned, so just the upper half of the sphere is kept, and its
        // widest ring lies at y = 0.
        for (int y = 0; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (insideShell(x, y, z, radius, wireThickness)) {
                        blueprint.set(x, y, z, wire);
                    }
                }
            }
        }
    }

    private static boolean insideShell(int x, int y, int z, int radius, int wireThickness) {
        // Squared distances are compared, so no square root is needed, and doubles keep the
        // products of large offsets from overflowing int.
        double distance = (double) x * x + (double) y * y + (double) z * z;
        // The half-block margins make the shell include cells whose centres round onto it. With
        // radius 5 and thickness 1, the bounds are 20.25..30.25, so (3,0,4) at 25 is kept and
        // (3,0,3) at 18 is not.
        double outer = radius + 0.5D;
        // When thickness equals radius, inner is 0.5. Every cell except the centre then qualifies,
        // giving a near-solid shape.
        double inner = Math.max(0.0D, radius - wireThickness + 0.5D);
        return distance <= outer * outer && distance >= inner * inner;
    }
}
