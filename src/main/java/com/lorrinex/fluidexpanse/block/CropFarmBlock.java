/*
 * Concrete farm block for the crop farm. It inherits FACING, menu opening and server ticking from
 * AbstractFarmBlock, and only supplies its codec and a CropFarmBlockEntity.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.CropFarmBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block of a crop farm; the work is done by its block entity. */
public final class CropFarmBlock extends AbstractFarmBlock {
    public static final MapCodec<CropFarmBlock> CODEC = simpleCodec(CropFarmBlock::new);

    public CropFarmBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed crop farm gets its own entity here, and the inherited ticker then drives
        // that entity on the server.
        return new CropFarmBlockEntity(pos, state);
    }
}
