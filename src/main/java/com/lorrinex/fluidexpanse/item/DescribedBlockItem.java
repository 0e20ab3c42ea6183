/*
 * A block item whose tooltip is a fixed run of gray translated lines, with keys built from a base
 * key and a line count given at construction.
 */
package com.lorrinex.fluidexpanse.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

public class DescribedBlockItem extends BlockItem {
    private final String tooltipBase;
    private final int tooltipLines;

    public DescribedBlockItem(
            Block block,
            Item.Properties properties,
            String tooltipBase,
            int tooltipLines
    ) {
        super(block, properties);
        this.tooltipBase = tooltipBase;
        this.tooltipLines = tooltipLines;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> consumer,
            TooltipFlag flag
    ) {
        // Keys run from base.1 to base.N. For example, base "tooltip.x" with 3 lines gives
        // tooltip.x.1, tooltip.x.2 and tooltip.x.3, and a count of zero or less adds no lines.
        for (int line = 1; line <= tooltipLines; line++) {
            consumer.accept(Component.translatable(tooltipBase + "." + line)
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
