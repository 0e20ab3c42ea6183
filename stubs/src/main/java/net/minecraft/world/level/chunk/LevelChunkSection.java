// Stand-in for Minecraft's LevelChunkSection: 16x16x16 block states in an array with a palette of state counts.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LevelChunkSection {
    public static final int SECTION_WIDTH = 16;
    public static final int SECTION_SIZE = 16 * 16 * 16;

    /** Allocated on the first non-air write; null while the section is all air. */
    private BlockState @org.jspecify.annotations.Nullable [] states;
    /** Counts per distinct non-air state: the section's palette. */
    private Reference2IntOpenHashMap<BlockState> palette;
    private int nonEmptyBlockCount;

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    private static BlockState air() {
        return Blocks.AIR.defaultBlockState();
    }

    public BlockState getBlockState(int x, int y, int z) {
        if (states == null) return air();
        BlockState state = states[index(x, y, z)];
        return state == null ? air() : state;
    }

    public FluidState getFluidState(int x, int y, int z) {
        return getBlockState(x, y, z).getFluidState();
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        return setBlockState(x, y, z, state, true);
    }

    /** Stores the state and returns the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        int i = index(x, y, z);
        BlockState air = air();
        if (states == null) {
            if (state == air) return air;
            states = new BlockState[SECTION_SIZE];
            palette = new Reference2IntOpenHashMap<>();
        }
        BlockState old = states[i];
        BlockState previous = old == null ? air : old;
        if (old != null) {
            if (!old.isAir()) nonEmptyBlockCount--;
            int left = palette.getInt(old) - 1;
            if (left <= 0) palette.removeInt(old); else palette.put(old, left);
        }
        if (state == air) {
            states[i] = null;
        } else {
            states[i] = state;
            if (!state.isAir()) nonEmptyBlockCount++;
            palette.addTo(state, 1);
        }
        return previous;
    }

    public boolean hasOnlyAir() {
        return nonEmptyBlockCount == 0;
    }

    /** Checks the palette: false means no state in the section matches. */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        if (nonEmptyBlockCount < SECTION_SIZE && predicate.test(air())) return true;
        if (palette == null) return false;
        for (BlockState state : palette.keySet()) {
            if (predicate.test(state)) return true;
        }
        return false;
    }
}
