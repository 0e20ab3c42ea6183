package com.lorrinex.fluidexpanse.block;

import com.lorrinex.fluidexpanse.registry.ModContent;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A floating light placed by the LIGHT blessing. It has no collision, but a small outline so it
 * can be aimed at and broken.
 */
public final class HarmonyLightBlock extends Block {
    public static final MapCodec<HarmonyLightBlock> CODEC = simpleCodec(HarmonyLightBlock::new);
    private static final VoxelShape SHAPE = Block.box(5.0D, 5.0D, 5.0D, 11.0D, 11.0D, 11.0D);

    public HarmonyLightBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /**
     * Places a light against the face the player aims at, within block reach, where the block is
     * replaceable and the player may build. Returns whether one was placed.
     */
    public static boolean tryPlace(ServerPlayer player) {
        HitResult hit = player.pick(player.blockInteractionRange(), 1.0F, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        ServerLevel level = player.level();
        BlockPos pos = blockHit.getBlockPos().relative(blockHit.getDirection());
        if (!level.getBlockState(pos).canBeReplaced()
                || !player.mayUseItemAt(pos, blockHit.getDirection(), player.getMainHandItem())) {
            return false;
        }
        return level.setBlock(pos, ModContent.HARMONY_LIGHT.get().defaultBlockState(), Block.UPDATE_ALL);
    }
}
