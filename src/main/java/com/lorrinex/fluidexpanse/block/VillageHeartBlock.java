/*
 * Adds a block whose placement creates a VillageHeartBlockEntity. Through getTicker, the game
 * calls that entity's static serverTick every tick, but only in a server level, and passes it the
 * level, position and state.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.VillageHeartBlockEntity;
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

/** The Village Heart; its block entity tends the villagers around it. */
public final class VillageHeartBlock extends Block implements EntityBlock {
    public static final MapCodec<VillageHeartBlock> CODEC = simpleCodec(VillageHeartBlock::new);

    public VillageHeartBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VillageHeartBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, so the heart's work runs only on the server.
        if (level.isClientSide()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> {
            // The same ticker is handed out for whatever block entity type is asked for. The
            // instanceof check makes sure only a VillageHeartBlockEntity at this position reaches
            // serverTick.
            if (blockEntity instanceof VillageHeartBlockEntity heart) {
                VillageHeartBlockEntity.serverTick(tickLevel, pos, tickState, heart);
            }
        };
    }
}
