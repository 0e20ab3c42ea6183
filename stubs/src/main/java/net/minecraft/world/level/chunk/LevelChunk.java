// Stand-in for Minecraft's LevelChunk: a chunk inside a live level; block writes run block-entity creation/removal and the place/removal callbacks.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private boolean decorated;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** Stand-in: whether the level has run biome decoration (features) for this chunk. */
    public boolean isDecorated() {
        return decorated;
    }

    public void setDecorated(boolean decorated) {
        this.decorated = decorated;
    }

    /**
     * Stores the state; when the block changes, the old block entity gets its removal side effects
     * (unless suppressed) and is dropped, the old block's removal hook runs, the new block entity is
     * created, and the new block's onPlace runs. Returns the old state, or null when nothing changed.
     */
    @Override
    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return null;
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        pos = pos.immutable();
        boolean blockChanged = old.getBlock() != state.getBlock();
        boolean server = !level.isClientSide();
        boolean movedByPiston = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;

        if (blockChanged && old.getBlock() instanceof EntityBlock) {
            BlockEntity oldEntity = blockEntities.get(pos);
            if (oldEntity != null) {
                boolean sideEffects = (flags & (Block.UPDATE_SUPPRESS_DROPS | Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS)) == 0;
                if (server && sideEffects) {
                    oldEntity.preRemoveSideEffects(pos, old);
                }
                removeBlockEntity(pos);
            }
        }

        super.setBlockState(pos, state, flags);

        if (blockChanged && server && level instanceof ServerLevel serverLevel) {
            old.affectNeighborsAfterRemoval(serverLevel, pos, movedByPiston);
        }

        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing != null && existing.isValidBlockState(state)) {
                existing.setBlockState(state);
            } else {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) {
                    addAndRegisterBlockEntity(created);
                }
            }
        }

        if (server && (flags & Block.UPDATE_SKIP_ON_PLACE) == 0) {
            state.onPlace(level, pos, old, movedByPiston);
        }
        return old;
    }

    /** The block entity at the position, created on demand when the block should have one. */
    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && blockEntity.isRemoved()) {
            blockEntities.remove(pos);
            blockEntity = null;
        }
        if (blockEntity == null) {
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                blockEntity = entityBlock.newBlockEntity(pos.immutable(), state);
                if (blockEntity != null) addAndRegisterBlockEntity(blockEntity);
            }
        }
        return blockEntity;
    }

    public void addAndRegisterBlockEntity(BlockEntity blockEntity) {
        setBlockEntity(blockEntity);
    }

    /** Puts the block entity in place if the block there accepts it; the one it replaces is marked removed. */
    @Override
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockState state = getBlockState(pos);
        if (!(state.getBlock() instanceof EntityBlock)) {
            return;
        }
        blockEntity.setLevel(level);
        blockEntity.setBlockState(state);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
        markUnsaved();
    }

    @Override
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
            markUnsaved();
        }
    }
}
