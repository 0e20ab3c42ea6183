package com.lorrinex.fluidexpanse.menu;

import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * A 3x3 crafting grid (slots 0 to 8), its result (slot 9), then the 36 player slots. A recipe
 * request fills the grid from the item storages on the six sides of the table.
 */
public final class StorageCraftingMenu extends AbstractContainerMenu {
    private static final int GRID_SLOTS = 9;
    private static final int RESULT_SLOT = 9;
    private static final int MACHINE_SLOTS = 10;
    /** How many crafts a maximum request fills at most, one item per grid slot each. */
    private static final int MAX_CRAFTS = 64;

    private final Player player;
    private final BlockPos tablePos;
    private final SimpleContainer grid = new SimpleContainer(GRID_SLOTS);
    private final SimpleContainer result = new SimpleContainer(1);

    public StorageCraftingMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, buffer.readBlockPos());
    }

    public StorageCraftingMenu(int containerId, Inventory inventory, BlockPos tablePos) {
        super(ModContent.STORAGE_CRAFTING_TABLE_MENU.get(), containerId);
        this.player = inventory.player;
        this.tablePos = tablePos;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                addSlot(new Slot(grid, column + row * 3, 30 + column * 18, 17 + row * 18));
            }
        }
        addSlot(new Slot(result, 0, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player taker, ItemStack stack) {
                // One item of every filled grid slot is used up per craft.
                for (int slot = 0; slot < GRID_SLOTS; slot++) {
                    if (!grid.getItem(slot).isEmpty()) grid.removeItem(slot, 1);
                }
                super.onTake(taker, stack);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        // The result is worked out on the server only; the client sees it through slot sync.
        grid.addListener(changed -> updateResult());
    }

    private void updateResult() {
        if (!(player.level() instanceof ServerLevel level)) return;
        CraftingInput input = CraftingInput.of(3, 3, grid.getItems());
        ItemStack crafted = level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(recipe -> recipe.value().assemble(input, level.registryAccess()))
                .orElse(ItemStack.EMPTY);
        result.setItem(0, crafted);
        broadcastChanges();
    }

    /**
     * Empties the grid into the player's inventory, then places the recipe's ingredients from the
     * storages beside the table: one craft, or as many as the storages and stack sizes allow when
     * maximum is set. A craft is only taken when every ingredient of it is found. Unknown or
     * non-crafting recipes leave the grid untouched.
     */
    public void populateFromAdjacent(ServerPlayer player, Identifier recipeId, boolean maximum) {
        ServerLevel level = player.level();
        Optional<CraftingRecipe> recipe = level.getServer().getRecipeManager()
                .byKey(ResourceKey.create(Registries.RECIPE, recipeId))
                .map(holder -> holder.value() instanceof CraftingRecipe crafting ? crafting : null);
        if (recipe.isEmpty()) return;
        List<Optional<Ingredient>> layout = layout(recipe.get());

        for (int slot = 0; slot < GRID_SLOTS; slot++) {
            ItemStack held = grid.removeItemNoUpdate(slot);
            if (!held.isEmpty()) player.getInventory().placeItemBackInInventory(held);
        }
        List<ResourceHandler<ItemResource>> storages = new ArrayList<>();
        for (Direction side : Direction.values()) {
            ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, tablePos.relative(side), side.getOpposite());
            if (handler != null) storages.add(handler);
        }

        int crafts = maximum ? MAX_CRAFTS : 1;
        for (int craft = 0; craft < crafts && takeOneCraft(layout, storages); craft++) {
        }
        grid.setChanged();
    }

    /** Moves one item per ingredient from the storages into the grid, all or nothing. */
    private boolean takeOneCraft(List<Optional<Ingredient>> layout, List<ResourceHandler<ItemResource>> storages) {
        ItemStack[] taken = new ItemStack[GRID_SLOTS];
        try (Transaction transaction = Transaction.openRoot()) {
            for (int slot = 0; slot < GRID_SLOTS; slot++) {
                Ingredient ingredient = layout.get(slot).orElse(null);
                if (ingredient == null) continue;
                ItemStack inGrid = grid.getItem(slot);
                if (!inGrid.isEmpty() && inGrid.getCount() >= inGrid.getMaxStackSize()) return false;
                taken[slot] = extractMatching(ingredient, inGrid, storages, transaction);
                if (taken[slot].isEmpty()) return false;
            }
            transaction.commit();
        }
        for (int slot = 0; slot < GRID_SLOTS; slot++) {
            if (taken[slot] == null) continue;
            ItemStack inGrid = grid.getItem(slot);
            if (inGrid.isEmpty()) {
                grid.setItem(slot, taken[slot]);
            } else {
                inGrid.grow(1);
            }
        }
        return true;
    }

    /** One matching item, the same kind as the grid slot already holds when it holds one. */
    private static ItemStack extractMatching(Ingredient ingredient, ItemStack inGrid,
            List<ResourceHandler<ItemResource>> storages, Transaction transaction) {
        for (ResourceHandler<ItemResource> storage : storages) {
            for (int index = 0; index < storage.size(); index++) {
                ItemResource resource = storage.getResource(index);
                if (resource.isEmpty() || !ingredient.test(resource.toStack())
                        || !inGrid.isEmpty() && !resource.matches(inGrid)) continue;
                if (storage.extract(index, resource, 1, transaction) == 1) return resource.toStack();
            }
        }
        return ItemStack.EMPTY;
    }

    /** The ingredient for each of the nine grid slots: a shaped pattern from the top left, else in order. */
    private static List<Optional<Ingredient>> layout(CraftingRecipe recipe) {
        List<Optional<Ingredient>> layout = new ArrayList<>();
        for (int slot = 0; slot < GRID_SLOTS; slot++) layout.add(Optional.empty());
        if (recipe instanceof ShapedRecipe shaped) {
            for (int row = 0; row < shaped.getHeight(); row++) {
                for (int column = 0; column < shaped.getWidth(); column++) {
                    layout.set(column + row * 3, shaped.getIngredients().get(column + row * shaped.getWidth()));
                }
            }
        } else {
            List<Ingredient> ingredients = recipe.placementInfo().ingredients();
            for (int slot = 0; slot < Math.min(GRID_SLOTS, ingredients.size()); slot++) {
                layout.set(slot, Optional.of(ingredients.get(slot)));
            }
        }
        return layout;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Whatever is left in the grid goes back to the player, as with the vanilla table.
        if (!player.level().isClientSide()) {
            for (int slot = 0; slot < GRID_SLOTS; slot++) {
                ItemStack held = grid.removeItemNoUpdate(slot);
                if (!held.isEmpty()) player.getInventory().placeItemBackInInventory(held);
            }
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return player.level().getBlockState(tablePos).is(ModContent.STORAGE_CRAFTING_TABLE.get())
                && player.distanceToSqr(tablePos.getCenter()) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack source = slot.getItem();
        ItemStack copy = source.copy();
        if (index < MACHINE_SLOTS) {
            if (!moveItemStackTo(source, MACHINE_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(source, 0, GRID_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (source.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Taking the result uses up the grid and works out the next result, which stays in the slot.
        if (index == RESULT_SLOT) slot.onTake(player, copy);
        return copy;
    }
}
