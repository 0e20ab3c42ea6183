/*
 * A field book for living creatures. Right-clicking a living entity on the server prints a heading
 * and that entity's observation lines to the player's chat. It also merges the observation into an
 * archive data component on the held stack and logs the new species count. Using it in the air
 * opens the reading screen on the client with the held stack. The tooltip reads the same archive
 * component to show how many entries are stored.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.client.CryptidsdexScreen;
import com.lorrinex.fluidexpanse.cryptids.CryptidsdexArchive;
import com.lorrinex.fluidexpanse.cryptids.CryptidsdexEntry;
import com.lorrinex.fluidexpanse.cryptids.CryptidsdexLines;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class CryptidsdexItem extends Item {
    public CryptidsdexItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the client opens the screen. The server side just returns SUCCESS, so the use is
        // accepted on both sides.
        if (level.isClientSide()) {
            CryptidsdexScreen.open(player.getItemInHand(hand));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult interactLivingEntity(
            ItemStack stack, Player player, LivingEntity entity, InteractionHand hand
    ) {
        // The client gets SUCCESS without doing anything, so the recording, chat messages and log
        // below run once, on the server.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }

        Component heading = Component.literal("◆ ")
                .withStyle(ChatFormatting.DARK_AQUA)
                .append(entity.getName().copy().withStyle(ChatFormatting.AQUA));
        CryptidsdexEntry observation = CryptidsdexLines.entryFor(entity);
        List<Component> lines = observation.lines();
        // The stack is read again from the hand, and the updated archive is written onto that
        // stack.
        ItemStack heldItem = serverPlayer.getItemInHand(hand);
        // A stack without the component starts from EMPTY, so the first scan creates the archive;
        // the result of with is what gets stored back on the next line.
        CryptidsdexArchive archive = heldItem
                .getOrDefault(ModContent.CRYPTIDSDEX_ARCHIVE.get(), CryptidsdexArchive.EMPTY)
                .with(observation);
        heldItem.set(ModContent.CRYPTIDSDEX_ARCHIVE.get(), archive);
        serverPlayer.sendSystemMessage(heading);
        lines.forEach(serverPlayer::sendSystemMessage);
        serverPlayer.sendOverlayMessage(Component.translatable(
                "message.fluidexpanse.cryptidsdex_saved",
                entity.getName()
        ));
        // The species count is the archive's entry count after this observation was merged.
        FluidExpanse.LOGGER.info(
                "Stored Cryptidsdex observation {} for {} ({} species)",
                observation.entityType(),
                serverPlayer.getScoreboardName(),
                archive.entries().size()
        );
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> builder,
            TooltipFlag flag
    ) {
        // Stacks without an archive fall back to EMPTY instead of null, so the count line is
        // always added.
        int entries = stack
                .getOrDefault(ModContent.CRYPTIDSDEX_ARCHIVE.get(), CryptidsdexArchive.EMPTY)
                .entries()
                .size();
        builder.accept(Component.translatable("tooltip.fluidexpanse.cryptidsdex_entries", entries));
        builder.accept(Component.translatable("tooltip.fluidexpanse.cryptidsdex_open"));
        builder.accept(Component.translatable("tooltip.fluidexpanse.cryptidsdex_scan"));
    }
}
