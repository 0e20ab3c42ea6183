/*
 * Hooks client-only registration onto the mod event bus: register adds two listeners, one binding
 * three block entity types to their renderers and one binding five menu types to their screens.
 * Nothing is bound until register is called with the bus that posts these events.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.registry.ModContent;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ClientModEvents {
    /**
     * Private constructor; the class is used only through its static methods.
     */
    private ClientModEvents() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(ClientModEvents::registerRenderers);
        modBus.addListener(ClientModEvents::registerScreens);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModContent.MINI_SKY_STONE_BLOCK_ENTITY.get(), MiniSkyStoneRenderer::new);
        event.registerBlockEntityRenderer(ModContent.EXPANSE_TANK_BLOCK_ENTITY.get(), ExpanseTankRenderer::new);
        event.registerBlockEntityRenderer(ModContent.EXPANSE_PUMP_BLOCK_ENTITY.get(), ExpansePumpRenderer::new);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // Each lambda adapts a screen constructor to the factory the event expects, so the game
        // builds the matching screen whenever that menu type opens.
        event.register(ModContent.EXPANSE_TANK_MENU.get(), (menu, inventory, title) -> new ExpanseTankScreen(menu, inventory, title));
        event.register(ModContent.EXPANSE_PUMP_MENU.get(), (menu, inventory, title) -> new ExpansePumpScreen(menu, inventory, title));
        event.register(ModContent.GRINDER_CORE_MENU.get(), (menu, inventory, title) -> new GrinderCoreScreen(menu, inventory, title));
        event.register(ModContent.BIG_OL_CHEST_MENU.get(), (menu, inventory, title) -> new BigOlChestScreen(menu, inventory, title));
        event.register(ModContent.STORAGE_CRAFTING_TABLE_MENU.get(), (menu, inventory, title) -> new StorageCraftingScreen(menu, inventory, title));
    }
}
