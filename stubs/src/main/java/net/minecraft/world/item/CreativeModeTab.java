// Stand-in for Minecraft's CreativeModeTab: a named tab holding the stacks its contents event gave it.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;
    private final List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public Collection<ItemStack> getDisplayItems() {
        return Collections.unmodifiableList(displayItems);
    }

    /** Replaces the tab's contents, e.g. with what BuildCreativeModeTabContentsEvent collected. */
    public void setDisplayItems(Collection<ItemStack> items) {
        displayItems.clear();
        items.forEach(stack -> displayItems.add(stack.copy()));
    }

    public boolean contains(ItemStack stack) {
        return displayItems.stream().anyMatch(shown -> ItemStack.isSameItemSameComponents(shown, stack));
    }
}
