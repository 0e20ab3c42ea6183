/*
 * Checks what loading the mod sets up: how many entries each registry holds, creative tab
 * contents, block capabilities, network payloads, config files and the gift on first login. `load`
 * runs once per class and captures what the mod writes to standard error while it loads, for the
 * log assertions. Tests that need a world get a fresh server from `StandIn.server()`, log in a
 * player where needed, and stop the server at the end. The config test loads the configs from a
 * temporary directory, then reloads them from an empty directory so the defaults come back.
 */
package com.lorrinex.fluidexpanse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrinex.fluidexpanse.config.FluidExpanseClientConfig;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInHost;

/** J1-J5 and J8: what the mod's start sets up, as the host loads it. */
class StartTest {
    /** What the mod logged while the host loaded it (the log goes to standard error). */
    private static String startLog;

    /**
     * Runs once before any test, so `startLog` holds only what was written during this load.
     */
    @BeforeAll
    static void load() {
        // Keeps the real stream so it can be put back once the load is done.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Auto-flush pushes each line into the buffer as it is printed, so `toString` below sees
        // the whole log.
        System.setErr(new PrintStream(log, true));
        try {
            StandIn.mod();
        } finally {
            // Restored in `finally`, so a load that throws still leaves standard error pointing
            // back at the console.
            System.setErr(err);
        }
        // Read after the stream is restored, so nothing printed later can reach the buffer.
        startLog = log.toString();
    }

