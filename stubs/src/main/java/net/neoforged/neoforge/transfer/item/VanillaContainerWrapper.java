// Stand-in for NeoForge's VanillaContainerWrapper: a Container's slots seen as a transactional item handler.
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class VanillaContainerWrapper implements ResourceHandler<ItemResource> {
    private static final Map<Container, VanillaContainerWrapper> WRAPPERS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Container container;
    private final List<SlotJournal> journals = new ArrayList<>();

    protected VanillaContainerWrapper(Container container) {
        this.container = container;
    }

    /** One wrapper per container, so all changes to a slot share one journal. */
    public static ResourceHandler<ItemResource> of(Container container) {
        return WRAPPERS.computeIfAbsent(container, VanillaContainerWrapper::new);
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return container.getItem(index).getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        if (resource.isEmpty()) {
            return container.getMaxStackSize();
        }
        return Math.min(container.getMaxStackSize(), resource.getMaxStackSize());
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return !resource.isEmpty() && container.canPlaceItem(index, resource.toStack());
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0 || index < 0 || index >= size()) {
            return 0;
        }
        ItemStack current = container.getItem(index);
        if (!current.isEmpty() && !resource.matches(current)) {
            return 0;
        }
        if (current.isEmpty() && !isValid(index, resource)) {
            return 0;
        }
        int space = getCapacityAsInt(index, resource) - current.getCount();
        int inserted = Math.min(amount, space);
        if (inserted <= 0) {
            return 0;
        }
        journal(index).updateSnapshots(transaction);
        container.setItem(index, resource.toStack(current.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0 || index < 0 || index >= size()) {
            return 0;
        }
        ItemStack current = container.getItem(index);
        if (current.isEmpty() || !resource.matches(current)) {
            return 0;
        }
        int extracted = Math.min(amount, current.getCount());
        journal(index).updateSnapshots(transaction);
        container.setItem(index, resource.toStack(current.getCount() - extracted));
        return extracted;
    }

    private SlotJournal journal(int index) {
        while (journals.size() <= index) {
            journals.add(new SlotJournal(journals.size()));
        }
        return journals.get(index);
    }

    private final class SlotJournal extends SnapshotJournal<ItemStack> {
        private final int index;

        private SlotJournal(int index) {
            this.index = index;
        }

        @Override
        protected ItemStack createSnapshot() {
            return container.getItem(index).copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            container.setItem(index, snapshot);
        }

        @Override
        protected void onRootCommit(ItemStack originalState) {
            container.setChanged();
        }
    }
}
