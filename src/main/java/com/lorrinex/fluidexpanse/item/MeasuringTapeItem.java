/*
 * Pins a placement anchor. Clicking a block's top face sets the spot one block above it, facing
 * the player's direction. On the client this becomes a preview; on the server it is stored as the
 * player's PLACEMENT_ANCHOR data, and chat reports the spot and the area it covers. Sneak-use
 * clears both the preview and the stored anchor, and a plain use in the air opens the tape's
 * screen. The grinder stone reads and then clears this stored anchor when it places.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.client.MeasuringTapeScreen;
import com.lorrinex.fluidexpanse.client.PinnedPreview;
import com.lorrinex.fluidexpanse.player.PlacementAnchor;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.structure.StructureBuilder;

import java.util.function.Consumer;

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

public final class MeasuringTapeItem extends Item {
    public MeasuringTapeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.FAIL;
        }
        // Sneaking releases the pin before any face check, so a sneak-click on any face clears it.
        if (player.isShiftKeyDown()) {
            return release(context.getLevel(), player);
        }
        // Both sides fail on a side or bottom face; only the server sends the hint.
        if (context.getClickedFace() != Direction.UP) {
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.sendOverlayMessage(Component.translatable(
                        "message.fluidexpanse.tape_top_face"
                ));
            }
            return InteractionResult.FAIL;
        }

        BlockPos origin = context.getClickedPos().above();
        Direction forward = player.getDirection();
        // The client only draws the preview and returns before the anchor write, which happens on
        // the server.
        if (context.getLevel().isClientSide()) {
            PinnedPreview.pin(origin, forward);
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.FAIL;
        }
        // The anchor also records the dimension identifier, which the grinder stone checks with
        // appliesTo before using the spot.
        serverPlayer.setData(ModContent.PLACEMENT_ANCHOR, PlacementAnchor.at(
                serverPlayer.level().dimension().identifier(), origin, forward
        ));
        report(serverPlayer, origin, forward);
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player.isShiftKeyDown()) {
            return release(level, player);
        }
        if (level.isClientSide()) {
            MeasuringTapeScreen.open();
        }
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult release(Level level, Player player) {
        // The client clears the preview while the server clears the stored anchor and confirms in
        // chat. Both halves are needed, or the preview and the anchor would disagree.
        if (level.isClientSide()) {
            PinnedPreview.clear();
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.setData(ModContent.PLACEMENT_ANCHOR, PlacementAnchor.empty());
            serverPlayer.sendSystemMessage(
                    Component.translatable("message.fluidexpanse.tape_cleared")
            );
        }
        return InteractionResult.SUCCESS;
    }

    private static void report(ServerPlayer player, BlockPos origin, Direction forward) {
        // The two corners come from passing the offsets (-54, 0, -24) and (54, 0, 88) to
        // StructureBuilder.transform together with the facing, so the reported world area depends
        // on which way the pin faces.
        int width = 54;
        int backward = 24;
        int forwardLength = 88;
        BlockPos corner = StructureBuilder.transform(
                origin, forward, -width, 0, -backward
        );
        BlockPos opposite = StructureBuilder.transform(
                origin, forward, width, 0, forwardLength
        );
        player.sendSystemMessage(Component.translatable(
                "message.fluidexpanse.tape_set",
                origin.getX(),
                origin.getY(),
                origin.getZ(),
                Component.translatable("message.fluidexpanse.facing_" + forward.getName())
        ));
        // The min and max calls order the corners, because after the transform either corner may
        // hold the lower X or Z. The vertical range is fixed at 24 below to 64 above the origin;
        // for example, origin Y 70 reports 46 to 134.
        player.sendSystemMessage(Component.translatable(
                "message.fluidexpanse.tape_area",
                Math.min(corner.getX(), opposite.getX()),
                Math.max(corner.getX(), opposite.getX()),
                Math.min(corner.getZ(), opposite.getZ()),
                Math.max(corner.getZ(), opposite.getZ()),
                origin.getY() - backward,
                origin.getY() + 64
        ));
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> builder,
            TooltipFlag flag
    ) {
        // Adds three unstyled lines describing the tape, pinning and clearing.
        builder.accept(Component.translatable("tooltip.fluidexpanse.measuring_tape"));
        builder.accept(Component.translatable("tooltip.fluidexpanse.measuring_tape_pin"));
        builder.accept(Component.translatable("tooltip.fluidexpanse.measuring_tape_clear"));
    }
}
