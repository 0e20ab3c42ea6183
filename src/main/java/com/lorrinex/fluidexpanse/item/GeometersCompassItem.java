/*
 * A planning tool for shapes. Clicking the top face of a block pins a client-side preview one
 * block above it, facing the player's direction, and reports the shape, radius, thickness and
 * block count from the client's current selection. Using it in the air opens the selection screen,
 * and sneaking with either kind of use clears the pin. The pin and the selection are client-side
 * only; the server just sends overlay messages for the wrong-face and cleared cases.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.client.GeometerPinnedPreview;
import com.lorrinex.fluidexpanse.client.GeometerScreen;
import com.lorrinex.fluidexpanse.client.GeometerSelection;
import com.lorrinex.fluidexpanse.geometry.GeometryGuide;
import com.lorrinex.fluidexpanse.geometry.GeometryShape;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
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

public final class GeometersCompassItem extends Item {
    public GeometersCompassItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player there is no facing and no one to message, so the use fails.
        if (player == null) {
            return InteractionResult.FAIL;
        }
        // The sneak check comes before the face check, so sneaking clears the pin whichever face
        // was clicked.
        if (player.isShiftKeyDown()) {
            return release(context.getLevel(), player);
        }
        // Both sides fail here, but only the server sends the hint, so it is shown once.
        if (context.getClickedFace() != Direction.UP) {
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.sendOverlayMessage(Component.translatable(
                        "message.fluidexpanse.geometer.top_face"
                ));
            }
            return InteractionResult.FAIL;
        }
        if (context.getLevel().isClientSide()) {
            // The origin is the block above the one clicked. It is pinned with the dimension's
            // identifier and the player's horizontal facing.
            BlockPos origin = context.getClickedPos().above();
            GeometerPinnedPreview.pin(
                    context.getLevel().dimension().identifier(),
                    origin,
                    player.getDirection()
            );
            GeometryShape shape = GeometerSelection.shape();
            int radius = GeometerSelection.radius();
            int thickness = GeometerSelection.thickness();
            // The count uses the selection as it stands at pin time, so changing the selection
            // later does not update this message.
            int blocks = GeometryGuide.count(shape, radius, thickness);
            player.sendOverlayMessage(Component.translatable(
                    "message.fluidexpanse.geometer.pinned",
                    Component.translatable(shape.translationKey()),
                    radius,
                    thickness,
                    blocks
            ));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player.isShiftKeyDown()) {
            return release(level, player);
        }
        if (level.isClientSide()) {
            GeometerScreen.open();
        }
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult release(Level level, Player player) {
        // On a sneak-use the client clears the preview and the server sends the confirmation, so
        // each side does its own half.
        if (level.isClientSide()) {
            GeometerPinnedPreview.clear();
        } else if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendOverlayMessage(Component.translatable(
                    "message.fluidexpanse.geometer.cleared"
            ));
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
        // Adds six keys, geometers_compass.1 to .6.
        for (int line = 1; line <= 6; line++) {
            builder.accept(Component.translatable("tooltip.fluidexpanse.geometers_compass." + line)
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
