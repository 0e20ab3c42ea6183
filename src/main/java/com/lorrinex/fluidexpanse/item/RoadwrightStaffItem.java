/*
 * Builds a road from two clicks on the top face of blocks. The first click stores a RoadAnchor
 * component (dimension and start position) on the held staff. A second click in the same dimension
 * passes that start, the clicked block and the staff's RoadPalette component to
 * RoadwrightService.build. The anchor component is the pending-road state: it drives the glint and
 * an extra tooltip line, and it is removed by a sneaking click or a successful build.
 * Right-clicking without a block cycles the palette, and MEDIEVAL is used wherever no palette is
 * stored.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.road.RoadAnchor;
import com.lorrinex.fluidexpanse.road.RoadPalette;
import com.lorrinex.fluidexpanse.road.RoadwrightService;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class RoadwrightStaffItem extends Item {
    public RoadwrightStaffItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The glint shows only while a road start is pending, that is, while the stack carries the
        // anchor component.
        return stack.has(ModContent.ROAD_ANCHOR.get());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Clicks on any face but the top, or from a player that is not a ServerPlayer, do nothing.
        // The client side reports SUCCESS while the server side returns FAIL.
        if (context.getClickedFace() != Direction.UP
                || !(context.getPlayer() instanceof ServerPlayer player)) {
            return context.getLevel().isClientSide()
                    ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }
        ItemStack staff = context.getItemInHand();
        // Sneaking discards the pending start and reports success even when no anchor was stored.
        if (player.isShiftKeyDown()) {
            staff.remove(ModContent.ROAD_ANCHOR.get());
            player.sendOverlayMessage(
                    Component.translatable("message.fluidexpanse.roadwright.cleared"));
            return InteractionResult.SUCCESS;
        }

        RoadAnchor anchor = staff.get(ModContent.ROAD_ANCHOR.get());
        Identifier dimension = player.level().dimension().identifier();
        // An anchor left in another dimension counts as no anchor, so this click overwrites it
        // with a new start rather than building across dimensions.
        if (anchor == null || !anchor.dimension().equals(dimension)) {
            staff.set(ModContent.ROAD_ANCHOR.get(),
                    new RoadAnchor(dimension, context.getClickedPos().immutable()));
            player.sendOverlayMessage(Component.translatable(
                    "message.fluidexpanse.roadwright.start",
                    context.getClickedPos().getX(),
                    context.getClickedPos().getY(),
                    context.getClickedPos().getZ()));
            return InteractionResult.SUCCESS;
        }

        // A staff that has never had a palette set builds with MEDIEVAL, the same default that use
        // and the tooltip apply.
        RoadPalette palette = staff.getOrDefault(
                ModContent.ROAD_PALETTE.get(), RoadPalette.MEDIEVAL);
        // The clicked block itself is the end point, and the staff stack is passed along to the
        // service.
        RoadwrightService.Result result = RoadwrightService.build(
                player, staff, anchor.start(), context.getClickedPos(), palette);
        // On failure the anchor stays, so the player can retry the second click without picking
        // the start again.
        if (!result.success()) {
            player.sendOverlayMessage(Component.translatable(result.messageKey()));
            return InteractionResult.FAIL;
        }
        // The anchor is cleared only after success, so the next top-face click begins a new road.
        staff.remove(ModContent.ROAD_ANCHOR.get());
        // The summary goes to chat rather than the action bar, with the road length, palette name
        // and changed-block count taken from the result.
        player.sendSystemMessage(Component.translatable(
                "message.fluidexpanse.roadwright.built",
                result.length(),
                Component.translatable(staff.getOrDefault(
                        ModContent.ROAD_PALETTE.get(), RoadPalette.MEDIEVAL).translationKey()),
                result.changedBlocks()));
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server changes the stored palette, and both sides return SUCCESS.
        if (!level.isClientSide()) {
            ItemStack staff = player.getItemInHand(hand);
            RoadPalette current = staff.getOrDefault(
                    ModContent.ROAD_PALETTE.get(), RoadPalette.MEDIEVAL);
            // Sneaking steps backwards through the palettes and a plain click steps forwards, so
            // the two directions undo each other.
            RoadPalette selected = player.isShiftKeyDown()
                    ? current.previous() : current.next();
            staff.set(ModContent.ROAD_PALETTE.get(), selected);
            player.sendOverlayMessage(Component.translatable(
                    "message.fluidexpanse.roadwright.palette",
                    Component.translatable(selected.translationKey())));
        }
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
        // The tooltip shows six fixed gray lines keyed .1 to .6, then the palette in gold, then
        // the pending start coordinates in aqua only when an anchor exists.
        RoadAnchor anchor = stack.get(ModContent.ROAD_ANCHOR.get());
        for (int line = 1; line <= 6; line++) {
            builder.accept(Component.translatable(
                    "tooltip.fluidexpanse.roadwright_staff." + line)
                    .withStyle(ChatFormatting.GRAY));
        }
        RoadPalette palette = stack.getOrDefault(
                ModContent.ROAD_PALETTE.get(), RoadPalette.MEDIEVAL);
        builder.accept(Component.translatable(
                "tooltip.fluidexpanse.roadwright_staff.palette",
                Component.translatable(palette.translationKey()))
                .withStyle(ChatFormatting.GOLD));
        if (anchor != null) {
            builder.accept(Component.translatable(
                    "tooltip.fluidexpanse.roadwright_staff.anchor",
                    anchor.start().getX(),
                    anchor.start().getY(),
                    anchor.start().getZ())
                    .withStyle(ChatFormatting.AQUA));
        }
    }
}
