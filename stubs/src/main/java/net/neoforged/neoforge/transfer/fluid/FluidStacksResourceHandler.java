// Stand-in for NeoForge's FluidStacksResourceHandler: a fixed number of fluid slots with one capacity, transactional.
package net.neoforged.neoforge.transfer.fluid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class FluidStacksResourceHandler implements ResourceHandler<FluidResource> {
    private static final String FLUIDS_KEY = "fluids";

    protected final int capacity;
    protected final List<FluidStack> stacks;
    private final List<SlotJournal> journals;

    public FluidStacksResourceHandler(int size, int capacity) {
        this.capacity = capacity;
        this.stacks = new ArrayList<>(size);
        this.journals = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            stacks.add(FluidStack.EMPTY);
            journals.add(new SlotJournal(index));
        }
    }

    @Override
    public int size() {
        return stacks.size();
    }

    @Override
    public FluidResource getResource(int index) {
        return FluidResource.of(stacks.get(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return stacks.get(index).getAmount();
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        Objects.checkIndex(index, size());
        return capacity;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        return true;
    }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, size());
        if (resource.isEmpty() || amount <= 0 || !isValid(index, resource)) {
            return 0;
        }
        FluidStack current = stacks.get(index);
        if (!current.isEmpty() && !resource.matches(current)) {
            return 0;
        }
        int space = getCapacityAsInt(index, resource) - current.getAmount();
        int inserted = Math.min(amount, space);
        if (inserted <= 0) {
            return 0;
        }
        journals.get(index).updateSnapshots(transaction);
        stacks.set(index, resource.toStack(current.getAmount() + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, size());
        FluidStack current = stacks.get(index);
        if (resource.isEmpty() || amount <= 0 || current.isEmpty() || !resource.matches(current)) {
            return 0;
        }
        int extracted = Math.min(amount, current.getAmount());
        journals.get(index).updateSnapshots(transaction);
        stacks.set(index, resource.toStack(current.getAmount() - extracted));
        return extracted;
    }

    /** Replaces the slot outside any transaction and reports the change. */
    public void set(int index, FluidResource resource, int amount) {
        FluidStack previous = stacks.get(index);
        stacks.set(index, resource.toStack(amount));
        onContentsChanged(index, previous);
    }

    /** Called after a change to a slot is final (set, or a committed root transaction). */
    protected void onContentsChanged(int index, FluidStack previousContents) {
    }

    public void serialize(ValueOutput output) {
        output.store(FLUIDS_KEY, FluidStack.OPTIONAL_CODEC.listOf(), List.copyOf(stacks));
    }

    public void deserialize(ValueInput input) {
        List<FluidStack> read = input.read(FLUIDS_KEY, FluidStack.OPTIONAL_CODEC.listOf()).orElse(List.of());
        for (int index = 0; index < size(); index++) {
            stacks.set(index, index < read.size() ? read.get(index) : FluidStack.EMPTY);
        }
    }

    private final class SlotJournal extends SnapshotJournal<FluidStack> {
        private final int index;

        private SlotJournal(int index) {
            this.index = index;
        }

        @Override
        protected FluidStack createSnapshot() {
            return stacks.get(index).copy();
        }

        @Override
        protected void revertToSnapshot(FluidStack snapshot) {
            stacks.set(index, snapshot);
        }

        @Override
        protected void onRootCommit(FluidStack originalState) {
            if (!FluidStack.matches(originalState, stacks.get(index))) {
                onContentsChanged(index, originalState);
            }
        }
    }
}
