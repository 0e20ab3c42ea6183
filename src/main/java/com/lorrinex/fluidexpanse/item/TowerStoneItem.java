/*
 * Places a tower through TowerPlacementService and uses up one stone for each successful
 * placement. The origin and facing come from the player's PlacementAnchor attachment when its spot
 * applies to the current dimension and clicked block. Otherwise they come from the block above a
 * clicked top face and the player's facing. The attachment is reset only after a successful
 * placement that actually used it.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.player.PlacementAnchor;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.structure.TowerPlacementService;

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

public final class TowerStoneItem extends Item {
    public TowerStoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The stone always shows the glint, whatever data it carries.
        return true;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client returns SUCCESS at once, and every check and the placement itself run on the
        // server.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.FAIL;
        }
        // The stored spot is kept only if appliesTo accepts the current dimension and the clicked
        // position. Otherwise it becomes null and the click-based placement below is used.
        PlacementAnchor.Spot spot = player.getData(ModContent.PLACEMENT_ANCHOR)
                .spot()
                .filter(anchor -> anchor.appliesTo(
                        player.level().dimension().identifier(), context.getClickedPos()))
                .orElse(null);
        BlockPos origin;
        Direction facing;
        if (spot != null) {
            origin = spot.origin();
            facing = spot.forward();
        } else {
            // The top-face rule applies only without a matching anchor; an applicable spot works
            // from a click on any face.
            if (context.getClickedFace() != Direction.UP) {
                player.sendOverlayMessage(
                        Component.translatable("message.fluidexpanse.tower_top_face"));
                return InteractionResult.FAIL;
            }
            // The tower starts one block up, so a top-face click on (10, 64, 5) gives origin (10,
            // 65, 5).
            origin = context.getClickedPos().above();
            facing = player.getDirection();
        }
        // When placement fails, no stone is consumed and any anchor is kept; this method sends no
        // message of its own in that case.
        if (!TowerPlacementService.place(player, origin, facing)) {
            return InteractionResult.FAIL;
        }
        // The anchor is reset after a success that used it; one that did not apply is kept.
        if (spot != null) {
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
        // Three fixed tooltip lines are shown, whatever the stack's data.
        builder.accept(Component.translatable("tooltip.fluidexpanse.tower_stone"));
        builder.accept(Component.translatable("tooltip.fluidexpanse.tower_stone_size"));
        builder.accept(Component.translatable("tooltip.fluidexpanse.tower_stone_preview"));
    }
}
