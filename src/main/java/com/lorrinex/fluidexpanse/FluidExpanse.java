/*
 * Bootstraps the mod: the loader calls the constructor once with the mod event bus. The
 * constructor hooks content, network payloads, creative-tab entries and capability providers onto
 * that bus, and registers singleton handler objects on the game-wide NeoForge bus. Client-only
 * handlers are registered only when the physical side is the client. Common and client configs are
 * registered, then the version and Tectonic status are logged. The creative-tab and capability
 * methods do nothing at construction; the mod bus calls them later when their events fire during
 * setup.
 */
package com.lorrinex.fluidexpanse;

import com.lorrinex.fluidexpanse.catalog.RegistryCatalogService;
import com.lorrinex.fluidexpanse.client.ClientModEvents;
import com.lorrinex.fluidexpanse.client.DistantHorizonsCompat;
import com.lorrinex.fluidexpanse.client.HarmonyClientEvents;
import com.lorrinex.fluidexpanse.client.StructurePreviewRenderer;
import com.lorrinex.fluidexpanse.config.FluidExpanseClientConfig;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.lorrinex.fluidexpanse.event.PeacefulDimensionEvents;
import com.lorrinex.fluidexpanse.event.StarterItemEvents;
import com.lorrinex.fluidexpanse.event.UnsafeFluidCleanupEvents;
import com.lorrinex.fluidexpanse.grinder.GrinderMobEvents;
import com.lorrinex.fluidexpanse.harmony.HarmonyEvents;
import com.lorrinex.fluidexpanse.network.PlaceHarmonyLightPayload;
import com.lorrinex.fluidexpanse.network.SkyTrumpetsPayload;
import com.lorrinex.fluidexpanse.network.StorageCraftRecipePayload;
import com.lorrinex.fluidexpanse.network.TimeLensExitPayload;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

import org.slf4j.Logger;

/**
 * The annotation uses MOD_ID, so the id the loader matches and the constant that other code reads
 * are one value.
 */
@Mod(FluidExpanse.MOD_ID)
public final class FluidExpanse {
    public static final String MOD_ID = "fluidexpanse";
    /**
     * One logger shared by the whole mod. LogUtils.getLogger() names it after this class.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Almost every call here only attaches listeners or handlers; the real work happens when the
     * buses fire their events. The exceptions are the config registration and the log lines.
     */
    public FluidExpanse(IEventBus modBus, ModContainer container) {
        ModContent.register(modBus);
        modBus.addListener(this::addCreative);
        // Each payload class's static register method becomes a mod-bus listener. The bus infers
        // which event it handles from the method's parameter type.
        modBus.addListener(SkyTrumpetsPayload::register);
        modBus.addListener(TimeLensExitPayload::register);
        modBus.addListener(PlaceHarmonyLightPayload::register);
        modBus.addListener(StorageCraftRecipePayload::register);
        modBus.addListener(this::registerCapabilities);
        // These go on the NeoForge game bus rather than the mod bus. Registering an instance
        // subscribes its @SubscribeEvent instance methods.
        NeoForge.EVENT_BUS.register(RegistryCatalogService.INSTANCE);
        NeoForge.EVENT_BUS.register(PeacefulDimensionEvents.INSTANCE);
        NeoForge.EVENT_BUS.register(HarmonyEvents.INSTANCE);
        NeoForge.EVENT_BUS.register(GrinderMobEvents.INSTANCE);
        NeoForge.EVENT_BUS.register(StarterItemEvents.INSTANCE);
        NeoForge.EVENT_BUS.register(UnsafeFluidCleanupEvents.INSTANCE);

        // This checks the physical distribution, so a dedicated server skips both client calls. An
        // integrated server inside a client still runs them.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            ClientModEvents.register(modBus);
            registerClientEvents();
        }

        // COMMON config applies on both sides, while CLIENT config is loaded only on a client.
        container.registerConfig(ModConfig.Type.COMMON, FluidExpanseConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, FluidExpanseClientConfig.SPEC);

