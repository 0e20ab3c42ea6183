package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.block.entity.AutomaticRancherBlockEntity;
import com.lorrinex.fluidexpanse.farm.FarmArea;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * The Automatic Rancher. Placing it builds a fenced pen in front of it: a ring of fence around
 * PEN_SIZE - 2 by PEN_SIZE - 2 open blocks. The item refuses placement where the pen can't be built.
 */
public final class AutomaticRancherBlock extends AbstractFarmBlock {
    public static final MapCodec<AutomaticRancherBlock> CODEC = simpleCodec(AutomaticRancherBlock::new);
    /** The pen's outer size; the fence runs along its edge. */
    public static final int PEN_SIZE = 9;

    public AutomaticRancherBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AutomaticRancherBlockEntity(pos, state);
    }

    /**
     * The pen fits when every block of it and the block above each is replaceable (or already the
     * pen's fence) inside the build height, and the player, if any, may build there. Runs on both
     * sides before the rancher exists, so it changes nothing.
     */
    public static boolean canBuildPen(Level level, BlockPos pos, Direction facing, @Nullable Player player, ItemStack stack) {
        for (int across = 0; across < PEN_SIZE; across++) {
            for (int depth = 0; depth < PEN_SIZE; depth++) {
                BlockPos cell = FarmArea.position(pos, facing, PEN_SIZE, across, depth, 0);
                for (int up = 0; up <= 1; up++) {
                    if (!level.isInsideBuildHeight(cell.getY() + up)) return false;
                    BlockState state = level.getBlockState(cell.above(up));
                    boolean penFence = up == 0 && isFence(across, depth) && state.is(Blocks.OAK_FENCE);
                    if (!state.canBeReplaced() && !penFence) return false;
                }
                if (player != null && !player.mayUseItemAt(cell, Direction.UP, stack)) return false;
            }
        }
        return true;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.isClientSide()) return;
        Direction facing = state.getValue(FACING);
        for (int across = 0; across < PEN_SIZE; across++) {
            for (int depth = 0; depth < PEN_SIZE; depth++) {
                if (isFence(across, depth)) {
                    level.setBlock(FarmArea.position(pos, facing, PEN_SIZE, across, depth, 0),
                            Blocks.OAK_FENCE.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    private static boolean isFence(int across, int depth) {
        return across == 0 || depth == 0 || across == PEN_SIZE - 1 || depth == PEN_SIZE - 1;
    }
}
