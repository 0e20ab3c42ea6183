// Stand-in for Minecraft's RecipeManager: the server's recipes by id, with lookup by type and input.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new LinkedHashMap<>();

    public void add(RecipeHolder<?> holder) {
        byKey.put(holder.id(), holder);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(byKey.get(key));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : byKey.values()) {
            if (holder.value().getType() == type) {
                out.add((RecipeHolder<T>) holder);
            }
        }
        return out;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }

    /** A few real vanilla crafting recipes (those whose items exist in the stand-in). */
    public static RecipeManager vanilla() {
        RecipeManager manager = new RecipeManager();
        // These recipes accept only the one named item, whereas Minecraft's use tags: any planks
        // for the crafting table, stick and chest, coal or charcoal for the torch, and any oak log
        // or wood for the planks.
        shaped(manager, "crafting_table", 2, 2, new String[] {"oak_planks", "oak_planks", "oak_planks", "oak_planks"}, "crafting_table", 1);
        shaped(manager, "stick", 1, 2, new String[] {"oak_planks", "oak_planks"}, "stick", 4);
        shaped(manager, "chest", 3, 3, new String[] {
                "oak_planks", "oak_planks", "oak_planks",
                "oak_planks", null, "oak_planks",
                "oak_planks", "oak_planks", "oak_planks"}, "chest", 1);
        shaped(manager, "torch", 1, 2, new String[] {"coal", "stick"}, "torch", 4);
        shapeless(manager, "oak_planks", List.of("oak_log"), "oak_planks", 4);
        shapeless(manager, "bone_meal", List.of("bone"), "bone_meal", 3);
        return manager;
    }

    private static Optional<Item> item(String path) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace(path));
    }

    private static ResourceKey<Recipe<?>> key(String name) {
        return ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(name));
    }

    private static void shaped(RecipeManager manager, String name, int width, int height, String[] cells, String result, int count) {
        List<Optional<Ingredient>> pattern = new ArrayList<>();
        for (String cell : cells) {
            if (cell == null) {
                pattern.add(Optional.empty());
            } else {
                Optional<Item> item = item(cell);
                if (item.isEmpty()) {
                    return;
                }
                pattern.add(Optional.of(Ingredient.of(item.get())));
            }
        }
        item(result).ifPresent(out -> manager.add(new RecipeHolder<>(key(name),
                new ShapedRecipe(width, height, pattern, new ItemStack(out, count)))));
    }

    private static void shapeless(RecipeManager manager, String name, List<String> inputs, String result, int count) {
        List<Ingredient> ingredients = new ArrayList<>();
        for (String input : inputs) {
            Optional<Item> item = item(input);
            if (item.isEmpty()) {
                return;
            }
            ingredients.add(Ingredient.of(item.get()));
        }
        item(result).ifPresent(out -> manager.add(new RecipeHolder<>(key(name),
                new ShapelessRecipe(ingredients, new ItemStack(out, count)))));
    }
}
