// Stand-in for Minecraft's StructureManager: reads and writes structure starts and references kept on the chunks of a level.
package net.minecraft.world.level;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jspecify.annotations.Nullable;

public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor level() {
        return level;
    }

    public @Nullable StructureStart getStartForStructure(SectionPos sectionPos, Structure structure, ChunkAccess chunk) {
        return chunk.getStartForStructure(structure);
    }

    public void setStartForStructure(SectionPos sectionPos, Structure structure, StructureStart start, ChunkAccess chunk) {
        chunk.setStartForStructure(structure, start);
    }

    public void addReferenceForStructure(SectionPos sectionPos, Structure structure, long reference, ChunkAccess chunk) {
        chunk.addReferenceForStructure(structure, reference);
    }

    /** The valid starts whose box contains pos, from the chunk that holds pos. */
    public List<StructureStart> startsAt(BlockPos pos) {
        Map<Structure, StructureStart> starts = level.getChunk(pos).getAllStarts();
        return starts.values().stream()
                .filter(start -> start.isValid() && start.getBoundingBox().isInside(pos))
                .toList();
    }

    public boolean hasAnyStructureAt(BlockPos pos) {
        return !startsAt(pos).isEmpty();
    }
}
