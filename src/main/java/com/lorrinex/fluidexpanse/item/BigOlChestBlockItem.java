/*
 * Item form of the Big Ol' Chest, carrying the chest's stored contents in a data component. The
 * tooltip reports how many slots are occupied. The item refuses to go inside container items. When
 * its item entity is destroyed, the stored stacks are spilled into the world.
 */
package com.lorrinex.fluidexpanse.item;

import com.lorrinex.fluidexpanse.machine.BigOlChestContents;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/** The item form of the Big Ol' Chest, carrying its stored contents in a data component. */
public final class BigOlChestBlockItem extends BlockItem {
    public BigOlChestBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> text, TooltipFlag flag) {
        // A stack without the component is read as EMPTY, so the tooltip never sees null.
        BigOlChestContents contents = stack.getOrDefault(ModContent.BIG_OL_CHEST_CONTENTS.get(), BigOlChestContents.EMPTY);
        text.accept(Component.translatable("tooltip.fluidexpanse.big_ol_chest.1").withStyle(ChatFormatting.GOLD));
        text.accept(Component.translatable("tooltip.fluidexpanse.big_ol_chest.2").withStyle(ChatFormatting.GRAY));
        text.accept(Component.translatable("tooltip.fluidexpanse.big_ol_chest.3").withStyle(ChatFormatting.GRAY));
        text.accept(Component.translatable("tooltip.fluidexpanse.big_ol_chest.4", contents.occupiedSlots())
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public boolean canFitInsideContainerItems() { return false; }

    @Override
    public void onDestroyed(ItemEntity item) {
        // Clear the stored contents from the stack and drop them where the item entity was destroyed.
        ItemStack stack = item.getItem();
        // set returns the previous value, so the contents are read and replaced with EMPTY in one
        // step, and they cannot be dropped twice. It returns null when the stack never had the
        // component.
        BigOlChestContents contents = stack.set(ModContent.BIG_OL_CHEST_CONTENTS.get(), BigOlChestContents.EMPTY);
        if (contents != null) ItemUtils.onContainerDestroyed(item, contents.nonEmptyItemCopyStream());
    }
}
