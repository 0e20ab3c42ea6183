// Stand-in for Minecraft's LootTable: weighted pools of item entries (or "the block itself"), with set_count, copy_components and apply_bonus ore_drops, and alternatives that
// tell a tool with an enchantment (match_tool) from another, read from plain loot JSON.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import org.jspecify.annotations.Nullable;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = List.copyOf(pools);
    }

    /** A table that drops the block in the BLOCK_STATE parameter, copying the given component ids from its block entity. */
    public static LootTable selfDrop(List<Identifier> copiedComponents) {
        return new LootTable(List.of(new Pool(1, 1, List.of(new Entry(null, true, 1, 1, 1, copiedComponents, false, null, null)))));
    }

    /** One pool of weighted plain item entries rolled minRolls..maxRolls times. */
    public static LootTable ofItems(int minRolls, int maxRolls, List<Entry> entries) {
        return new LootTable(List.of(new Pool(minRolls, maxRolls, entries)));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params, params.getLevel().getRandom());
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(params, RandomSource.create(seed));
    }

    /**
     * Unlike Minecraft's, this never splits a stack whose count exceeds the item's max stack size
     * into several stacks. Luck does not change rolls or weights either, since bonus_rolls and
     * entry quality are never read.
     */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        ObjectArrayList<ItemStack> result = new ObjectArrayList<>();
        for (Pool pool : pools) {
            int rolls = pool.minRolls + (pool.maxRolls > pool.minRolls ? random.nextInt(pool.maxRolls - pool.minRolls + 1) : 0);
            for (int roll = 0; roll < rolls; roll++) {
                Entry entry = pool.pick(random);
                if (entry == null) continue;
                ItemStack stack = entry.create(params, random);
                if (!stack.isEmpty()) result.add(stack);
            }
        }
        return result;
    }

    /** Rolls the table and puts each stack into a random empty slot of the container. */
    public void fill(Container container, LootParams params, long seed) {
        // Minecraft splits the rolled stacks over spare empty slots and shuffles them. Here each
        // stack goes whole into one random empty slot, and the stacks left once no empty slot
        // remains are dropped.
        RandomSource random = seed == 0L ? params.getLevel().getRandom() : RandomSource.create(seed);
        List<ItemStack> items = getRandomItems(params, random);
        List<Integer> empty = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty()) empty.add(slot);
        }
        for (ItemStack stack : items) {
            if (empty.isEmpty()) break;
            int slot = empty.remove(random.nextInt(empty.size()));
            container.setItem(slot, stack);
        }
    }

    public record Pool(int minRolls, int maxRolls, List<Entry> entries) {
        @Nullable Entry pick(RandomSource random) {
            int total = 0;
            for (Entry entry : entries) total += entry.weight;
            if (total <= 0) return null;
            int choice = random.nextInt(total);
            for (Entry entry : entries) {
                choice -= entry.weight;
                if (choice < 0) return entry;
            }
            return null;
        }
    }

    /**
     * An item entry (item id null with self true = the block being broken; both null/false = an empty entry);
     * fortuneOreDrops multiplies the count by the tool's Fortune as apply_bonus's ore_drops formula does;
     * with toolEnchantment set, a tool without that enchantment gets the otherwise entry (the next alternative) instead.
     */
    public record Entry(@Nullable Identifier item, boolean self, int weight, int minCount, int maxCount, List<Identifier> copiedComponents,
            boolean fortuneOreDrops, @Nullable Identifier toolEnchantment, @Nullable Entry otherwise) {
        public static Entry item(String id, int weight, int minCount, int maxCount) {
            return new Entry(Identifier.parse(id), false, weight, minCount, maxCount, List.of(), false, null, null);
        }

        ItemStack create(LootParams params, RandomSource random) {
            ItemStack tool = params.getOptionalParameter(LootContextParams.TOOL);
            if (toolEnchantment != null && (tool == null || enchantmentLevel(params, tool, toolEnchantment) == 0)) {
                return otherwise == null ? ItemStack.EMPTY : otherwise.create(params, random);
            }
            Item resolved = null;
            if (self) {
                BlockState state = params.getOptionalParameter(LootContextParams.BLOCK_STATE);
                if (state != null) resolved = state.getBlock().asItem();
            } else if (item != null && BuiltInRegistries.ITEM.containsKey(item)) {
                resolved = BuiltInRegistries.ITEM.getValue(item);
            }
            if (resolved == null || resolved == Items.AIR) return ItemStack.EMPTY;
            int count = minCount + (maxCount > minCount ? random.nextInt(maxCount - minCount + 1) : 0);
            if (fortuneOreDrops && tool != null) {
                int fortune = enchantmentLevel(params, tool, net.minecraft.world.item.enchantment.Enchantments.FORTUNE.identifier());
                if (fortune > 0) count *= Math.max(0, random.nextInt(fortune + 2) - 1) + 1;
            }
            if (count <= 0) return ItemStack.EMPTY;
            ItemStack stack = new ItemStack(resolved, count);
            BlockEntity blockEntity = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
            if (blockEntity != null && !copiedComponents.isEmpty()) {
                DataComponentMap components = blockEntity.collectComponents();
                for (Identifier id : copiedComponents) {
                    if (BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(id)) {
                        copy(BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id), components, stack);
                    }
                }
            }
            return stack;
        }

        private static int enchantmentLevel(LootParams params, ItemStack tool, Identifier enchantment) {
            return tool.getEnchantmentLevel(params.getLevel().registryAccess()
                    .lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
                    .getOrThrow(ResourceKey.create(net.minecraft.core.registries.Registries.ENCHANTMENT, enchantment)));
        }

        private static <T> void copy(DataComponentType<T> type, DataComponentMap from, ItemStack to) {
            T value = from.get(type);
            if (value != null) to.set(type, value);
        }
    }

    // --- plain loot JSON ---

    /** Reads pools, item/empty entries, weights, set_count and copy_components (block_entity source) from loot table JSON. */
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        JsonArray poolArray = json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray();
        for (JsonElement poolElement : poolArray) {
            JsonObject pool = poolElement.getAsJsonObject();
            int[] rolls = range(pool.get("rolls"), 1);
            List<Entry> entries = new ArrayList<>();
            JsonArray entryArray = pool.has("entries") ? pool.getAsJsonArray("entries") : new JsonArray();
            for (JsonElement entryElement : entryArray) {
                Entry entry = readEntry(entryElement.getAsJsonObject(), null);
                if (entry != null) entries.add(entry);
            }
            pools.add(new Pool(rolls[0], rolls[1], entries));
        }
        return new LootTable(pools);
    }

    private static @Nullable Entry readEntry(JsonObject json, @Nullable Entry otherwise) {
        String type = json.has("type") ? json.get("type").getAsString() : "minecraft:item";
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        if (type.endsWith("alternatives") && json.has("children")) {
            // The children are tried in order: each one that has a condition hands on to the next when it fails.
            JsonArray children = json.getAsJsonArray("children");
            Entry chosen = null;
            for (int index = children.size() - 1; index >= 0; index--) {
                chosen = readEntry(children.get(index).getAsJsonObject(), chosen);
            }
            return chosen;
        }
        // Minecraft rolls tag, loot_table and dynamic entries into items. Here every type not
        // ending in item becomes an empty entry that drops nothing, and conditions other than
        // match_tool are not read, so they act as passed.
        if (!type.endsWith("item")) {
            return new Entry(null, false, weight, 0, 0, List.of(), false, null, null);
        }
        // The one condition the stand-in reads: match_tool on an enchantment of the tool.
        Identifier toolEnchantment = null;
        if (json.has("conditions")) {
            for (JsonElement conditionElement : json.getAsJsonArray("conditions")) {
                JsonObject condition = conditionElement.getAsJsonObject();
                if (condition.get("condition").getAsString().endsWith("match_tool")) {
                    toolEnchantment = Identifier.parse(condition.getAsJsonObject("predicate").getAsJsonObject("predicates")
                            .getAsJsonArray("minecraft:enchantments").get(0).getAsJsonObject().get("enchantments").getAsString());
                }
            }
        }
        Identifier item = Identifier.parse(json.get("name").getAsString());
        int[] count = {1, 1};
        List<Identifier> copied = new ArrayList<>();
        boolean oreDrops = false;
        if (json.has("functions")) {
            for (JsonElement functionElement : json.getAsJsonArray("functions")) {
                JsonObject function = functionElement.getAsJsonObject();
                String name = function.get("function").getAsString();
                if (name.endsWith("set_count")) {
                    // Minecraft adds to the current count when set_count has add set to true,
                    // while this always replaces it. A binomial count (n and p, no min) reads here
                    // as the fallback 1 whatever n is.
                    count = range(function.get("count"), 1);
                } else if (name.endsWith("apply_bonus") && function.has("formula")) {
                    oreDrops = function.get("formula").getAsString().endsWith("ore_drops");
                } else if (name.endsWith("copy_components") && function.has("include")) {
                    for (JsonElement id : function.getAsJsonArray("include")) copied.add(Identifier.parse(id.getAsString()));
                }
            }
        }
        return new Entry(item, false, weight, count[0], count[1], copied, oreDrops, toolEnchantment, otherwise);
    }

    private static int[] range(@Nullable JsonElement element, int fallback) {
        if (element == null) return new int[] {fallback, fallback};
        if (element.isJsonPrimitive()) {
            int value = (int) Math.floor(element.getAsDouble());
            return new int[] {value, value};
        }
        JsonObject object = element.getAsJsonObject();
        int min = object.has("min") ? (int) Math.floor(object.get("min").getAsDouble()) : fallback;
        int max = object.has("max") ? (int) Math.floor(object.get("max").getAsDouble()) : min;
        return new int[] {min, max};
    }
}
