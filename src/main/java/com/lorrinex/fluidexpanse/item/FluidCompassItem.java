/*
 * Item whose use hands the server player and the held stack to TeleportService and returns that
 * call's result.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.teleport.TeleportService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Fluid Compass. Using it travels between the Overworld and Lorrinex; the server decides where.
 */
public final class FluidCompassItem extends Item {
    public FluidCompassItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client, or a player that is not a ServerPlayer, gets SUCCESS without acting, so only
        // the server-side call reaches TeleportService.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) return InteractionResult.SUCCESS;
        return TeleportService.use(serverPlayer, player.getItemInHand(hand));
    }
}
