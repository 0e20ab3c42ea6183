/*
 * Stores one pearl in a MiniSkyStoneBlockEntity and mirrors its presence in the FILLED state
 * property. Inserting with the pearl item and removing with a use that falls through to
 * useWithoutItem each change the entity first and then flip FILLED, both on the server. A redstone
 * signal reaching the block calls the entity's trumpet action. Server ticks are delegated to the
 * entity.
 */
package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.MiniSkyStoneBlockEntity;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Holds one Pearl of Harmony. Using the stone with a pearl sets it in, using the filled stone with
 * an empty hand takes it back, and FILLED follows. A redstone signal on a filled stone sounds the
 * sky trumpets.
 */
public final class MiniSkyStoneBlock extends Block implements EntityBlock {
    public static final MapCodec<MiniSkyStoneBlock> CODEC = simpleCodec(MiniSkyStoneBlock::new);
    /**
     * FILLED is created here rather than taken from vanilla, and it becomes part of the state only
     * through createBlockStateDefinition. "filled" is its key in saved block states.
     */
    public static final BooleanProperty FILLED = BooleanProperty.create("filled");

    public MiniSkyStoneBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FILLED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILLED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MiniSkyStoneBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        // Any other item, or a stone that already holds a pearl, returns TRY_WITH_EMPTY_HAND. For
        // the main hand the game then falls through to useWithoutItem, so a filled stone can be
        // emptied even while the player holds another item.
        if (!stack.is(ModContent.PEARL_OF_HARMONY.get()) || state.getValue(FILLED)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MiniSkyStoneBlockEntity stone) {
            // setPearl runs before consume, so the entity receives the stack while the pearl is
            // still in it. consume(1, player) then takes one pearl from the held stack, and it
            // leaves a creative player's stack unchanged.
            stone.setPearl(stack);
            stack.consume(1, player);
            // UPDATE_ALL both syncs clients and notifies neighbours of the change to FILLED.
            level.setBlock(pos, state.setValue(FILLED, true), Block.UPDATE_ALL);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // An empty stone returns PASS, so the game carries on with any other interaction.
        if (!state.getValue(FILLED)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MiniSkyStoneBlockEntity stone) {
            ItemStack pearl = stone.removePearl();
            // If the inventory cannot take the pearl, it is dropped at the player so it is not
            // lost.
            if (!player.getInventory().add(pearl)) {
                player.drop(pearl, false);
            }
            level.setBlock(pos, state.setValue(FILLED, false), Block.UPDATE_ALL);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        // No powered flag is stored, so every neighbour update that finds a signal calls
        // invokeTrumpets, not only the change from unpowered to powered. FILLED is not checked
        // here, and this runs on whichever side receives the update.
        if (level.hasNeighborSignal(pos) && level.getBlockEntity(pos) instanceof MiniSkyStoneBlockEntity stone) {
            stone.invokeTrumpets();
        }
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker. On the server the lambda delegates only when the entity is a
        // stone.
        if (level.isClientSide()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof MiniSkyStoneBlockEntity stone) {
                MiniSkyStoneBlockEntity.serverTick(tickLevel, pos, tickState, stone);
            }
        };
    }
}
