/*
 * Hooks the storage crafting table into JEI. The table item is listed as a station for vanilla
 * crafting recipes. A transfer handler bound to StorageCraftingMenu turns JEI's move-items button
 * into a StorageCraftRecipePayload sent to the server, which does the actual placement from the
 * recipe id.
 */
package com.lorrinex.fluidexpanse.compat.jei;

import com.lorrinex.fluidexpanse.menu.StorageCraftingMenu;
import com.lorrinex.fluidexpanse.network.StorageCraftRecipePayload;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/** Requests server-side recipe placement from JEI's transfer button. */
@JeiPlugin
public final class StorageCraftingJeiPlugin implements IModPlugin {
    private static final Identifier ID =
            Identifier.fromNamespaceAndPath("fluidexpanse", "storage_crafting");

    @Override
    public Identifier getPluginUid() { return ID; }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        registration.addRecipeTransferHandler(
                new Handler(registration.getTransferHelper()),
                RecipeTypes.CRAFTING);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Registering the item as a crafting station makes JEI show it among the blocks that can
        // craft RecipeTypes.CRAFTING recipes.
        registration.addCraftingStation(
                RecipeTypes.CRAFTING,
                ModContent.STORAGE_CRAFTING_TABLE_ITEM.get());
    }

    /**
     * JEI uses the menu class, menu type and recipe type returned below to decide when this
     * handler applies to the open screen.
     */
    private record Handler(IRecipeTransferHandlerHelper helper)
            implements IRecipeTransferHandler<StorageCraftingMenu, RecipeHolder<CraftingRecipe>> {
        @Override
        public Class<? extends StorageCraftingMenu> getContainerClass() {
            return StorageCraftingMenu.class;
        }

        @Override
        public Optional<MenuType<StorageCraftingMenu>> getMenuType() {
            return Optional.of(ModContent.STORAGE_CRAFTING_TABLE_MENU.get());
        }

        @Override
        public IRecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
            return RecipeTypes.CRAFTING;
        }

        @Override
        public @Nullable IRecipeTransferError transferRecipe(
                StorageCraftingMenu ignoredMenu, RecipeHolder<CraftingRecipe> recipe,
                IRecipeSlotsView ignoredSlots, Player ignoredPlayer,
                boolean maximum, boolean doTransfer) {
            // The menu, slot view and player are not consulted here. Recipes whose placement info
            // says they cannot be placed are rejected with a tooltip before anything is sent.
            if (recipe.value().placementInfo().isImpossibleToPlace()) {
                return helper.createUserErrorWithTooltip(Component.translatable(
                        "message.fluidexpanse.storage_crafting.unsupported_recipe"));
            }
            // JEI also calls this with doTransfer false just to check whether the button should be
            // enabled, so the packet is sent only on an actual click. maximum carries the request
            // to fill as many crafts as possible.
            if (doTransfer) {
                ClientPacketDistributor.sendToServer(
                        new StorageCraftRecipePayload(recipe.id().identifier(), maximum));
            }
            // Returning null tells JEI the transfer is accepted.
            return null;
        }
    }
}
