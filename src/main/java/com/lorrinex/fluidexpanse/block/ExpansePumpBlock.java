/*
 * Block of the pump. A single POWERED state property mirrors the redstone signal, using the block
 * opens its ExpansePumpBlockEntity as a menu, and each server tick is passed to
 * ExpansePumpBlockEntity.serverTick. It extends Block directly rather than the farm base, so it
 * has no FACING, though its redstone handling matches AbstractPoweredMachineBlock's.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.ExpansePumpBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/** The Expanse Pump. POWERED follows the redstone signal; the pump only moves fluid while powered. */
public final class ExpansePumpBlock extends Block implements EntityBlock {
    public static final MapCodec<ExpansePumpBlock> CODEC = simpleCodec(ExpansePumpBlock::new);
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public ExpansePumpBlock(Properties properties) {
        super(properties);
        // The pump starts unpowered until placement or a neighbour update sets POWERED otherwise.
        this.registerDefaultState(this.stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Example: a pump placed beside a lit redstone torch starts with POWERED true, without
        // waiting for a neighbour update.
        return this.defaultBlockState().setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        // The signal is read on both sides, but the state is written only on the server and only
        // when it differs. An unchanged signal therefore causes no block update. UPDATE_CLIENTS
        // syncs the change without notifying neighbours.
        boolean powered = level.hasNeighborSignal(pos);
        if (!level.isClientSide() && powered != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ExpansePumpBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the server opens the menu. The client also returns SUCCESS, so the use is consumed
        // there too.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MenuProvider menu) {
            player.openMenu(menu);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker. On each tick the lambda checks the entity's class instead of
        // relying on the type argument, so a foreign entity at this position is skipped.
        if (level.isClientSide()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof ExpansePumpBlockEntity pump) {
                ExpansePumpBlockEntity.serverTick(tickLevel, pos, tickState, pump);
            }
        };
    }
}
