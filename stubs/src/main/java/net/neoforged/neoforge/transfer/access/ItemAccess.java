// Stand-in for NeoForge's ItemAccess: the place an item stack lives (e.g. a handler slot), so item capabilities can change it.
package net.neoforged.neoforge.transfer.access;

import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import org.jspecify.annotations.Nullable;

public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    int insert(ItemResource resource, int amount, TransactionContext transaction);

    int extract(ItemResource resource, int amount, TransactionContext transaction);

    /**
     * Swaps amount of the current item for the same amount of another: all or nothing; returns the amount swapped.
     */
    default int exchange(ItemResource newResource, int amount, TransactionContext transaction) {
        ItemResource current = getResource();
        if (current.isEmpty() || amount <= 0) {
            return 0;
        }
        try (Transaction swap = Transaction.open(transaction)) {
            int extracted = extract(current, amount, swap);
            if (extracted != amount) {
                return 0;
            }
            if (insert(newResource, amount, swap) != amount) {
                return 0;
            }
            swap.commit();
            return amount;
        }
    }

    /** The capability of the item held here, with this access as its context. */
    default <T> @Nullable T getCapability(ItemCapability<T, ItemAccess> capability) {
        ItemResource resource = getResource();
        if (resource.isEmpty() || getAmount() <= 0) {
            return null;
        }
        return capability.getCapability(resource.toStack(getAmount()), this);
    }

    /** A view of a single item of this access; exchanges then swap one item at a time. */
    default ItemAccess oneByOne() {
        ItemAccess whole = this;
        return new ItemAccess() {
            @Override
            public ItemResource getResource() {
                return whole.getResource();
            }

            @Override
            public int getAmount() {
                return Math.min(1, whole.getAmount());
            }

            @Override
            public int insert(ItemResource resource, int amount, TransactionContext transaction) {
                return whole.insert(resource, Math.min(1, amount), transaction);
            }

            @Override
            public int extract(ItemResource resource, int amount, TransactionContext transaction) {
                return whole.extract(resource, Math.min(1, amount), transaction);
            }
        };
    }

    /** The stack in one slot of a handler; items go in and out of that slot only. */
    static ItemAccess forHandlerIndexStrict(ResourceHandler<ItemResource> handler, int index) {
        return new ItemAccess() {
            @Override
            public ItemResource getResource() {
                return handler.getResource(index);
            }

            @Override
            public int getAmount() {
                return handler.getAmountAsInt(index);
            }

            @Override
            public int insert(ItemResource resource, int amount, TransactionContext transaction) {
                return handler.insert(index, resource, amount, transaction);
            }

            @Override
            public int extract(ItemResource resource, int amount, TransactionContext transaction) {
                return handler.extract(index, resource, amount, transaction);
            }
        };
    }
}
