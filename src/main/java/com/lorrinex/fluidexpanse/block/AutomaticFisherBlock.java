/*
 * Concrete farm block for the automatic fisher. It inherits facing, menu opening and server
 * ticking from AbstractFarmBlock, and only binds its codec and its block entity type.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.AutomaticFisherBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block of an automatic fisher; the work is done by its block entity. */
public final class AutomaticFisherBlock extends AbstractFarmBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, which matches the single-argument
     * constructor.
     */
    public static final MapCodec<AutomaticFisherBlock> CODEC = simpleCodec(AutomaticFisherBlock::new);

    public AutomaticFisherBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AutomaticFisherBlockEntity(pos, state);
    }
}
