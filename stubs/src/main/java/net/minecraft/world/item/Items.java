// Stand-in for Minecraft's Items: the vanilla items the mod names, plus one block item for every vanilla block.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = registerBlock(Blocks.AIR, "air", props -> props);

    public static final Item ICE = registerBlock(Blocks.ICE, "ice", props -> props);
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN, "obsidian", props -> props);

    public static final Item BONE_MEAL = register("bone_meal", BoneMealItem::new, new Item.Properties());
    public static final Item BONE = register("bone", Item::new, new Item.Properties());
    public static final Item STICK = register("stick", Item::new, new Item.Properties());
    public static final Item STRING = register("string", Item::new, new Item.Properties());
    /**
     * Ender pearl, egg, arrow, flint and steel and fishing rod are plain Items in this stub,
     * unlike Minecraft, which gives each of them its own item class for throwing, shooting,
     * lighting or casting.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item DIAMOND = register("diamond", Item::new, new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", Item::new, new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", Item::new, new Item.Properties());
    public static final Item COAL = register("coal", Item::new, new Item.Properties());
    public static final Item WHEAT = register("wheat", Item::new, new Item.Properties());
    public static final Item APPLE = register("apple", Item::new, new Item.Properties());
    public static final Item LEATHER = register("leather", Item::new, new Item.Properties());
    public static final Item FEATHER = register("feather", Item::new, new Item.Properties());
    public static final Item EGG = register("egg", Item::new, new Item.Properties().stacksTo(16));
    public static final Item BEEF = register("beef", Item::new, new Item.Properties());
    public static final Item PORKCHOP = register("porkchop", Item::new, new Item.Properties());
    public static final Item MUTTON = register("mutton", Item::new, new Item.Properties());
    public static final Item CHICKEN = register("chicken", Item::new, new Item.Properties());
    public static final Item COD = register("cod", Item::new, new Item.Properties());
    public static final Item SALMON = register("salmon", Item::new, new Item.Properties());
    public static final Item PUFFERFISH = register("pufferfish", Item::new, new Item.Properties());
    public static final Item TROPICAL_FISH = register("tropical_fish", Item::new, new Item.Properties());
    public static final Item ROTTEN_FLESH = register("rotten_flesh", Item::new, new Item.Properties());
    public static final Item GUNPOWDER = register("gunpowder", Item::new, new Item.Properties());
    public static final Item ARROW = register("arrow", Item::new, new Item.Properties());

    public static final Item BUCKET = register("bucket", props -> new BucketItem(Fluids.EMPTY, props), new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", props -> new BucketItem(Fluids.WATER, props), new Item.Properties().stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", props -> new BucketItem(Fluids.LAVA, props), new Item.Properties().stacksTo(1));

    public static final Item FLINT_AND_STEEL = register("flint_and_steel", Item::new, new Item.Properties().durability(64));
    public static final Item FISHING_ROD = register("fishing_rod", Item::new, new Item.Properties().durability(64));
    public static final Item DIAMOND_SWORD = register("diamond_sword", Item::new, new Item.Properties().durability(1561).tool(BlockTags.SWORD_EFFICIENT));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new, new Item.Properties().durability(1561).tool(BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Item DIAMOND_AXE = register("diamond_axe", Item::new, new Item.Properties().durability(1561).tool(BlockTags.MINEABLE_WITH_AXE));
    public static final Item DIAMOND_HOE = register("diamond_hoe", Item::new, new Item.Properties().durability(1561).tool(BlockTags.MINEABLE_WITH_HOE));

    /** Blocks whose item goes by another name (crops are planted from their seed or produce). */
    private static final Map<String, String> ITEM_NAME_OF_BLOCK = Map.of(
            "wheat", "wheat_seeds",
            "carrots", "carrot",
            "potatoes", "potato",
            "beetroots", "beetroot_seeds",
            "sweet_berry_bush", "sweet_berries",
            "cocoa", "cocoa_beans",
            "melon_stem", "melon_seeds",
            "pumpkin_stem", "pumpkin_seeds",
            "redstone_wire", "redstone",
            "tripwire", "string");
    /** Blocks with no item of their own. */
    private static final Set<String> NO_ITEM = Set.of(
            "cave_air", "void_air", "water", "lava", "fire", "soul_fire", "bubble_column", "nether_portal",
            "end_portal", "end_gateway", "moving_piston", "piston_head", "frosted_ice");

    static {
        // Every vanilla block registered so far gets its block item, so Block.asItem() and drops work.
        for (Block block : BuiltInRegistries.BLOCK) {
            // Each block reached here gets a plain BlockItem, unlike Minecraft, which uses other
            // item classes for some blocks: the torch item also places its wall variant, and beds,
            // doors and signs have their own item classes.
            if (Item.BY_BLOCK.containsKey(block)) {
                continue;
            }
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            String path = id.getPath();
            if (!id.getNamespace().equals("minecraft") || NO_ITEM.contains(path) || path.startsWith("potted_")
                    || path.startsWith("attached_") || path.contains("wall_torch") || path.endsWith("_wall_sign")
                    || path.endsWith("_wall_hanging_sign") || path.endsWith("_wall_head") || path.endsWith("_wall_skull")
                    || path.endsWith("_wall_banner") || path.endsWith("_wall_fan")) {
                continue;
            }
            String itemPath = ITEM_NAME_OF_BLOCK.getOrDefault(path, path);
            if (BuiltInRegistries.ITEM.containsKey(Identifier.withDefaultNamespace(itemPath))) {
                continue;
            }
            registerBlock(block, itemPath, props -> props);
        }
    }

    private static ResourceKey<Item> key(String name) {
        return ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }

    public static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = key(name);
        Item item = factory.apply(properties.setId(key));
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    /** A block item named like its block uses the block's description key. */
    public static Item registerBlock(Block block, String name, Function<Item.Properties, Item.Properties> properties) {
        ResourceKey<Item> key = key(name);
        Item.Properties props = properties.apply(new Item.Properties().setId(key));
        if (name.equals(BuiltInRegistries.BLOCK.getKey(block).getPath())) {
            props.useBlockDescriptionPrefix();
        }
        return Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block, props));
    }
}
