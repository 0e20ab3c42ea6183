/*
 * Gives a new player one Abbey Stone on login and skips anyone whose recorded play time shows they
 * have already played.
 */
package com.lorrinex.fluidexpanse.event;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.registry.ModContent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class StarterItemEvents {
    public static final StarterItemEvents INSTANCE = new StarterItemEvents();

    private StarterItemEvents() {
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only players who have not played yet get the starter item.
            int playTime = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
            // PLAY_TIME counts ticks, so a player with more than one tick on record is treated as
            // returning and gets nothing.
            if (playTime > 1) {
                return;
            }

            ItemStack stone = new ItemStack(ModContent.ABBEY_STONE.get());
            // addItem returns false when the stack did not fully fit; whatever is left of the
            // stack is then dropped at the player.
            if (!player.addItem(stone)) {
                player.drop(stone, false);
            }
            FluidExpanse.LOGGER.info("Gave the starter Abbey Stone to {} in a new world", player.getGameProfile().name());
        }
    }
}
