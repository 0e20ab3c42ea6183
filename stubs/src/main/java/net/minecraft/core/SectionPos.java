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

    public static SectionPos of(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    public static SectionPos of(BlockPos pos) {
        return new SectionPos(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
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

    public static int sectionRelative(int block) {
        return block & SECTION_MASK;
    }

    public static int sectionToBlockCoord(int section) {
        return section << SECTION_BITS;
    }

    public static int sectionToBlockCoord(int section, int offset) {
        return sectionToBlockCoord(section) + offset;
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | ((long) y & 0xFFFFFL) | ((long) z & 0x3FFFFFL) << 20;
    }

    public long asLong() {
        return asLong(getX(), getY(), getZ());
    }

    public int x() {
        return getX();
    }

    public int y() {
        return getY();
    }

    public int z() {
        return getZ();
    }

    public int minBlockX() {
        return sectionToBlockCoord(getX());
    }

    public int minBlockY() {
        return sectionToBlockCoord(getY());
    }

    public int minBlockZ() {
        return sectionToBlockCoord(getZ());
    }

    public int maxBlockX() {
        return sectionToBlockCoord(getX(), SECTION_MASK);
    }

    public int maxBlockY() {
        return sectionToBlockCoord(getY(), SECTION_MASK);
    }

    public int maxBlockZ() {
        return sectionToBlockCoord(getZ(), SECTION_MASK);
    }

    public BlockPos origin() {
        return new BlockPos(minBlockX(), minBlockY(), minBlockZ());
    }

    public BlockPos center() {
        return origin().offset(8, 8, 8);
    }

    public ChunkPos chunk() {
        return new ChunkPos(getX(), getZ());
    }

    @Override
    public SectionPos offset(int dx, int dy, int dz) {
        return new SectionPos(getX() + dx, getY() + dy, getZ() + dz);
    }
}
