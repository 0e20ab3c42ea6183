/*
 * Concrete redstone-gated machine for the grinder core. From AbstractPoweredMachineBlock it gets
 * FACING, POWERED tracking, menu opening and server ticking, and it only adds its codec and a
 * GrinderCoreBlockEntity.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.GrinderCoreBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block of the mob grinder core; the work is done by its block entity. */
public final class GrinderCoreBlock extends AbstractPoweredMachineBlock {
    public static final MapCodec<GrinderCoreBlock> CODEC = simpleCodec(GrinderCoreBlock::new);

    public GrinderCoreBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GrinderCoreBlockEntity(pos, state);
    }
}