    /**
     * Counts registry keys in the mod's namespace. A registry holding `fluidexpanse:a`,
     * `fluidexpanse:b` and `minecraft:c` gives 2, so vanilla entries never affect the count.
     */
    private static long modEntries(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(FluidExpanse.MOD_ID)).count();
    }

    /**
     * Each fixed count has to change whenever an entry is added to or removed from one of the
     * mod's registers.
     */
    @Test
    void startFillsEveryRegisterAndRegistersBothConfigs() {
        StandInHost.LoadedMod mod = StandIn.mod();
        assertEquals(17, modEntries(BuiltInRegistries.BLOCK));
        assertEquals(28, modEntries(BuiltInRegistries.ITEM));
        assertEquals(15, modEntries(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(6, modEntries(BuiltInRegistries.MOB_EFFECT));
        assertEquals(9, modEntries(BuiltInRegistries.DATA_COMPONENT_TYPE));
        // Attachment types are reached through their NeoForge registry key, not a
        // `BuiltInRegistries` field.
        assertEquals(3, modEntries(BuiltInRegistries.registry(NeoForgeRegistries.Keys.ATTACHMENT_TYPES)));
        assertEquals(5, modEntries(BuiltInRegistries.FEATURE));
        assertEquals(5, modEntries(BuiltInRegistries.MENU));
        assertTrue(BuiltInRegistries.BIOME_SOURCE.containsKey(Identifier.fromNamespaceAndPath("fluidexpanse", "confluence")));
        assertTrue(BuiltInRegistries.CHUNK_GENERATOR.containsKey(Identifier.fromNamespaceAndPath("fluidexpanse", "lorrinex_confluence")));
        // List equality checks the order too, so COMMON must be registered before CLIENT.
        assertEquals(List.of(ModConfig.Type.COMMON, ModConfig.Type.CLIENT),
                mod.container().getConfigs().stream().map(ModConfig::getType).toList());
        assertEquals("1.0.0", mod.container().getModInfo().getVersion().toString());
        // The whole captured log is passed as the failure message, so a failing run shows what was
        // actually logged.
        assertTrue(startLog.contains("Loading Echoes of Harmony 1.0.0 for Minecraft 26.1.2"), startLog);
        assertTrue(startLog.contains("Tectonic absent; Lorrinex uses the vanilla terrain base"), startLog);
    }

    /**
     * Counts only items from the mod's namespace in each tab. The expected counts, 14 + 12 + 1 +
     * 1, make 28, the same as the item total in the test above.
     */
    @Test
    void creativeTabsHoldTheModItems() {
        StandIn.mod();
        Map<ResourceKey<CreativeModeTab>, Integer> expected = Map.of(
                CreativeModeTabs.TOOLS_AND_UTILITIES, 14, CreativeModeTabs.FUNCTIONAL_BLOCKS, 12,
                CreativeModeTabs.REDSTONE_BLOCKS, 1, CreativeModeTabs.NATURAL_BLOCKS, 1);
        // The cast makes the boxed `Integer` compare against the `long` returned by `count()`. The
        // tab key is the failure message, so a failure names the tab.
        expected.forEach((tab, count) -> assertEquals((long) count, CreativeModeTabs.tab(tab).getDisplayItems().stream()
                .filter(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals(FluidExpanse.MOD_ID))
                .count(), tab.toString()));
        assertTrue(CreativeModeTabs.tab(CreativeModeTabs.REDSTONE_BLOCKS).contains(ModContent.OP_HOPPER_ITEM.get().getDefaultInstance()));
    }

    /**
     * Places each block three apart along x at y 100, starting at x 3. The two fluid blocks land
     * at 3 and 6, the nine item blocks at 9 through 33, and the village heart at 36.
     */
    @Test
    void tankAndPumpExposeFluidAndTheContainersExposeItems() {
        MinecraftServer server = StandIn.server();
        ServerLevel level = server.overworld();
        List<Block> fluidBlocks = List.of(ModContent.EXPANSE_TANK.get(), ModContent.EXPANSE_PUMP.get());
        List<Block> itemBlocks = List.of(ModContent.TREE_FARM.get(), ModContent.GRINDER_CORE.get(), ModContent.AUTOMATIC_RANCHER.get(),
                ModContent.QUARRY.get(), ModContent.CROP_FARM.get(), ModContent.AUTOMATIC_FISHER.get(),
                ModContent.OSTARAS_LIVING_GARDEN.get(), ModContent.BIG_OL_CHEST.get(), ModContent.OP_HOPPER.get());
        int x = 0;
        for (Block block : fluidBlocks) {
            BlockPos pos = new BlockPos(x += 3, 100, 0);
            level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
            // A null side asks for the capability without naming a face.
            assertNotNull(level.getCapability(Capabilities.Fluid.BLOCK, pos, null), block.toString());
        }
        for (Block block : itemBlocks) {
            BlockPos pos = new BlockPos(x += 3, 100, 0);
            level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
            assertNotNull(level.getCapability(Capabilities.Item.BLOCK, pos, null), block.toString());
        }
        // A negative control: a mod block with no item capability must give null at x 36.
        BlockState plain = ModContent.VILLAGE_HEART.get().defaultBlockState();
        level.setBlock(new BlockPos(x + 3, 100, 0), plain, Block.UPDATE_ALL);
        assertEquals(null, level.getCapability(Capabilities.Item.BLOCK, new BlockPos(x + 3, 100, 0), null));
        // Stops the fresh server that `StandIn.server()` started.
        StandInHost.stop(server);
    }

    @Test
    void theFourPayloadsAreRegistered() {
        StandIn.mod();
        // Each path must be registered in the mod's namespace, and the path is the failure
        // message.
        for (String path : List.of("sky_trumpets", "time_lens_exit", "place_harmony_light", "storage_craft_recipe")) {
            assertTrue(NetworkRegistry.isRegistered(Identifier.fromNamespaceAndPath("fluidexpanse", path)), path);
        }
    }

    /**
     * Writes one key pair into each file, loads both configs from the temporary directory, then
     * reads the values back through the mod's own accessors.
     */
    @Test
    void configFilesAreReadByTheirUsers(@TempDir Path dir) throws Exception {
        StandInHost.LoadedMod mod = StandIn.mod();
        Files.writeString(dir.resolve("fluidexpanse-common.toml"), "pumpTargetRadius = 40\nteleportCooldownTicks = 7\n");
        Files.writeString(dir.resolve("fluidexpanse-client.toml"), "tapeMode = \"TOWER\"\ntapeWidth = 500\n");
        try {
            // Each config loads its own file from `dir`, so the common and client values come from
            // their separate files.
            mod.container().getConfigs().forEach(config -> config.load(dir));
            assertEquals(40, FluidExpanseConfig.pumpTargetRadius());
            assertEquals(7, FluidExpanseConfig.snapshot().teleportCooldownTicks());
            assertEquals("TOWER", FluidExpanseClientConfig.tapeMode());
            // Out of range: the spec's bound wins over the file.
            assertEquals(256, FluidExpanseClientConfig.tapeWidth());
        } finally {
            // A fresh empty subdirectory has no config files, so reloading from it puts every
            // value back to its default. The `finally` makes sure this happens even when an
            // assertion fails, so later tests don't see 40 or TOWER.
            Path empty = Files.createDirectory(dir.resolve("defaults"));
            mod.container().getConfigs().forEach(config -> config.load(empty));
        }
        // The radius is back at its default of 112 after the reload from the empty directory.
        assertEquals(112, FluidExpanseConfig.pumpTargetRadius());
    }

    /**
     * Logs in as "Tester", ticks, logs out and logs in again under the same name. A count still at
     * 1 means the second login added no stone.
     */
    @Test
    void firstLoginGivesOneAbbeyStoneAndALaterLoginNone() {
        MinecraftServer server = StandIn.server();
        ServerPlayer player = StandIn.player(server);
        assertEquals(1, player.getInventory().countItem(ModContent.ABBEY_STONE.get()));
        StandInHost.tick(server, 5);
        StandInHost.logout(server, player);
        ServerPlayer again = StandIn.player(server);
        assertEquals(1, again.getInventory().countItem(ModContent.ABBEY_STONE.get()));
        StandInHost.stop(server);
    }
}
