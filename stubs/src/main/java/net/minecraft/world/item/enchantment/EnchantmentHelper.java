// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels off stacks and entities.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantmentLevel(enchantment);
    }

    /** The highest level among the entity's hand items. */
    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        return Math.max(entity.getMainHandItem().getEnchantmentLevel(enchantment),
                entity.getOffhandItem().getEnchantmentLevel(enchantment));
    }
}
