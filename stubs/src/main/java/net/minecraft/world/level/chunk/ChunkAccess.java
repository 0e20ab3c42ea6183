// Stand-in for Minecraft's ChunkAccess: a 16-wide column of sections, block entities, heightmaps by scan, and structure starts/references.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.material.FluidState;
import org.jspecify.annotations.Nullable;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Structure, StructureStart> structureStarts = new HashMap<>();
    private final Map<Structure, LongSet> structureReferences = new HashMap<>();
    /**
     * Every change below sets this, but this stub never reads it; Minecraft exposes it through
     * isUnsaved so the chunk gets saved.
     */
    private boolean unsaved;

    protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor levelHeightAccessor) {
        this.chunkPos = chunkPos;
        this.levelHeightAccessor = levelHeightAccessor;
        this.sections = new LevelChunkSection[levelHeightAccessor.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    @Override
    public int getMinY() {
        return levelHeightAccessor.getMinY();
    }

    @Override
    public int getHeight() {
        return levelHeightAccessor.getHeight();
    }

    public LevelHeightAccessor getHeightAccessorForGeneration() {
        return this;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        if (isOutsideBuildHeight(y)) {
            // Outside the build height this gives plain air, while Minecraft's ProtoChunk gives
            // void air there.
            return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        }
        return sections[getSectionIndex(y)].getBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Raw write into the section (no callbacks); returns the old state, or null outside the build height. */
    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        int y = pos.getY();
        if (isOutsideBuildHeight(y)) return null;
        // The flags argument is not read here, whereas Minecraft's LevelChunk reads the flags to
        // decide side effects of the change.
        BlockState old = sections[getSectionIndex(y)].setBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15, state);
        if (old != state) markUnsaved();
        return old;
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        markUnsaved();
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
        markUnsaved();
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    // --- heightmaps (computed by scanning the column from the top) ---

    /** The Y of the highest block that the heightmap type counts (one below the first free Y; getMinY() - 1 when none), at the column (x, z) (local or world coordinates). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int localX = x & 15;
        int localZ = z & 15;
        for (int index = sections.length - 1; index >= 0; index--) {
            LevelChunkSection section = sections[index];
            if (section.hasOnlyAir()) continue;
            int baseY = getSectionYFromSectionIndex(index) << 4;
            for (int dy = 15; dy >= 0; dy--) {
                if (countsFor(type, section.getBlockState(localX, dy, localZ))) {
                    return baseY + dy;
                }
            }
        }
        return getMinY() - 1;
    }

    /** Which states each heightmap type stops at. */
    public static boolean countsFor(Heightmap.Types type, BlockState state) {
        if (state.isAir()) return false;
        return switch (type.name()) {
            case "WORLD_SURFACE", "WORLD_SURFACE_WG" -> true;
            case "OCEAN_FLOOR", "OCEAN_FLOOR_WG" -> state.blocksMotion();
            // Leaves are judged by the leaves block tag here, while Minecraft excludes blocks that
            // are LeavesBlock instances, so tagged non-leaves blocks or untagged leaves blocks
            // give different heights.
            case "MOTION_BLOCKING_NO_LEAVES" -> (state.blocksMotion() || !state.getFluidState().isEmpty()) && !state.is(BlockTags.LEAVES);
            default -> state.blocksMotion() || !state.getFluidState().isEmpty();
        };
    }

    // --- saving flag ---

    public void markUnsaved() {
        unsaved = true;
    }

    // --- structures ---

    public @Nullable StructureStart getStartForStructure(Structure structure) {
        return structureStarts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        structureStarts.put(structure, start);
        markUnsaved();
    }

    public Map<Structure, StructureStart> getAllStarts() {
        return Collections.unmodifiableMap(structureStarts);
    }

    public void setAllStarts(Map<Structure, StructureStart> starts) {
        structureStarts.clear();
        structureStarts.putAll(starts);
        markUnsaved();
    }

    public void addReferenceForStructure(Structure structure, long reference) {
        structureReferences.computeIfAbsent(structure, key -> new LongOpenHashSet()).add(reference);
        markUnsaved();
    }

    public Map<Structure, LongSet> getAllReferences() {
        return Collections.unmodifiableMap(structureReferences);
    }

    public boolean hasAnyStructureReferences() {
        for (LongSet refs : structureReferences.values()) {
            if (!refs.isEmpty()) return true;
        }
        return false;
    }
}
