/*
 * Concrete redstone-gated machine for the living garden. It takes FACING, POWERED tracking, menu
 * opening and server ticking from AbstractPoweredMachineBlock, and binds only its codec and an
 * OstarasLivingGardenBlockEntity.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.OstarasLivingGardenBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block of Ostara's Living Garden; the work is done by its block entity. */
public final class OstarasLivingGardenBlock extends AbstractPoweredMachineBlock {
    /**
     * simpleCodec builds the block from Properties alone, which matches the single-argument
     * constructor.
     */
    public static final MapCodec<OstarasLivingGardenBlock> CODEC = simpleCodec(OstarasLivingGardenBlock::new);

    public OstarasLivingGardenBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OstarasLivingGardenBlockEntity(pos, state);
    }
}
