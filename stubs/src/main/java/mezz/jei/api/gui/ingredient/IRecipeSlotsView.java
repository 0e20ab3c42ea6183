// Stand-in for JEI's IRecipeSlotsView: the stacks shown in a recipe's slots.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotsView {
    /** One entry per recipe slot: the stacks that slot shows (empty for an empty slot). */
    List<List<ItemStack>> getSlotStacks();
}
