// Stand-in for NeoForge's ResourceHandlerUtil: moves resources between two handlers, all or nothing per step.
package net.neoforged.neoforge.transfer;

import java.util.function.Predicate;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import org.jspecify.annotations.Nullable;

/**
 * Moves resources from one handler to another, index by index, keeping each step all or nothing
 * under nested transactions.
 */
public final class ResourceHandlerUtil {
    /** Moves up to amount of matching resources, inserting in index order; returns the amount moved. */
    public static <T extends Resource> int move(@Nullable ResourceHandler<T> from, @Nullable ResourceHandler<T> to,
            Predicate<T> filter, int amount, @Nullable TransactionContext transaction) {
        return move(from, to, filter, amount, transaction, false);
    }

    /** Like move, but fills indices already holding the resource before empty ones. */
    public static <T extends Resource> int moveStacking(@Nullable ResourceHandler<T> from, @Nullable ResourceHandler<T> to,
            Predicate<T> filter, int amount, @Nullable TransactionContext transaction) {
        return move(from, to, filter, amount, transaction, true);
    }

    /** Inserts into indices that already hold the resource first, then anywhere. */
    public static <T extends Resource> int insertStacking(ResourceHandler<T> handler, T resource, int amount,
            TransactionContext transaction) {
        int inserted = 0;
        for (int index = 0; index < handler.size() && inserted < amount; index++) {
            if (resource.equals(handler.getResource(index)) && handler.getAmountAsLong(index) > 0) {
                inserted += handler.insert(index, resource, amount - inserted, transaction);
            }
        }
        if (inserted < amount) {
            inserted += handler.insert(resource, amount - inserted, transaction);
        }
        return inserted;
    }

    public static boolean isEmpty(ResourceHandler<?> handler) {
        for (int index = 0; index < handler.size(); index++) {
            if (handler.getAmountAsLong(index) > 0 && !handler.getResource(index).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static <T extends Resource> int move(@Nullable ResourceHandler<T> from, @Nullable ResourceHandler<T> to,
            Predicate<T> filter, int amount, @Nullable TransactionContext transaction, boolean stacking) {
        if (from == null || to == null || amount <= 0) {
            return 0;
        }
        int moved = 0;
        try (Transaction outer = Transaction.open(transaction)) {
            for (int index = 0; index < from.size() && moved < amount; index++) {
                T resource = from.getResource(index);
                if (resource.isEmpty() || from.getAmountAsLong(index) <= 0 || !filter.test(resource)) {
                    continue;
                }
                int available;
                try (Transaction probe = Transaction.open(outer)) {
                    available = from.extract(index, resource, amount - moved, probe);
                }
                if (available <= 0) {
                    continue;
                }
                try (Transaction step = Transaction.open(outer)) {
                    int inserted = stacking ? insertStacking(to, resource, available, step) : to.insert(resource, available, step);
                    if (inserted <= 0) {
                        continue;
                    }
                    int extracted = from.extract(index, resource, inserted, step);
                    if (extracted == inserted) {
                        step.commit();
                        moved += inserted;
                    }
                }
            }
            outer.commit();
        }
        return moved;
    }
}
