// Stand-in for NeoForge's Transaction: nested transactions; closing one without commit() undoes its changes.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<@Nullable Transaction> CURRENT = new ThreadLocal<>();

    private final @Nullable Transaction parent;
    private final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean open = true;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public static Transaction openRoot() {
        if (CURRENT.get() != null) {
            throw new IllegalStateException("A root transaction cannot be opened while another transaction is open");
        }
        Transaction root = new Transaction(null);
        CURRENT.set(root);
        return root;
    }

    /** Opens a nested transaction of the given one, or a root transaction when it is null. */
    public static Transaction open(@Nullable TransactionContext parent) {
        if (parent == null) {
            return openRoot();
        }
        Transaction outer = checkCurrent(parent);
        Transaction nested = new Transaction(outer);
        CURRENT.set(nested);
        return nested;
    }

    static Transaction checkCurrent(TransactionContext context) {
        if (!(context instanceof Transaction tx) || !tx.open) {
            throw new IllegalStateException("Transaction is not open");
        }
        if (CURRENT.get() != tx) {
            throw new IllegalStateException("Only the innermost open transaction can be used");
        }
        return tx;
    }

    @Override
    public int depth() {
        return depth;
    }

    Transaction parent() {
        if (parent == null) {
            throw new IllegalStateException("The root transaction has no parent");
        }
        return parent;
    }

    void enlist(SnapshotJournal<?> journal) {
        journals.add(journal);
    }

    /** Keeps the changes (handing them to the parent) and closes this transaction. */
    public void commit() {
        finish(true);
    }

    @Override
    public void close() {
        if (open) {
            finish(false);
        }
    }

    private void finish(boolean commit) {
        checkCurrent(this);
        open = false;
        try {
            if (commit) {
                for (SnapshotJournal<?> journal : journals) {
                    journal.commit(this);
                }
            } else {
                for (int i = journals.size() - 1; i >= 0; i--) {
                    journals.get(i).abort(depth);
                }
            }
        } finally {
            journals.clear();
            CURRENT.set(parent);
        }
    }
}
