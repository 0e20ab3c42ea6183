/*
 * Block of a grinder spawner. It has no state properties and no use action. On the server each
 * tick is passed to GrinderSpawnerBlockEntity.serverTick, so all per-tick behaviour lives in that
 * entity.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.GrinderSpawnerBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** A spawner of the mob grinder; its block entity spawns the mobs for the linked core. */
public final class GrinderSpawnerBlock extends Block implements EntityBlock {
    public static final MapCodec<GrinderSpawnerBlock> CODEC = simpleCodec(GrinderSpawnerBlock::new);

    public GrinderSpawnerBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each spawner gets its own entity, and the ticker below drives that entity.
        return new GrinderSpawnerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels get no ticker, so spawning runs only on the server. The lambda skips any
        // entity at this position that is not a spawner.
        if (level.isClientSide()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof GrinderSpawnerBlockEntity spawner) {
                GrinderSpawnerBlockEntity.serverTick(tickLevel, pos, tickState, spawner);
            }
        };
    }
}
