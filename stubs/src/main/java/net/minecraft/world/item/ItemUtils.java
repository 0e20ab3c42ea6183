// Stand-in for Minecraft's ItemUtils: spills a destroyed container item's contents as item entities.
package net.minecraft.world.item;

import java.util.stream.Stream;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class ItemUtils {
    public static void onContainerDestroyed(ItemEntity container, Stream<ItemStack> contents) {
        Level level = container.level();
        if (level.isClientSide()) {
            return;
        }
        contents.forEach(stack -> level.addFreshEntity(
                new ItemEntity(level, container.getX(), container.getY(), container.getZ(), stack)));
    }
}
