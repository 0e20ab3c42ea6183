// Stand-in for Minecraft's DropExperienceBlock: an ore that drops experience from a range when broken without silk touch.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class DropExperienceBlock extends Block {
    private final IntProvider xpRange;

    public DropExperienceBlock(IntProvider xpRange, Properties properties) {
        super(properties);
        this.xpRange = xpRange;
    }

    @Override
    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
        // Only Silk Touch is checked here; Minecraft instead passes the sampled amount through the
        // tool's enchantment effects.
        if (dropExperience && !hasSilkTouch(level, tool)) {
            popExperience(level, pos, xpRange.sample(level.getRandom()));
        }
    }

    private static boolean hasSilkTouch(ServerLevel level, ItemStack tool) {
        return !tool.isEmpty() && net.minecraft.world.item.enchantment.EnchantmentHelper.getItemEnchantmentLevel(
                level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
                        .getOrThrow(net.minecraft.world.item.enchantment.Enchantments.SILK_TOUCH), tool) > 0;
    }
}
