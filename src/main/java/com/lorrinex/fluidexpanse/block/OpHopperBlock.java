/*
 * Hopper-like block that reuses vanilla HopperBlock's FACING and ENABLED properties with its own
 * OpHopperBlockEntity. ENABLED is the inverse of the redstone signal; it is set at placement and
 * refreshed on the server when a neighbour changes. While enabled, entities inside the block are
 * handed to OpHopperBlockEntity.absorbInsideEntity. Using the block opens the entity's menu, and
 * server ticks go to OpHopperBlockEntity.serverTick.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.OpHopperBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The OP Hopper, with the vanilla hopper's FACING and ENABLED. It points into the face it was
 * placed against (down when placed on top of a block) and is disabled by a redstone signal.
 */
public final class OpHopperBlock extends Block implements EntityBlock {
    public static final MapCodec<OpHopperBlock> CODEC = simpleCodec(OpHopperBlock::new);

    public OpHopperBlock(Properties properties) {
        super(properties);
        // The defaults match an unpowered hopper that points down.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(HopperBlock.FACING, Direction.DOWN)
                .setValue(HopperBlock.ENABLED, true));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HopperBlock.FACING, HopperBlock.ENABLED);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face is reversed so the hopper points into the block it was placed against.
        // Example: clicking the west face of a block puts the hopper west of it, facing east into
        // it. Clicking the top or bottom face gives a vertical direction, which is mapped to DOWN
        // because the hopper FACING property has no UP value.
        Direction facing = context.getClickedFace().getOpposite();
        // ENABLED starts as the inverse of the signal, so a hopper placed beside a powered block
        // starts disabled.
        return this.defaultBlockState()
                .setValue(HopperBlock.FACING, facing.getAxis() == Direction.Axis.Y ? Direction.DOWN : facing)
                .setValue(HopperBlock.ENABLED, !context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        // The logic is inverted: a signal disables the hopper. Only the server writes the state,
        // and only when it changes, using UPDATE_CLIENTS to sync without a neighbour update.
        boolean enabled = !level.hasNeighborSignal(pos);
        if (!level.isClientSide() && enabled != state.getValue(HopperBlock.ENABLED)) {
            level.setBlock(pos, state.setValue(HopperBlock.ENABLED, enabled), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OpHopperBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the server opens the menu. Both sides return SUCCESS, so the use is consumed.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MenuProvider menu) {
            player.openMenu(menu);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
            InsideBlockEffectApplier effectApplier, boolean pastEdges) {
        // This runs only on the server and only while ENABLED is true, so a powered hopper leaves
        // entities inside it untouched. The instanceof check also skips any other entity type at
        // this position.
        if (!level.isClientSide() && state.getValue(HopperBlock.ENABLED)
                && level.getBlockEntity(pos) instanceof OpHopperBlockEntity hopper) {
            OpHopperBlockEntity.absorbInsideEntity(level, pos, state, hopper, entity);
        }
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is installed on the server whatever ENABLED is. The current tickState is
        // passed on, so serverTick receives the live FACING and ENABLED values.
        if (level.isClientSide()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof OpHopperBlockEntity hopper) {
                OpHopperBlockEntity.serverTick(tickLevel, pos, tickState, hopper);
            }
        };
    }
}
