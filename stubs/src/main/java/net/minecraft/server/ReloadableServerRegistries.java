// Stand-in for Minecraft's ReloadableServerRegistries: the server's loot tables, read from data/<ns>/loot_table/*.json on the classpath with plain vanilla defaults.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.LootTable.Entry;

public final class ReloadableServerRegistries {
    public static final class Holder {
        private final RegistryAccess registries;
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new ConcurrentHashMap<>();

        public Holder(RegistryAccess registries) {
            this.registries = registries;
        }

        /**
         * Reads each table from the classpath on first request and caches it. Minecraft instead
         * looks the key up in the loot table registry filled at data reload, and gives
         * LootTable.EMPTY for an unknown key.
         */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.computeIfAbsent(key, Holder::load);
        }

        private static LootTable load(ResourceKey<LootTable> key) {
            Identifier id = key.identifier();
            String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
            ClassLoader loader = ReloadableServerRegistries.class.getClassLoader();
            // The mod's data first, then the stand-in's vanilla data pack (standin/data).
            try (InputStream in = loader.getResource(path) != null ? loader.getResourceAsStream(path) : loader.getResourceAsStream("standin/" + path)) {
                if (in != null) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    return LootTable.fromJson(json);
                }
            } catch (Exception e) {
                throw new IllegalStateException("Could not read loot table " + id, e);
            }
            return vanillaDefault(id);
        }

        /** Plain stand-ins for vanilla's own tables: blocks drop themselves, fishing and chests give a few items by random. */
        private static LootTable vanillaDefault(Identifier id) {
            // These few hand-written pools replace vanilla's data, whose tables have more pools
            // and functions. Any other id, even a vanilla one, gets LootTable.EMPTY here.
            String path = id.getPath();
            if (path.startsWith("blocks/")) {
                // Every block table drops the block itself, unlike vanilla, where many blocks drop
                // other items or nothing.
                return LootTable.selfDrop(List.of());
            }
            if (path.startsWith("gameplay/fishing")) {
                return LootTable.ofItems(1, 1, List.of(
                        Entry.item("minecraft:cod", 60, 1, 1),
                        Entry.item("minecraft:salmon", 25, 1, 1),
                        Entry.item("minecraft:pufferfish", 13, 1, 1),
                        Entry.item("minecraft:tropical_fish", 2, 1, 1)));
            }
            return switch (path) {
                case "chests/simple_dungeon" -> LootTable.ofItems(3, 6, List.of(
                        Entry.item("minecraft:bread", 20, 1, 1),
                        Entry.item("minecraft:wheat", 20, 1, 4),
                        Entry.item("minecraft:bone", 10, 1, 8),
                        Entry.item("minecraft:rotten_flesh", 10, 1, 8),
                        Entry.item("minecraft:string", 10, 1, 8),
                        Entry.item("minecraft:iron_ingot", 10, 1, 4),
                        Entry.item("minecraft:gold_ingot", 5, 1, 4),
                        Entry.item("minecraft:saddle", 5, 1, 1),
                        Entry.item("minecraft:name_tag", 3, 1, 1)));
                case "chests/abandoned_mineshaft" -> LootTable.ofItems(3, 6, List.of(
                        Entry.item("minecraft:rail", 20, 4, 8),
                        Entry.item("minecraft:torch", 15, 1, 16),
                        Entry.item("minecraft:coal", 10, 3, 8),
                        Entry.item("minecraft:bread", 15, 1, 3),
                        Entry.item("minecraft:iron_ingot", 10, 1, 5),
                        Entry.item("minecraft:gold_ingot", 5, 1, 3),
                        Entry.item("minecraft:diamond", 3, 1, 2)));
                case "chests/stronghold_corridor" -> LootTable.ofItems(2, 3, List.of(
                        Entry.item("minecraft:ender_pearl", 10, 1, 1),
                        Entry.item("minecraft:bread", 15, 1, 3),
                        Entry.item("minecraft:apple", 15, 1, 3),
                        Entry.item("minecraft:iron_ingot", 10, 1, 5),
                        Entry.item("minecraft:gold_ingot", 5, 1, 3),
                        Entry.item("minecraft:redstone", 5, 4, 9)));
                case "chests/stronghold_library" -> LootTable.ofItems(2, 10, List.of(
                        Entry.item("minecraft:book", 20, 1, 3),
                        Entry.item("minecraft:paper", 20, 2, 7),
                        Entry.item("minecraft:map", 1, 1, 1),
                        Entry.item("minecraft:compass", 1, 1, 1)));
                case "chests/end_city_treasure" -> LootTable.ofItems(2, 6, List.of(
                        Entry.item("minecraft:diamond", 5, 2, 7),
                        Entry.item("minecraft:iron_ingot", 10, 4, 8),
                        Entry.item("minecraft:gold_ingot", 15, 2, 7),
                        Entry.item("minecraft:emerald", 2, 2, 6)));
                default -> LootTable.EMPTY;
            };
        }
    }
}
