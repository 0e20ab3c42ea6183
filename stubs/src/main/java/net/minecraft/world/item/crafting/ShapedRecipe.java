// Stand-in for Minecraft's ShapedRecipe: a pattern of ingredients (empty cells allowed) that may sit anywhere on the grid, mirrored too.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> pattern;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, List<Optional<Ingredient>> pattern, ItemStack result) {
        if (pattern.size() != width * height) {
            throw new IllegalArgumentException("Pattern needs " + width * height + " cells");
        }
        this.width = width;
        this.height = height;
        this.pattern = List.copyOf(pattern);
        this.result = result.copy();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Optional<Ingredient>> getIngredients() {
        return pattern;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The pattern is slid over every offset because this stub's input is not trimmed;
        // Minecraft compares its trimmed input against the pattern in place, plain and mirrored,
        // after checking the ingredient count.
        for (int dx = 0; dx <= input.width() - width; dx++) {
            for (int dy = 0; dy <= input.height() - height; dy++) {
                if (matchesAt(input, dx, dy, false) || matchesAt(input, dx, dy, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingInput input, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx;
                int py = y - dy;
                Optional<Ingredient> cell = Optional.empty();
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    cell = pattern.get((mirrored ? width - 1 - px : px) + py * width);
                }
                ItemStack stack = input.getItem(x, y);
                if (cell.isPresent() ? !cell.get().test(stack) : !stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public PlacementInfo placementInfo() {
        List<Ingredient> ingredients = new ArrayList<>();
        pattern.forEach(cell -> cell.ifPresent(ingredients::add));
        return PlacementInfo.create(ingredients);
    }
}
