/*
 * Shared block side of the farm machines. The block state carries a horizontal FACING chosen at
 * placement. Using the block on the server opens its block entity as a menu, and each server tick
 * is handed to AbstractFarmBlockEntity.serverTick. Subclasses supply the codec and the block
 * entity, and the ticker acts only when that entity is an AbstractFarmBlockEntity.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.AbstractFarmBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Base of the farm machines. FACING is set opposite the placer's facing, so the machine's front
 * looks back at the player who placed it. Using the block opens its inventory, and the server tick
 * runs the farm.
 */
public abstract class AbstractFarmBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Registering the default here sets FACING to NORTH. A subclass that adds properties, as
     * AbstractPoweredMachineBlock does, builds its own default from this state, so its super call
     * must run first.
     */
    protected AbstractFarmBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Example: a player looking east places the machine facing west, so its front points back
        // at them.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the server opens the menu, after checking that the block entity is a MenuProvider.
        // Both sides return SUCCESS, so the click is consumed rather than passed on.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MenuProvider menu) {
            player.openMenu(menu);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so the farm logic runs only on the server. The lambda ignores
        // the type argument and checks the entity on every tick, so a block entity of another
        // class at this position is skipped rather than cast.
        if (level.isClientSide()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof AbstractFarmBlockEntity farm) {
                AbstractFarmBlockEntity.serverTick(tickLevel, pos, tickState, farm);
            }
        };
    }
}
