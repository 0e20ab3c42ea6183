// Stand-in for Minecraft's StructureStart: a generated structure instance (pieces, chunk, references); places its pieces chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

import org.jspecify.annotations.Nullable;

public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), 0, new PiecesContainer(List.of()));

    private final @Nullable Structure structure;
    private final PiecesContainer pieceContainer;
    private final ChunkPos chunkPos;
    private int references;
    private @Nullable BoundingBox cachedBoundingBox;

    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieceContainer) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.references = references;
        this.pieceContainer = pieceContainer;
    }

    /** Computed from the pieces on first use and kept, as the game does. */
    public BoundingBox getBoundingBox() {
        if (cachedBoundingBox == null) {
            // Unlike Minecraft, the pieces' box is not passed through the structure's
            // adjustBoundingBox, so it is never widened for terrain adaptation.
            cachedBoundingBox = structure == null ? new BoundingBox(0, 0, 0, 0, 0, 0) : pieceContainer.calculateBoundingBox();
        }
        return cachedBoundingBox;
    }

    /** Runs postProcess of each piece that reaches into chunkBox. */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        List<StructurePiece> pieces = pieceContainer.pieces();
        if (pieces.isEmpty()) {
            return;
        }
        // The reference is the first piece's full center, unlike Minecraft, which keeps that
        // center's X and Z but takes the box's minimum Y.
        BlockPos reference = pieces.getFirst().getBoundingBox().getCenter();
        // Unlike Minecraft, the structure's afterPlace hook is not run once the pieces are placed.
        for (StructurePiece piece : pieces) {
            if (piece.getBoundingBox().intersects(chunkBox)) {
                piece.postProcess(level, structureManager, generator, random, chunkBox, chunkPos, reference);
            }
        }
    }

    public boolean isValid() {
        return !pieceContainer.isEmpty();
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public int getReferences() {
        return references;
    }

    public @Nullable Structure getStructure() {
        return structure;
    }

    public List<StructurePiece> getPieces() {
        return pieceContainer.pieces();
    }
}
