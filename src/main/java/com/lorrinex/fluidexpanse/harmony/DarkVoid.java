/*
 * Tests membership in the DARK_VOIDABLE block tag, either for a block state or for an item stack
 * through its block's default state. Non-block items never qualify.
 */
package com.lorrinex.fluidexpanse.harmony;

import com.lorrinex.fluidexpanse.registry.ModTags;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

final class DarkVoid {
    private DarkVoid() {
    }

    static boolean accepts(ItemStack stack) {
        return stack.getItem() instanceof BlockItem block
                && block.getBlock().defaultBlockState().is(ModTags.DARK_VOIDABLE);
    }

    static boolean accepts(BlockState state) {
        return state.is(ModTags.DARK_VOIDABLE);
    }
}
