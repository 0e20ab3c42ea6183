/*
 * Adds a POWERED flag to the farm block state that mirrors whether the block receives a redstone
 * signal. The flag is set at placement and updated on the server when a neighbour changes.
 * Subclasses also inherit facing, menu opening and ticking from AbstractFarmBlock.
 */
package com.lorrinex.fluidexpanse.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.redstone.Orientation;

import org.jspecify.annotations.Nullable;

/**
 * A farm machine that only works while it receives a redstone signal. POWERED follows the
 * neighbour signal on placement and whenever a neighbour changes.
 */
public abstract class AbstractPoweredMachineBlock extends AbstractFarmBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    protected AbstractPoweredMachineBlock(Properties properties) {
        super(properties);
        // This builds on the parent's default, which already has FACING set to NORTH, so both
        // properties get defaults.
        this.registerDefaultState(this.defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent call adds FACING. Without it the state would have no FACING property, and the
        // parent's setValue calls on FACING would throw.
        super.createBlockStateDefinition(builder);
        builder.add(POWERED);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null from the parent passes through unchanged. Otherwise POWERED starts from the
        // signal already present at the clicked position.
        return state == null ? null : state.setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        boolean powered = level.hasNeighborSignal(pos);
        // The state is written only on the server and only when the value actually changes, so
        // repeated neighbour updates cause no extra setBlock. UPDATE_CLIENTS syncs the change
        // without notifying neighbours.
        if (!level.isClientSide() && powered != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
        }
    }
}
