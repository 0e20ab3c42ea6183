// Stand-in for Minecraft's PlacementInfo: the ingredients a recipe book or JEI must place, or "impossible".
package net.minecraft.world.item.crafting;

import java.util.List;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), true);

    private final List<Ingredient> ingredients;
    private final boolean impossibleToPlace;

    private PlacementInfo(List<Ingredient> ingredients, boolean impossibleToPlace) {
        this.ingredients = ingredients;
        this.impossibleToPlace = impossibleToPlace;
    }

    /** Impossible when there are no ingredients or one of them accepts no item. */
    public static PlacementInfo create(List<Ingredient> ingredients) {
        boolean impossible = ingredients.isEmpty() || ingredients.stream().anyMatch(Ingredient::isEmpty);
        return impossible ? NOT_PLACEABLE : new PlacementInfo(List.copyOf(ingredients), false);
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }

    public boolean isImpossibleToPlace() {
        return impossibleToPlace;
    }
}
