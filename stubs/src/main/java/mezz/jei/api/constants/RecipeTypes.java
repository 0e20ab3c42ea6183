// Stand-in for JEI's RecipeTypes: the vanilla recipe categories JEI knows.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    /**
     * Only crafting is defined here; JEI's RecipeTypes also has smelting and others.
     */
    public static final IRecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            IRecipeType.create(Identifier.withDefaultNamespace("crafting"), RecipeHolder.class);

    private RecipeTypes() {
    }
}