        LOGGER.info(
                "Loading Echoes of Harmony {} for Minecraft 26.1.2 / NeoForge 26.1.2.76",
                container.getModInfo().getVersion()
        );
        // The Tectonic check only chooses which message to log; nothing else in this class changes
        // with it.
        if (ModList.get().isLoaded("tectonic")) {
            LOGGER.info("Tectonic terrain integration active for Lorrinex");
        } else {
            LOGGER.info("Tectonic absent; Lorrinex uses the vanilla terrain base with Confluence shaping");
        }
    }

    /**
     * This runs once for each creative tab being built, and each if-block matches a single tab
     * key. Within a tab, items appear in the order of the accept calls, so reordering the calls
     * reorders the tab. Tabs not listed here get no items from this mod.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModContent.FLUID_COMPASS);
            event.accept(ModContent.PEARL_OF_HARMONY);
            event.accept(ModContent.CRYPTIDSDEX);
            event.accept(ModContent.CREATIVE_CRYPTIDSDEX);
            event.accept(ModContent.TIME_LENS);
            event.accept(ModContent.ABBEY_STONE);
            event.accept(ModContent.CASTLE_STONE);
            event.accept(ModContent.TOWER_STONE);
            event.accept(ModContent.MEASURING_TAPE);
            event.accept(ModContent.GRINDER_STONE);
            event.accept(ModContent.BLOCK_ENTITY_MOVER);
            event.accept(ModContent.ROADWRIGHT_STAFF);
            event.accept(ModContent.ROOFWRIGHTS_SEAL);
            event.accept(ModContent.GEOMETERS_COMPASS);
        }
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(ModContent.MINI_SKY_STONE_ITEM);
            event.accept(ModContent.EXPANSE_TANK_ITEM);
            event.accept(ModContent.EXPANSE_PUMP_ITEM);
            event.accept(ModContent.TREE_FARM_ITEM);
            event.accept(ModContent.CROP_FARM_ITEM);
            event.accept(ModContent.AUTOMATIC_FISHER_ITEM);
            event.accept(ModContent.OSTARAS_LIVING_GARDEN_ITEM);
            event.accept(ModContent.AUTOMATIC_RANCHER_ITEM);
            event.accept(ModContent.QUARRY_ITEM);
            event.accept(ModContent.BIG_OL_CHEST_ITEM);
            event.accept(ModContent.STORAGE_CRAFTING_TABLE_ITEM);
            event.accept(ModContent.VILLAGE_HEART_ITEM);
        }
        if (event.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {
            event.accept(ModContent.OP_HOPPER_ITEM);
        }
        if (event.getTabKey() == CreativeModeTabs.NATURAL_BLOCKS) {
            event.accept(ModContent.ENDER_PEARL_ORE_ITEM);
        }
    }

    /**
     * Tank and pump expose their storage() as the fluid capability, and the side argument is
     * ignored, so every face reaches the same storage. The other block entities are wrapped as
     * vanilla containers for the item capability, also ignoring side. The block entity types are
     * resolved with get() inside this event rather than in the constructor, because the holders
     * are filled only after registration has run.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModContent.EXPANSE_TANK_BLOCK_ENTITY.get(),
                (blockEntity, side) -> blockEntity.storage()
        );
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModContent.EXPANSE_PUMP_BLOCK_ENTITY.get(),
                (blockEntity, side) -> blockEntity.storage()
        );
        // VanillaContainerWrapper.of takes the block entity as a vanilla Container, so each
        // item-capability block entity below must implement Container for this to compile.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModContent.TREE_FARM_BLOCK_ENTITY.get(),
                (blockEntity, side) -> VanillaContainerWrapper.of(blockEntity)
        );
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModContent.GRINDER_CORE_BLOCK_ENTITY.get(),
                (blockEntity, side) -> VanillaContainerWrapper.of(blockEntity)
        );
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModContent.AUTOMATIC_RANCHER_BLOCK_ENTITY.get(),
                (blockEntity, side) -> VanillaContainerWrapper.of(blockEntity)
        );
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModContent.QUARRY_BLOCK_ENTITY.get(),
                (blockEntity, side) -> VanillaContainerWrapper.of(blockEntity)
        );
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModContent.CROP_FARM_BLOCK_ENTITY.get(),
                (blockEntity, side) -> VanillaContainerWrapper.of(blockEntity)
        );
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModContent.AUTOMATIC_FISHER_BLOCK_ENTITY.get(),
                (blockEntity, side) -> VanillaContainerWrapper.of(blockEntity)
        );
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModContent.OSTARAS_LIVING_GARDEN_BLOCK_ENTITY.get(),
                (blockEntity, side) -> VanillaContainerWrapper.of(blockEntity)
        );
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModContent.BIG_OL_CHEST_BLOCK_ENTITY.get(),
                (blockEntity, side) -> VanillaContainerWrapper.of(blockEntity)
        );
        // The hopper is the last block entity registered here. A new block entity needs its own
        // entry in this method before pipes or hoppers from other mods can reach it.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModContent.OP_HOPPER_BLOCK_ENTITY.get(),
                (blockEntity, side) -> VanillaContainerWrapper.of(blockEntity)
        );
    }

    /**
     * This is called only from the client branch of the constructor. The Distant Horizons hook is
     * registered only when that mod is loaded, so without it the compat class is never invoked.
     */
    private static void registerClientEvents() {
        NeoForge.EVENT_BUS.register(HarmonyClientEvents.INSTANCE);
        NeoForge.EVENT_BUS.register(StructurePreviewRenderer.INSTANCE);
        if (ModList.get().isLoaded("distanthorizons")) {
            DistantHorizonsCompat.register();
        }
    }
}
