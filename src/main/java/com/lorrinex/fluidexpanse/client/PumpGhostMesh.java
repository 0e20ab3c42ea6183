package com.lorrinex.fluidexpanse.client;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * The outer faces of a pump selection as quads, relative to the pump. Faces shared by two selected
 * blocks are left out, so only the hull of the body shows.
 */
public final class PumpGhostMesh {
    private final float[] positions;

    private PumpGhostMesh(float[] positions) {
        this.positions = positions;
    }

    public static PumpGhostMesh of(List<BlockPos> blocks, BlockPos pumpPos) {
        Set<BlockPos> selected = new HashSet<>(blocks.size());
        for (BlockPos pos : blocks) selected.add(pos.immutable());
        float[] out = new float[selected.size() * 6 * 12];
        int length = 0;
        for (BlockPos pos : selected) {
            float x = pos.getX() - pumpPos.getX(), y = pos.getY() - pumpPos.getY(), z = pos.getZ() - pumpPos.getZ();
            for (Direction face : Direction.values()) {
                if (selected.contains(pos.relative(face))) continue;
                float[] corners = corners(face);
                for (int i = 0; i < 12; i += 3) {
                    out[length++] = x + corners[i];
                    out[length++] = y + corners[i + 1];
                    out[length++] = z + corners[i + 2];
                }
            }
        }
        return new PumpGhostMesh(Arrays.copyOf(out, length));
    }

    public boolean isEmpty() {
        return positions.length == 0;
    }

    /** Quads of 12 floats each: four corners x, y, z, wound so that the face normal points outwards. */
    public float[] positions() {
        return positions;
    }

    private static float[] corners(Direction face) {
        return switch (face) {
            case DOWN -> new float[] {0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1};
            case UP -> new float[] {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0};
            case NORTH -> new float[] {0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0};
            case SOUTH -> new float[] {0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1};
            case WEST -> new float[] {0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0};
            case EAST -> new float[] {1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1};
        };
    }
}
