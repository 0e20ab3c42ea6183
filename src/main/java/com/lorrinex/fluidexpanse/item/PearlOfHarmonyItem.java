/*
 * A glinting item that stores a selected HarmonyBlessing on its stack. Each server-side use steps
 * the selection forward, or backward while sneaking, saves it back to the stack and names the new
 * blessing in the overlay. The tooltip reads the same stored blessing to show the current mode and
 * to choose its action line.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.harmony.HarmonyBlessing;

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

public final class PearlOfHarmonyItem extends Item {
    public PearlOfHarmonyItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public InteractionResult use(
            Level level,
            Player player,
            InteractionHand hand
    ) {
        ItemStack stack = player.getItemInHand(hand);
        // The stack is changed only on the server; sneaking steps the selection back instead of
        // forward.
        if (!level.isClientSide()) {
            HarmonyBlessing selected = player.isShiftKeyDown()
                    ? HarmonyBlessing.get(stack).previous()
                    : HarmonyBlessing.get(stack).next();
            // The new value must be written back with set, or the change would not be stored on
            // the stack.
            HarmonyBlessing.set(stack, selected);
            player.sendOverlayMessage(Component.translatable(
                    "message.fluidexpanse.blessing_changed",
                    Component.translatable(selected.translationKey())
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
        HarmonyBlessing blessing = HarmonyBlessing.get(stack);
        builder.accept(Component.translatable(
                "tooltip.fluidexpanse.pearl_mode",
                Component.translatable(blessing.translationKey())
        ));
        builder.accept(Component.translatable("tooltip.fluidexpanse.pearl_cycle"));
        builder.accept(Component.translatable("tooltip.fluidexpanse.pearl_trumpets"));
        // The action key is built from the blessing's constant name in lower case; for example, a
        // constant FOO gives pearl_action.foo, so each constant needs a matching translation.
        builder.accept(Component.translatable(
                "tooltip.fluidexpanse.pearl_action." + blessing.name().toLowerCase()
        ));
    }
}
