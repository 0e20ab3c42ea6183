package com.lorrinex.fluidexpanse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrinex.fluidexpanse.compat.jei.StorageCraftingJeiPlugin;
import com.lorrinex.fluidexpanse.menu.StorageCraftingMenu;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.teleport.TeleportService;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.methods.events.DhApiEventRegister;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeDeferredRenderEvent;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeRenderEvent;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiLevelLoadEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;
import com.seibel.distanthorizons.api.methods.override.DhApiWorldGenOverrides;
import com.seibel.distanthorizons.common.wrappers.world.LevelWrapper;
import com.seibel.distanthorizons.core.config.DhApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.library.JeiStandInRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;

import standin.StandInHost;

import top.theillusivec4.curios.api.CuriosApi;

/** J52 JEI, J43 Curios, J51 Distant Horizons: the host reports all three loaded before the mod loads. */
class OptionalModsTest {
    /**
     * Kept as a constant so the Curios test can restore the full list after changing the property.
     */
    private static final String LOADED = "jei,curios,distanthorizons";

    static {
        // Runs once when the class loads, ahead of every test method.
        System.setProperty("fluidexpanse.loadedMods", LOADED);
    }

    @SuppressWarnings("unchecked")
    private static RecipeHolder<CraftingRecipe> recipe(MinecraftServer server, String name) {
        return (RecipeHolder<CraftingRecipe>) server.getRecipeManager()
                .byKey(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(name))).orElseThrow();
    }

    private static ItemStack slot(StorageCraftingMenu menu, int slot) {
        // In these tests slots 0 to 8 are the grid and slot 9 the result.
        return menu.slots.get(slot).getItem();
    }

    @Test
    void jeiTransferFillsTheTableGridFromTheChestBesideIt() {
        MinecraftServer server = StandIn.server();
        ServerPlayer player = StandIn.player(server);
        ServerLevel level = server.overworld();
        // The JEI runtime must list the mod's plugin and give the table as its first crafting
        // station.
        JeiStandInRuntime jei = JeiStandInRuntime.start();
        assertTrue(jei.plugins().stream().anyMatch(StorageCraftingJeiPlugin.class::isInstance));
        assertEquals(ModContent.STORAGE_CRAFTING_TABLE_ITEM.get(), jei.craftingStations(RecipeTypes.CRAFTING).getFirst().getItem());

        // The table goes two blocks east of the player, with a chest directly above it holding 20
        // oak planks in slot 5.
        BlockPos table = player.blockPosition().offset(2, 0, 0);
        level.setBlock(table, ModContent.STORAGE_CRAFTING_TABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(table.above(), Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(table.above());
        chest.setItem(5, new ItemStack(Blocks.OAK_PLANKS, 20));
        // Using the table with no item opens its menu on the server. A client with a local player
        // is then set up so the transfer has a player to act for.
        level.getBlockState(table).useWithoutItem(level, player, new BlockHitResult(table.getCenter(), Direction.UP, table, false));
        StorageCraftingMenu menu = assertInstanceOf(StorageCraftingMenu.class, player.containerMenu);
        LocalPlayer local = new LocalPlayer(level, player.getGameProfile());
        Minecraft.getInstance().setLevel(level, local, new ClientPacketListener(player));

        // The transfer button: a chest's planks around an empty centre, and the result shows the chest.
        assertEquals(Optional.of(Optional.empty()), jei.transfer(menu, RecipeTypes.CRAFTING, recipe(server, "chest"), local, false, true));
        // The chest recipe takes eight planks, one in every grid slot except the centre at index
        // 4, leaving 20 - 8 = 12 in the chest.
        for (int i = 0; i < 9; i++) assertEquals(i == 4 ? 0 : 1, slot(menu, i).getCount());
        assertEquals(Blocks.CHEST.asItem(), slot(menu, 9).getItem());
        assertEquals(12, chest.getItem(5).getCount());

        // JEI's check alone sends nothing; a maximum transfer puts the grid back into the inventory and takes all it can.
        assertEquals(Optional.of(Optional.empty()), jei.transfer(menu, RecipeTypes.CRAFTING, recipe(server, "stick"), local, true, false));
        assertEquals(Blocks.CHEST.asItem(), slot(menu, 9).getItem());
        jei.transfer(menu, RecipeTypes.CRAFTING, recipe(server, "stick"), local, true, true);
        // The grid's 8 planks go back to the inventory, and the stick pattern in slots 0 and 3 is
        // filled from the chest alone. Its 12 planks split 6 and 6, so the inventory holds exactly
        // 8.
        assertEquals(List.of(6, 0, 0, 6), Stream.of(0, 1, 2, 3).map(i -> slot(menu, i).getCount()).toList());
        assertEquals(Items.STICK, slot(menu, 9).getItem());
        assertEquals(8, player.getInventory().countItem(Blocks.OAK_PLANKS.asItem()));

        // With the chest empty nothing is taken; an impossible recipe gets the user error and no transfer.
        jei.transfer(menu, RecipeTypes.CRAFTING, recipe(server, "crafting_table"), local, false, true);
        assertTrue(slot(menu, 0).isEmpty() && slot(menu, 9).isEmpty());
        assertEquals(20, player.getInventory().countItem(Blocks.OAK_PLANKS.asItem()));
        // A shapeless recipe whose only ingredient matches no item can't be filled from any
        // storage.
        RecipeHolder<CraftingRecipe> impossible = new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace("impossible")),
                new ShapelessRecipe(List.of(Ingredient.of(Stream.empty())), new ItemStack(Items.STICK)));
        IRecipeTransferError error = jei.transfer(menu, RecipeTypes.CRAFTING, impossible, local, false, true).orElseThrow().orElseThrow();
        assertEquals(IRecipeTransferError.Type.USER_FACING, error.getType());
        assertEquals("This recipe can't be filled from storage.", error.getTooltip().getFirst().getString());
        Minecraft.getInstance().disconnect();
        StandInHost.stop(server);
    }

    @Test
    void pearlInTheCuriosCharmSlotCountsAsCarried() {
        MinecraftServer server = StandIn.server();
        ServerPlayer player = StandIn.player(server);
        // The pearl goes into charm slot 0, and one tick lets the player's tick apply its effects.
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("charm", 0, new ItemStack(ModContent.PEARL_OF_HARMONY.get()));
        StandInHost.tick(server, 1);
        // The pearl's blessing (Air by default) applies and a monster can't take the player as its target.
        assertTrue(player.hasEffect(MobEffects.SPEED) && player.hasEffect(MobEffects.SLOW_FALLING));
        Monster zombie = EntityType.ZOMBIE.create(player.level(), EntitySpawnReason.NATURAL);
        // Setting the player as the zombie's target leaves the target null while the pearl counts
        // as carried.
        zombie.setTarget(player);
        assertNull(zombie.getTargetUnchecked());
        // With Curios reported absent the charm slot is not looked at: the protection is gone.
        System.setProperty("fluidexpanse.loadedMods", "jei,distanthorizons");
        try {
            zombie.setTarget(player);
            assertEquals(player, zombie.getTargetUnchecked());
        } finally {
            System.setProperty("fluidexpanse.loadedMods", LOADED);
        }
        StandInHost.stop(server);
    }

    @Test
    void distantHorizonsIsOffInTheModDimensionsOnly() {
        MinecraftServer server = StandIn.server();
        // The config is handed to DhApi.Delayed so the fog setting the render handlers write can
        // be read back.
        DhApiConfig configs = new DhApiConfig();
        DhApi.Delayed.configs = configs;
        LevelWrapper lorrinex = new LevelWrapper(server.getLevel(TeleportService.LORRINEX_LEVEL));
        LevelWrapper overworld = new LevelWrapper(server.overworld());
        // Loading each level decides whether a world generator override is registered, and only
        // Lorrinex gets one.
        DhApiEventRegister.fireAllEvents(DhApiLevelLoadEvent.class, new DhApiLevelLoadEvent.EventParam(lorrinex));
        DhApiEventRegister.fireAllEvents(DhApiLevelLoadEvent.class, new DhApiLevelLoadEvent.EventParam(overworld));
        assertNotNull(DhApiWorldGenOverrides.INSTANCE.getOverride(lorrinex));
        assertNull(DhApiWorldGenOverrides.INSTANCE.getOverride(overworld));

        // Both LOD passes are cancelled in Lorrinex with vanilla fog forced; elsewhere they run and the fog is the user's again.
        assertTrue(DhApiEventRegister.fireAllEvents(DhApiBeforeRenderEvent.class, new DhApiRenderParam(lorrinex, 0F)));
        assertTrue(DhApiEventRegister.fireAllEvents(DhApiBeforeDeferredRenderEvent.class, new DhApiRenderParam(lorrinex, 0F)));
        assertTrue(configs.enableVanillaFog().getValue());
        assertFalse(DhApiEventRegister.fireAllEvents(DhApiBeforeRenderEvent.class, new DhApiRenderParam(overworld, 0F)));
        assertFalse(configs.enableVanillaFog().getValue() || configs.enableVanillaFog().hasApiOverride());

        // Before DH has its config the pass is still cancelled; a refused override is logged.
        DhApi.Delayed.configs = null;
        // With no config present the Lorrinex pass is still cancelled, so the handler does not
        // depend on the config.
        assertTrue(DhApiEventRegister.fireAllEvents(DhApiBeforeRenderEvent.class, new DhApiRenderParam(lorrinex, 0F)));
        // System.err is swapped for a buffer so the message logged when a second override for
        // Lorrinex is refused can be checked. The finally block restores it even if the event
        // throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            DhApiEventRegister.fireAllEvents(DhApiLevelLoadEvent.class, new DhApiLevelLoadEvent.EventParam(lorrinex));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Could not disable Distant Horizons generation for Lorrinex: A world generator override is already registered"), log.toString());
        StandInHost.stop(server);
    }
}
