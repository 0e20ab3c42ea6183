// Stand-in for Minecraft's Heightmap: the heightmap kinds; ChunkAccess.getHeight scans a column for the first free Y above them.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG,
        WORLD_SURFACE,
        OCEAN_FLOOR_WG,
        OCEAN_FLOOR,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        /** The blocks this heightmap counts as the surface (the chunk's column scan uses the same rule). */
        public Predicate<BlockState> isOpaque() {
            return state -> ChunkAccess.countsFor(this, state);
        }
    }
}
