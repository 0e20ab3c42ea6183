/*
 * Adds a powered machine block that does nothing of its own beyond supplying its map codec and
 * creating a QuarryBlockEntity for each placed position; everything else about the block is
 * inherited from AbstractPoweredMachineBlock.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.QuarryBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block of a quarry; the work is done by its block entity. */
public final class QuarryBlock extends AbstractPoweredMachineBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, so the block has no other settings
     * to serialize.
     */
    public static final MapCodec<QuarryBlock> CODEC = simpleCodec(QuarryBlock::new);

    public QuarryBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new QuarryBlockEntity(pos, state);
    }
}
