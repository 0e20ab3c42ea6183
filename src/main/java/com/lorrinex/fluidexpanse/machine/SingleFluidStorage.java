/*
 * Holds a single fluid slot on NeoForge's FluidStacksResourceHandler, running a callback on every
 * content change and filtering resources with a predicate that accepts everything by default. The
 * accessors all read slot 0, and replaceWith sets that slot directly, clamped to capacity.
 * insertCommitted and extractCommitted each open a root transaction and commit only when some
 * fluid moved, returning the amount.
 */
package com.lorrinex.fluidexpanse.machine;

import java.util.function.Predicate;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class SingleFluidStorage extends FluidStacksResourceHandler {
    private final Runnable changed;
    private final Predicate<FluidResource> validator;

    public SingleFluidStorage(int capacity, Runnable changed) {
        this(capacity, changed, resource -> true);
    }

    public SingleFluidStorage(int capacity, Runnable changed, Predicate<FluidResource> validator) {
        super(1, capacity);
        this.changed = changed;
        this.validator = validator;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        // The index is ignored; the one predicate governs the single slot.
        return validator.test(resource);
    }

    @Override
    protected void onContentsChanged(int index, FluidStack previousContents) {
        // Forwards every change notice to the constructor's callback, whatever the previous
        // contents were.
        changed.run();
    }

    public FluidResource resource() {
        return getResource(0);
    }

    public int amount() {
        return getAmountAsInt(0);
    }

    public int capacity() {
        // Capacity is asked for the resource currently held.
        return getCapacityAsInt(0, resource());
    }

    public boolean isEmpty() {
        return amount() == 0;
    }

    public FluidStack copyStack() {
        return isEmpty() ? FluidStack.EMPTY : resource().toStack(amount());
    }

    public void replaceWith(FluidStack stack) {
        // An empty stack resets the slot to EMPTY with amount 0; otherwise the amount is clamped,
        // so 5000 into a 4000 capacity stores 4000.
        if (stack.isEmpty()) {
            set(0, FluidResource.EMPTY, 0);
        } else {
            set(0, FluidResource.of(stack), Math.min(stack.getAmount(), capacity));
        }
    }

    public int insertCommitted(FluidResource resource, int amount) {
        // An empty resource or non-positive amount returns 0 without opening a transaction.
        if (resource.isEmpty() || amount <= 0)
            return 0;

        try (Transaction transaction = Transaction.openRoot()) {
            int inserted = insert(0, resource, amount, transaction);
            // A zero result leaves the transaction uncommitted, so closing it at the end of the
            // try block aborts it.
            if (inserted > 0)
                transaction.commit();
            return inserted;
        }
    }

    public int extractCommitted(FluidResource resource, int amount) {
        if (resource.isEmpty() || amount <= 0)
            return 0;

        try (Transaction transaction = Transaction.openRoot()) {
            int extracted = extract(0, resource, amount, transaction);
            // As with insertion, nothing is committed when no fluid was extracted.
            if (extracted > 0)
                transaction.commit();
            return extracted;
        }
    }
}
