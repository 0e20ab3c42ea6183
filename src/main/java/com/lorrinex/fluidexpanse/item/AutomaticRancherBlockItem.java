/*
 * Adds a pen-fit check to the usual block placement test for the automatic rancher. It passes a
 * tooltip key and a count to DescribedBlockItem.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.block.AutomaticRancherBlock;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

/** Rejects placement when the rancher's pen cannot be built at the clicked position. */
public final class AutomaticRancherBlockItem extends DescribedBlockItem {
    public AutomaticRancherBlockItem(AutomaticRancherBlock block, Item.Properties properties) {
        super(block, properties, "tooltip.fluidexpanse.automatic_rancher", 6);
    }

    @Override
    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        // The normal placement test runs first, so canBuildPen only runs on spots where the block
        // itself could go. The pen is checked in the direction given by the state's FACING value.
        boolean fits = super.canPlace(context, state)
                && AutomaticRancherBlock.canBuildPen(context.getLevel(), context.getClickedPos(),
                        state.getValue(AutomaticRancherBlock.FACING), context.getPlayer(), context.getItemInHand());
        // The same message covers both failure reasons. With a null player, placement is still
        // refused, just without a message.
        if (!fits && context.getPlayer() != null) {
            context.getPlayer().sendOverlayMessage(Component.translatable("message.fluidexpanse.rancher_blocked"));
        }
        return fits;
    }
}
