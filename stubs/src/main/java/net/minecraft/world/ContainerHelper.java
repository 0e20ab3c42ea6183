// Stand-in for Minecraft's ContainerHelper: slot removal helpers and saving/loading item lists.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    public static final String TAG_ITEMS = "Items";

    public static ItemStack removeItem(List<ItemStack> stacks, int slot, int amount) {
        return slot >= 0 && slot < stacks.size() && !stacks.get(slot).isEmpty() && amount > 0
                ? stacks.get(slot).split(amount)
                : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> stacks, int slot) {
        if (slot < 0 || slot >= stacks.size()) return ItemStack.EMPTY;
        ItemStack stack = stacks.get(slot);
        stacks.set(slot, ItemStack.EMPTY);
        return stack;
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        saveAllItems(output, items, true);
    }

    /** Writes each non-empty slot as {Slot, item}; with alwaysPutTag false an all-empty list writes nothing. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean alwaysPutTag) {
        ValueOutput.ValueOutputList list = output.childrenList(TAG_ITEMS);
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                // Each entry nests the stack under "item" beside an int Slot; Minecraft writes
                // ItemStackWithSlot entries instead, with Slot as a byte and the stack's own
                // fields inline.
                ValueOutput entry = list.addChild();
                entry.putInt("Slot", slot);
                entry.store("item", ItemStack.CODEC, stack);
            }
        }
        if (list.isEmpty() && !alwaysPutTag) {
            output.discard(TAG_ITEMS);
        }
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (ValueInput entry : input.childrenListOrEmpty(TAG_ITEMS)) {
            int slot = entry.getIntOr("Slot", -1);
            if (slot >= 0 && slot < items.size()) {
                items.set(slot, entry.read("item", ItemStack.CODEC).orElse(ItemStack.EMPTY));
            }
        }
    }
}
