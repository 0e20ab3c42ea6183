/*
 * Item form of the tank and pump blocks. Its tooltip reports the fluid held in the stack's
 * machine-fluid component, then adds five descriptive lines chosen by which of the two items it
 * is. The item is also kept out of container items.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.fluids.SimpleFluidContent;

public final class FluidMachineBlockItem extends BlockItem {
    public FluidMachineBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> consumer,
            TooltipFlag flag
    ) {
        // A stack without the component falls back to EMPTY, so an unfilled machine shows the gray
        // empty line.
        SimpleFluidContent content = stack.getOrDefault(
                ModContent.MACHINE_FLUID.get(),
                SimpleFluidContent.EMPTY
        );
        if (content.isEmpty()) {
            consumer.accept(Component.translatable("tooltip.fluidexpanse.machine_empty")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            // The integer division drops the remainder: 2500 shows as 2, and any amount under 1000
            // shows as 0.
            consumer.accept(Component.translatable(
                    "tooltip.fluidexpanse.machine_fluid",
                    content.copy().getHoverName(),
                    Component.literal(Integer.toString(content.getAmount() / 1000))
            ).withStyle(ChatFormatting.AQUA));
        }
        // Any stack that is not the tank item is treated as the pump, giving keys
        // tooltip.fluidexpanse.expanse_pump.1 to .5.
        String machine = stack.is(ModContent.EXPANSE_TANK_ITEM.get())
                ? "expanse_tank" : "expanse_pump";
        for (int line = 1; line <= 5; line++) {
            consumer.accept(Component.translatable("tooltip.fluidexpanse." + machine + "." + line)
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    public boolean canFitInsideContainerItems() {
        // Returning false keeps this item, together with any fluid it stores, from being placed
        // inside container items.
        return false;
    }
}
