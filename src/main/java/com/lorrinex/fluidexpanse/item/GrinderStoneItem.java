/*
 * A consumable item that builds a grinder structure through GrinderPlacementService. The origin
 * and facing come from the player's stored placement anchor, which the measuring tape writes, when
 * that anchor applies to this dimension and the clicked block. Otherwise they come from the
 * clicked top face and the player's facing. A successful placement clears the anchor and uses up
 * one item; a failed one changes neither.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.player.PlacementAnchor;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.structure.GrinderPlacementService;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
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

public final class GrinderStoneItem extends Item {
    public GrinderStoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Always renders with the enchantment glint.
        return true;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client returns SUCCESS without checking anything, so placement and consumption
        // happen only on the server.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.FAIL;
        }

        // A matching tape pin gives the chosen spot;
        // otherwise derive one from the clicked top face.
        PlacementAnchor.Spot anchor = player.getData(ModContent.PLACEMENT_ANCHOR)
                .spot()
                .filter(spot -> spot.appliesTo(
                        player.level().dimension().identifier(), context.getClickedPos()
                ))
                .orElse(null);
        BlockPos origin;
        Direction facing;
        if (anchor != null) {
            origin = anchor.origin();
            facing = anchor.forward();
        } else {
            // The top-face rule applies only when there is no usable anchor; with a matching
            // anchor, any face of the matching block works.
            if (context.getClickedFace() != Direction.UP) {
                player.sendOverlayMessage(Component.translatable(
                        "message.fluidexpanse.grinder_top_face"
                ));
                return InteractionResult.FAIL;
            }
            origin = context.getClickedPos().above();
            facing = player.getDirection();
        }

        // A failed placement returns before the anchor is cleared and the item consumed, so both
        // stay for another try.
        if (!GrinderPlacementService.place(player, origin, facing)) {
            return InteractionResult.FAIL;
        }
        // An anchor is used only once. After it is cleared, the next stone falls back to the
        // clicked face until the tape pins again.
        if (anchor != null) {
            player.setData(ModContent.PLACEMENT_ANCHOR, PlacementAnchor.empty());
        }
        context.getItemInHand().consume(1, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> builder,
            TooltipFlag flag
    ) {
        // Adds seven lines: the speed line in gold, the control and pocket lines in dark gray, and
        // the rest in gray.
        builder.accept(Component.translatable("tooltip.fluidexpanse.grinder_stone")
                .withStyle(ChatFormatting.GRAY));
        builder.accept(Component.translatable("tooltip.fluidexpanse.grinder_stone_size")
                .withStyle(ChatFormatting.GRAY));
        builder.accept(Component.translatable("tooltip.fluidexpanse.grinder_stone_preview")
                .withStyle(ChatFormatting.GRAY));
        builder.accept(Component.translatable("tooltip.fluidexpanse.grinder_stone_speed")
                .withStyle(ChatFormatting.GOLD));
        builder.accept(Component.translatable("tooltip.fluidexpanse.grinder_stone_loot")
                .withStyle(ChatFormatting.GRAY));
        builder.accept(Component.translatable("tooltip.fluidexpanse.grinder_stone_control")
                .withStyle(ChatFormatting.DARK_GRAY));
        builder.accept(Component.translatable("tooltip.fluidexpanse.grinder_stone_pocket")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
