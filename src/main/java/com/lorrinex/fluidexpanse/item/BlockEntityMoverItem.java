/*
 * Lifts a block together with its block entity into a stack component and later puts both back.
 * useOn picks a branch based on whether the stack already carries MovedBlockEntityData. capture
 * checks permissions, saves the full block entity data into the stack, then replaces the block
 * with air. place checks the target spot, rebuilds the block entity from the saved data, sets the
 * block, installs the entity and clears the component. The component's presence is the only state,
 * and it drives the glint, the tooltip and the branch taken.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.machine.MovedBlockEntityData;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Picks up a block together with its block entity. The moved block and its complete metadata remain
 * together in one stack component until the player places them back into the world.
 */
public final class BlockEntityMoverItem extends Item {
    public BlockEntityMoverItem(Properties properties) { super(properties); }

    @Override
    public boolean isFoil(ItemStack stack) { return stack.has(ModContent.MOVED_BLOCK_ENTITY.get()); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        MovedBlockEntityData carried = stack.get(ModContent.MOVED_BLOCK_ENTITY.get());
        // A stack holds at most one block, so using a loaded stack always places rather than
        // capturing again.
        return carried == null ? capture(context, stack) : place(context, stack, carried);
    }

    private static InteractionResult capture(UseOnContext context, ItemStack stack) {
        Level level = context.getLevel();
        BlockPos position = context.getClickedPos();
        Player player = context.getPlayer();
        BlockEntity blockEntity = level.getBlockEntity(position);
        if (blockEntity == null) {
            // The message is sent only from the server, so it appears once.
            if (!level.isClientSide() && player != null)
                player.sendOverlayMessage(Component.translatable("message.fluidexpanse.block_entity_mover.not_entity"));
            return InteractionResult.FAIL;
        }

        // Operator-only and unbreakable block entities need game-master rights; mob spawners and
        // trial spawners are exempt from that requirement.
        boolean protectedData = blockEntity.getType().onlyOpCanSetNbt()
                && blockEntity.getType() != BlockEntityType.MOB_SPAWNER
                && blockEntity.getType() != BlockEntityType.TRIAL_SPAWNER;
        // A negative destroy speed marks unbreakable blocks such as bedrock-like terrain.
        boolean protectedTerrain = level.getBlockState(position).getDestroySpeed(level, position) < 0.0F
                && blockEntity.getType() != BlockEntityType.MOB_SPAWNER
                && blockEntity.getType() != BlockEntityType.TRIAL_SPAWNER;
        // These checks run on both sides, so client and server agree on failure before any
        // server-only work begins.
        if (player == null || !level.mayInteract(player, position)
                || !player.mayUseItemAt(position, context.getClickedFace(), stack)
                || ((protectedData || protectedTerrain) && !player.canUseGameMasterBlocks())) return InteractionResult.FAIL;

        // The client stops here with success; the actual capture happens only on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BlockState state = level.getBlockState(position);
        // The Big Ol' Chest is refused, and the message points the player to the chest's own item,
        // which carries its contents.
        if (state.is(ModContent.BIG_OL_CHEST.get())) {
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.block_entity_mover.use_chest_item"));
            return InteractionResult.FAIL;
        }

        // Save the full block entity data into the stack before the block is removed.
        MovedBlockEntityData data = new MovedBlockEntityData(state, blockEntity.saveWithFullMetadata(level.registryAccess()));
        stack.set(ModContent.MOVED_BLOCK_ENTITY.get(), data);

        // Remove the block; if that fails, undo the capture.
        if (!level.setBlock(position, Blocks.AIR.defaultBlockState(),
                Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS | Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS)) {
            // The data is removed again so the stack does not hold a copy of a block that is still
            // in place.
            stack.remove(ModContent.MOVED_BLOCK_ENTITY.get());
            return InteractionResult.FAIL;
        }
        level.gameEvent(player, GameEvent.BLOCK_DESTROY, position);
        player.sendOverlayMessage(Component.translatable("message.fluidexpanse.block_entity_mover.picked_up", state.getBlock().getName()));
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult place(UseOnContext context, ItemStack stack, MovedBlockEntityData carried) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // BlockPlaceContext picks the target as the clicked block if it is replaceable, and
        // otherwise the neighbour on the clicked face.
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockPos position = placeContext.getClickedPos();
        BlockState state = carried.state();
        // The target must be replaceable and permitted for this player. The block must be enabled
        // by the level's feature flags, able to survive there and not blocked by entities.
        if (player == null || !placeContext.canPlace() || !level.mayInteract(player, position)
                || !player.mayUseItemAt(position, placeContext.getClickedFace(), stack)
                || !state.getBlock().isEnabled(level.enabledFeatures()) || !state.canSurvive(level, position)
                || !level.isUnobstructed(state, position, CollisionContext.placementContext(player))) {
            if (!level.isClientSide() && player != null)
                player.sendOverlayMessage(Component.translatable("message.fluidexpanse.block_entity_mover.blocked"));
            return InteractionResult.FAIL;
        }
        // The client stops after the checks; only the server loads and places the block.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        // loadStatic returns null when the saved data cannot produce a block entity for this
        // state.
        BlockEntity created = BlockEntity.loadStatic(position, state, carried.blockEntityData(), level.registryAccess());
        // Build the block entity before changing the world, so invalid data leaves the target untouched.
        if (created == null) {
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.block_entity_mover.invalid"));
            return InteractionResult.FAIL;
        }
        // Place the block, then install the already-loaded block entity.
        // If setBlock fails, the stack still carries its data, so nothing is lost.
        if (!level.setBlock(position, state, Block.UPDATE_ALL_IMMEDIATE)) return InteractionResult.FAIL;
        // The loaded block entity replaces whatever entity setBlock created for the new state.
        level.setBlockEntity(created);
        created.setChanged();
        // The component is cleared only once the block is in the world, so the next use captures
        // again.
        stack.remove(ModContent.MOVED_BLOCK_ENTITY.get());

        SoundType sound = state.getSoundType(level, position, player);
        // Example: a block with volume 1.0 and pitch 1.0 plays at volume 1.0 and pitch 0.8.
        level.playSound(player, position, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        level.gameEvent(player, GameEvent.BLOCK_PLACE, position);
        player.sendOverlayMessage(Component.translatable("message.fluidexpanse.block_entity_mover.placed", state.getBlock().getName()));
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> text, TooltipFlag flag) {
        // The tooltip's first lines depend on whether a block is carried; the last two lines are
        // always shown.
        MovedBlockEntityData carried = stack.get(ModContent.MOVED_BLOCK_ENTITY.get());
        if (carried == null) {
            text.accept(Component.translatable("tooltip.fluidexpanse.block_entity_mover.empty").withStyle(ChatFormatting.GRAY));
        } else {
            text.accept(Component.translatable("tooltip.fluidexpanse.block_entity_mover.carrying", carried.state().getBlock().getName()).withStyle(ChatFormatting.GOLD));
            text.accept(Component.translatable("tooltip.fluidexpanse.block_entity_mover.place").withStyle(ChatFormatting.GRAY));
        }
        text.accept(Component.translatable("tooltip.fluidexpanse.block_entity_mover.preserve").withStyle(ChatFormatting.DARK_GRAY));
        text.accept(Component.translatable("tooltip.fluidexpanse.block_entity_mover.warning").withStyle(ChatFormatting.RED));
    }

    @Override
    public boolean canFitInsideContainerItems() { return false; }
}
