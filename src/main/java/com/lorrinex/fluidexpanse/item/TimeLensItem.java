package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.timelens.TimeLensService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Time Lens. Using it enters the echo of the current dimension, or leaves the echo; the server decides.
 */
public final class TimeLensItem extends Item {
    public TimeLensItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) return InteractionResult.SUCCESS;
        return TimeLensService.use(serverPlayer, player.getItemInHand(hand));
    }
}
