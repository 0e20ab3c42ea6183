// Stand-in for Minecraft's VoxelShape: a block-local shape kept as a list of boxes (0..1 block units).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;

public final class VoxelShape {
    /** Each box is {minX, minY, minZ, maxX, maxY, maxZ}. */
    private final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    List<double[]> boxes() {
        return boxes;
    }

    private static int index(Direction.Axis axis) {
        return switch (axis) {
            case X -> 0;
            case Y -> 1;
            case Z -> 2;
        };
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public double min(Direction.Axis axis) {
        if (isEmpty()) return Double.POSITIVE_INFINITY;
        int i = index(axis);
        double min = Double.POSITIVE_INFINITY;
        for (double[] box : boxes) min = Math.min(min, box[i]);
        return min;
    }

    public double max(Direction.Axis axis) {
        if (isEmpty()) return Double.NEGATIVE_INFINITY;
        int i = index(axis) + 3;
        double max = Double.NEGATIVE_INFINITY;
        for (double[] box : boxes) max = Math.max(max, box[i]);
        return max;
    }

    /** True when one box covers the whole block face on the given side. */
    public boolean coversFace(Direction side) {
        // Each box is tested alone, because or only appends boxes: two half boxes that together
        // cover a face give false here, while Minecraft merges the boxes of an or into one voxel
        // grid.
        int axis = index(side.getAxis());
        boolean positive = side.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        for (double[] b : boxes) {
            boolean touches = positive ? b[axis + 3] >= 1.0 : b[axis] <= 0.0;
            if (!touches) continue;
            boolean full = true;
            for (int other = 0; other < 3; other++) {
                if (other == axis) continue;
                if (b[other] > 0.0 || b[other + 3] < 1.0) full = false;
            }
            if (full) return true;
        }
        return false;
    }

    boolean coversFullCube() {
        for (double[] b : boxes) {
            if (b[0] <= 0 && b[1] <= 0 && b[2] <= 0 && b[3] >= 1 && b[4] >= 1 && b[5] >= 1) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("VoxelShape[");
        for (double[] b : boxes) sb.append(java.util.Arrays.toString(b));
        return sb.append(']').toString();
    }
}
