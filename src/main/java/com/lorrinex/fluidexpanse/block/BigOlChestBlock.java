/*
 * Plain storage block that puts a BigOlChestBlockEntity in the world and opens it as a menu when
 * used. Unlike the farm blocks, it defines no block state properties and no ticker, so this block
 * never makes its entity tick.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.BigOlChestBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The Big Ol' Chest; using it opens its paged inventory. */
public final class BigOlChestBlock extends Block implements EntityBlock {
    public static final MapCodec<BigOlChestBlock> CODEC = simpleCodec(BigOlChestBlock::new);

    public BigOlChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BigOlChestBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the server opens the menu, and only if the entity at this position is a
        // MenuProvider. Both sides return SUCCESS, so the click is consumed either way.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MenuProvider menu) {
            player.openMenu(menu);
        }
        return InteractionResult.SUCCESS;
    }
}
