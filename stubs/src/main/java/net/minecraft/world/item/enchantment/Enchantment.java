// Stand-in for Minecraft's Enchantment: a data-driven enchantment reduced to its name and highest level.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }

    public int getMinLevel() {
        return 1;
    }

    public static Component getFullname(net.minecraft.core.Holder<Enchantment> enchantment, int level) {
        return Component.translatable("%s %s", enchantment.value().description(),
                Component.translatable("enchantment.level." + level));
    }
}
