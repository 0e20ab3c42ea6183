// Stand-in for JEI's IRecipeType: an id naming a kind of recipe JEI shows, with the recipe class.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;

public interface IRecipeType<T> {
    Identifier getUid();

    Class<? extends T> getRecipeClass();

    @SuppressWarnings("unchecked")
    static <T> IRecipeType<T> create(Identifier uid, Class<?> recipeClass) {
        record Simple<T>(Identifier getUid, Class<? extends T> getRecipeClass) implements IRecipeType<T> {
        }
        return new Simple<>(uid, (Class<? extends T>) recipeClass);
    }
}
