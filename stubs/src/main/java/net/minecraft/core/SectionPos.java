// Stand-in for Minecraft's SectionPos: a 16x16x16 section coordinate with block <-> section conversions.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class SectionPos extends Vec3i {
    public static final int SECTION_BITS = 4;
    public static final int SECTION_SIZE = 16;
    public static final int SECTION_MASK = 15;

    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos of(ChunkPos chunk, int sectionY) {
        return new SectionPos(chunk.x(), sectionY, chunk.z());
    }

    /** The lowest section of the chunk. */
    public static SectionPos bottomOf(ChunkAccess chunk) {
        return of(chunk.getPos(), blockToSectionCoord(chunk.getMinY()));
    }

    public static int blockToSectionCoord(int block) {
        return block >> SECTION_BITS;
    }

    public static int blockToSectionCoord(double block) {
        return (int) Math.floor(block) >> SECTION_BITS;
    }

    @Override
    public SectionPos offset(int dx, int dy, int dz) {
        return new SectionPos(getX() + dx, getY() + dy, getZ() + dz);
    }
}
