// Stand-in for NeoForge's CapabilityHooks: the capabilities NeoForge itself gives vanilla things (buckets hold fluid, chests items).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.transfer.fluid.BucketResourceHandler;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

public final class CapabilityHooks {
    /** Registered before the mods' listeners run: every bucket item (empty and filled) is a fluid handler. */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        List<ItemLike> buckets = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof BucketItem) {
                buckets.add(item);
            }
        }
        if (!buckets.contains(Items.BUCKET)) {
            buckets.add(Items.BUCKET);
        }
        event.registerItem(Capabilities.Fluid.ITEM, (stack, access) -> new BucketResourceHandler(access),
                buckets.toArray(ItemLike[]::new));
        event.registerBlockEntity(Capabilities.Item.BLOCK, BlockEntityType.CHEST, (chest, side) -> VanillaContainerWrapper.of(chest));
    }
}
