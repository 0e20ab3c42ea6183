/*
 * Places a castle through CastlePlacementService. It uses the player's stored placement anchor
 * when that anchor applies to the current dimension and clicked block; otherwise it builds above
 * the clicked block, facing the player's direction. Only a successful placement consumes one
 * stone, and only then is a used anchor cleared. The item always glints and shows three tooltip
 * lines.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.player.PlacementAnchor;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.structure.CastlePlacementService;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Places a castle either at the player's stored placement anchor or on top of the clicked block.
 */
public final class CastleStoneItem extends Item {
    public CastleStoneItem(Item.Properties properties) { super(properties); }

    @Override
    public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client returns success without doing anything; all checks and placement run on the
        // server.
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        // Use without a server player, such as a null player, fails.
        if (!(context.getPlayer() instanceof ServerPlayer player)) return InteractionResult.FAIL;
        // An anchor set for another dimension or position is ignored, and the top-face rule
        // applies instead.
        PlacementAnchor.Spot anchor = player.getData(ModContent.PLACEMENT_ANCHOR).spot()
                .filter(spot -> spot.appliesTo(player.level().dimension().identifier(), context.getClickedPos()))
                .orElse(null);
        BlockPos origin;
        Direction forward;
        if (anchor != null) {
            // A stored anchor overrides the clicked face and the player's facing.
            origin = anchor.origin();
            forward = anchor.forward();
        } else if (context.getClickedFace() == Direction.UP) {
            origin = context.getClickedPos().above();
            forward = player.getDirection();
        } else {
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.castle_top_face"));
            return InteractionResult.FAIL;
        }
        // When placement fails, nothing is consumed and any anchor stays stored.
        if (!CastlePlacementService.place(player, origin, forward)) return InteractionResult.FAIL;
        // Clearing the anchor after use means the next castle needs a new anchor or a top-face
        // click.
        if (anchor != null) player.setData(ModContent.PLACEMENT_ANCHOR, PlacementAnchor.empty());
        context.getItemInHand().consume(1, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> text, TooltipFlag flag) {
        text.accept(Component.translatable("tooltip.fluidexpanse.castle_stone"));
        text.accept(Component.translatable("tooltip.fluidexpanse.castle_stone_size"));
        text.accept(Component.translatable("tooltip.fluidexpanse.castle_stone_preview"));
    }
}
