/*
 * Places an abbey through AbbeyPlacementService. It uses the player's stored placement anchor when
 * that anchor applies to the current dimension and clicked block; otherwise it builds on top of
 * the clicked block, facing the player's direction. A successful placement consumes one stone and
 * clears the anchor if one was used, so it cannot be reused. The item always glints and shows
 * three tooltip lines.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.player.PlacementAnchor;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.structure.AbbeyPlacementService;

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

public final class AbbeyStoneItem extends Item {
    public AbbeyStoneItem(Properties properties) { super(properties); }
    @Override
    public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client reports success without doing anything; all checks and placement run on the
        // server.
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        // Use without a server player, such as a null player, fails.
        if (!(context.getPlayer() instanceof ServerPlayer player)) return InteractionResult.FAIL;
        // A stored anchor that does not apply to this dimension and clicked position is treated as
        // absent.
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
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.abbey_top_face"));
            return InteractionResult.FAIL;
        }
        // When placement fails, nothing is consumed and the anchor stays stored.
        if (!AbbeyPlacementService.place(player, origin, forward)) return InteractionResult.FAIL;
        // The anchor is cleared only after a successful placement that used it.
        if (anchor != null) player.setData(ModContent.PLACEMENT_ANCHOR, PlacementAnchor.empty());
        context.getItemInHand().consume(1, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> text, TooltipFlag flag) {
        text.accept(Component.translatable("tooltip.fluidexpanse.abbey_stone"));
        text.accept(Component.translatable("tooltip.fluidexpanse.abbey_stone_size"));
        text.accept(Component.translatable("tooltip.fluidexpanse.abbey_stone_preview"));
    }
}
