// Stand-in for NeoForge's SnapshotJournal: keeps one snapshot per open transaction level so changes can be undone.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public abstract class SnapshotJournal<T> {
    private final List<@Nullable T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    protected void releaseSnapshot(T snapshot) {
    }

    /** Called once the outermost transaction commits, with the state from before its first change. */
    protected void onRootCommit(T originalState) {
    }

    /** Call before changing state under the transaction: the first call per level saves a snapshot. */
    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = Transaction.checkCurrent(transaction);
        int depth = tx.depth();
        while (snapshots.size() <= depth) {
            snapshots.add(null);
        }
        if (snapshots.get(depth) == null) {
            snapshots.set(depth, createSnapshot());
            tx.enlist(this);
        }
    }

    void abort(int depth) {
        T snapshot = snapshots.set(depth, null);
        if (snapshot != null) {
            revertToSnapshot(snapshot);
            releaseSnapshot(snapshot);
        }
    }

    /** Hands the snapshot to the parent level, or finishes it at the root. */
    void commit(Transaction transaction) {
        int depth = transaction.depth();
        T snapshot = snapshots.set(depth, null);
        if (snapshot == null) {
            return;
        }
        if (depth == 0) {
            onRootCommit(snapshot);
            releaseSnapshot(snapshot);
            return;
        }
        if (snapshots.get(depth - 1) == null) {
            snapshots.set(depth - 1, snapshot);
            transaction.parent().enlist(this);
        } else {
            releaseSnapshot(snapshot);
        }
    }
}
