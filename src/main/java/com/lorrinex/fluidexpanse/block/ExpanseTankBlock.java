/*
 * Block of the tank. Using it opens its ExpanseTankBlockEntity as a menu, and each server tick is
 * delegated to that entity. getDrops adds the item in the entity's slot 0 to whatever the loot
 * table yields. The block defines no block state properties.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.ExpanseTankBlockEntity;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The Expanse Tank. Its loot table drops the tank with its fluid and auto-output flag; the bucket in
 * its slot is added to those drops here, since the block entity's removal hook drops nothing.
 */
public final class ExpanseTankBlock extends Block implements EntityBlock {
    public static final MapCodec<ExpanseTankBlock> CODEC = simpleCodec(ExpanseTankBlock::new);

    public ExpanseTankBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ExpanseTankBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MenuProvider menu) {
            player.openMenu(menu);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The drops are copied into an ArrayList so that add works even if the list from super
        // cannot be changed.
        List<ItemStack> drops = new ArrayList<>(super.getDrops(state, params));
        // The block entity is read from the loot parameters, so this extra drop only appears when
        // those parameters carry it. An empty slot adds nothing.
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof ExpanseTankBlockEntity tank
                && !tank.getItem(0).isEmpty()) {
            // A copy is dropped so the dropped item is not the same object as the stack in the
            // slot. Example: a tank holding one bucket in slot 0 yields the loot table drops plus
            // that one bucket.
            drops.add(tank.getItem(0).copy());
        }
        return drops;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker. On the server the lambda delegates only after checking on
        // each tick that the entity is a tank.
        if (level.isClientSide()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof ExpanseTankBlockEntity tank) {
                ExpanseTankBlockEntity.serverTick(tickLevel, pos, tickState, tank);
            }
        };
    }
}
