/*
 * Builds a stair roof over a rectangle marked by two clicks. The first top-face click stores a
 * RoofAnchor corner on the seal. The second click must be in the same dimension, with a stair
 * block held in the off hand; it passes both corners, that stair block and the seal's RoofStyle to
 * RoofwrightService.build. A sneaking click on a block clears a pending corner, or cycles the
 * style through cycleStyle when none is set, and a sneaking right-click without a block also
 * reaches cycleStyle. The corner component drives the glint and a tooltip line and is removed only
 * by a sneak-click or a successful build. GABLE is used wherever no style is stored.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.roof.RoofAnchor;
import com.lorrinex.fluidexpanse.roof.RoofStyle;
import com.lorrinex.fluidexpanse.roof.RoofwrightService;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.StairBlock;

public final class RoofwrightsSealItem extends Item {
    public RoofwrightsSealItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The glint shows only while the first corner is pending.
        return stack.has(ModContent.ROOF_ANCHOR.get());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The face is not checked yet, so the sneaking actions below work on any face. A player
        // that is not a ServerPlayer gets SUCCESS on the client and FAIL on the server.
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            return context.getLevel().isClientSide()
                    ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }
        ItemStack seal = context.getItemInHand();

        // A sneak-click does one thing: it clears an existing corner if there is one, and
        // otherwise changes style. With a corner set, two sneak-clicks first clear the corner and
        // then advance the style.
        if (player.isShiftKeyDown()) {
            if (seal.has(ModContent.ROOF_ANCHOR.get())) {
                seal.remove(ModContent.ROOF_ANCHOR.get());
                player.sendOverlayMessage(Component.translatable(
                        "message.fluidexpanse.roofwright.cleared"));
                return InteractionResult.SUCCESS;
            }
            return cycleStyle(player, seal);
        }

        // The top-face rule applies only to placing corners, and failing it sends an explanatory
        // overlay message.
        if (context.getClickedFace() != Direction.UP) {
            player.sendOverlayMessage(Component.translatable(
                    "message.fluidexpanse.roofwright.top_face"));
            return InteractionResult.FAIL;
        }

        Identifier dimension = player.level().dimension().identifier();
        RoofAnchor anchor = seal.get(ModContent.ROOF_ANCHOR.get());
        // The first corner is the clicked block itself, not the block above it.
        if (anchor == null) {
            seal.set(ModContent.ROOF_ANCHOR.get(),
                    new RoofAnchor(dimension, context.getClickedPos().immutable()));
            player.sendOverlayMessage(Component.translatable(
                    "message.fluidexpanse.roofwright.first_corner",
                    context.getClickedPos().getX(),
                    context.getClickedPos().getY(),
                    context.getClickedPos().getZ()));
            return InteractionResult.SUCCESS;
        }

        // A corner from another dimension is not overwritten as a road start would be. The click
        // fails, and the corner stays until it is cleared with a sneak-click.
        if (!anchor.dimension().equals(dimension)) {
            player.sendOverlayMessage(Component.translatable(
                    "message.fluidexpanse.roofwright.dimension"));
            return InteractionResult.FAIL;
        }
        // The off-hand item must be a BlockItem whose block is a StairBlock, and that stair block
        // is what the roof is built from. The dimension check runs before this one, so its message
        // takes precedence.
        if (!(player.getOffhandItem().getItem() instanceof BlockItem
                blockItem && blockItem.getBlock() instanceof StairBlock stairs)) {
            player.sendOverlayMessage(Component.translatable(
                    "message.fluidexpanse.roofwright.stairs"));
            return InteractionResult.FAIL;
        }

        RoofStyle style = seal.getOrDefault(
                ModContent.ROOF_STYLE.get(), RoofStyle.GABLE);
        RoofwrightService.Result result = RoofwrightService.build(
                player, seal, anchor.corner(), context.getClickedPos(),
                stairs, style);
        // A failed build keeps the corner, so the second click can be retried after fixing the
        // problem.
        if (!result.success()) {
            player.sendOverlayMessage(Component.translatable(result.messageKey()));
            return InteractionResult.FAIL;
        }
        // The corner is cleared only after success, so the next click starts a new rectangle.
        seal.remove(ModContent.ROOF_ANCHOR.get());
        // The chat summary reports the style name and the width, depth and placed count returned
        // by the service.
        player.sendSystemMessage(Component.translatable(
                "message.fluidexpanse.roofwright.built",
                Component.translatable(style.translationKey()),
                result.width(), result.depth(), result.placed()));
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Crouch-right-clicking cycles the roof style.
        if (!player.isShiftKeyDown()) {
            // PASS leaves a plain right-click without a block unhandled, so only sneaking changes
            // the style here.
            return InteractionResult.PASS;
        }
        // The client, or a server-side player that is not a ServerPlayer, reports SUCCESS without
        // changing the stack.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }
        return cycleStyle(serverPlayer, player.getItemInHand(hand));
    }

    /**
     * Reads the stored style (GABLE if absent), advances it one step with next() and writes it
     * back. Both sneaking paths share this method, and unlike the road palette there is no
     * backward step.
     */
    private static InteractionResult cycleStyle(ServerPlayer player, ItemStack seal) {
        RoofStyle style = seal.getOrDefault(
                ModContent.ROOF_STYLE.get(), RoofStyle.GABLE).next();
        seal.set(ModContent.ROOF_STYLE.get(), style);
        player.sendOverlayMessage(Component.translatable(
                "message.fluidexpanse.roofwright.style",
                Component.translatable(style.translationKey())));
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
        // The tooltip shows six fixed gray lines keyed .1 to .6, the current style in gold, and
        // the pending corner in aqua only when one exists.
        for (int line = 1; line <= 6; line++) {
            builder.accept(Component.translatable(
                    "tooltip.fluidexpanse.roofwrights_seal." + line)
                    .withStyle(ChatFormatting.GRAY));
        }
        RoofStyle style = stack.getOrDefault(
                ModContent.ROOF_STYLE.get(), RoofStyle.GABLE);
        builder.accept(Component.translatable(
                "tooltip.fluidexpanse.roofwrights_seal.style",
                Component.translatable(style.translationKey()))
                .withStyle(ChatFormatting.GOLD));
        RoofAnchor anchor = stack.get(ModContent.ROOF_ANCHOR.get());
        if (anchor != null) {
            builder.accept(Component.translatable(
                    "tooltip.fluidexpanse.roofwrights_seal.corner",
                    anchor.corner().getX(),
                    anchor.corner().getY(),
                    anchor.corner().getZ())
                    .withStyle(ChatFormatting.AQUA));
        }
    }
}
