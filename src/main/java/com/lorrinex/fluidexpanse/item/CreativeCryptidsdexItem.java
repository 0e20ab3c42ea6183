/*
 * Opens the Cryptidsdex screen through its openAll entry point when used. The item always glints
 * and shows two tooltip lines.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.client.CryptidsdexScreen;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * Creative Cryptidsdex. Using it opens the Cryptidsdex screen with all entries on the client.
 */
public final class CreativeCryptidsdexItem extends Item {
    public CreativeCryptidsdexItem(Properties properties) { super(properties); }

    @Override
    public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The screen opens only on the client. The server just returns success, so nothing is
        // consumed and no server state changes.
        if (level.isClientSide()) CryptidsdexScreen.openAll();
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> text, TooltipFlag flag) {
        text.accept(Component.translatable("tooltip.fluidexpanse.creative_cryptidsdex"));
        text.accept(Component.translatable("tooltip.fluidexpanse.creative_cryptidsdex_open"));
    }
}
