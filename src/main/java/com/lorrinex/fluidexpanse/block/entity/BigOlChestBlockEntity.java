/*
 * Keeps one flat list of PAGES * PAGE_SIZE item slots, which the base container class reads and
 * writes through getItems and setItems. The list is saved to and loaded from the block's tag. It
 * is also copied into the big_ol_chest_contents data component when the block's item is made, and
 * read back from that component when a placed item carries one, so the contents move between block
 * and item. Opening the menu builds a BigOlChestMenu over this container and sends the block
 * position to the client.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.machine.BigOlChestContents;
import com.lorrinex.fluidexpanse.menu.BigOlChestMenu;
import com.lorrinex.fluidexpanse.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * PAGES pages of 54 slots. The contents travel with the item through big_ol_chest_contents, so
 * breaking the chest spills nothing: the dropped chest carries everything.
 */
public final class BigOlChestBlockEntity extends BaseContainerBlockEntity {
    public static final int PAGES = 32;
    public static final int PAGE_SIZE = 54;
    /**
     * 32 pages of 54 slots give 1728 slots, all held in one list.
     */
    public static final int SIZE = PAGES * PAGE_SIZE;
    private static final String ITEMS_KEY = "Items";

    /**
     * The list object is replaced, not cleared, by loadAdditional and by setItems.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    public BigOlChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.BIG_OL_CHEST_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    /** Items that may not go inside other containers' items (such as another full chest) stay out. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // The slot index is ignored, so the same rule holds for all 1728 slots.
        return stack.getItem().canFitInsideContainerItems();
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.fluidexpanse.big_ol_chest");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new BigOlChestMenu(containerId, inventory, this);
    }

    @Override
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // The only extra data sent with the menu-open packet is the block position.
        buffer.writeBlockPos(this.worldPosition);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh all-empty list is made first, so slots missing from the saved data end up empty
        // instead of keeping stacks from before the load.
        this.items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, this.items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Calling super first keeps the base data. The Items entry written here is the one
        // removeComponentsFromTag later discards.
        ContainerHelper.saveAllItems(output, this.items);
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        // When the item has no contents component, EMPTY is used. Either way, the component's
        // copyInto is handed this chest's existing list.
        components.getOrDefault(ModContent.BIG_OL_CHEST_CONTENTS.get(), BigOlChestContents.EMPTY).copyInto(this.items);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // The component is built from the current list, so the item made from this block carries
        // whatever the slots hold at that moment.
        components.set(ModContent.BIG_OL_CHEST_CONTENTS.get(), BigOlChestContents.fromItems(this.items));
    }

    @Override
    public void removeComponentsFromTag(ValueOutput output) {
        super.removeComponentsFromTag(output);
        // The contents travel in the component, so the tag does not store them twice.
        output.discard(ITEMS_KEY);
    }

    /** Empty on purpose: the dropped chest item carries the contents, so nothing spills. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }
}
