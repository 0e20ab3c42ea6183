// Stand-in for NeoForge's BucketResourceHandler: a bucket item as a one-slot, 1000 mB fluid handler that swaps the item.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class BucketResourceHandler implements ResourceHandler<FluidResource> {
    public static final int BUCKET_VOLUME = 1000;

    private final ItemAccess access;

    public BucketResourceHandler(ItemAccess access) {
        this.access = access;
    }

    private Fluid heldFluid() {
        Item item = access.getResource().getItem();
        return item instanceof BucketItem bucket ? bucket.getContent() : Fluids.EMPTY;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public FluidResource getResource(int index) {
        return FluidResource.of(heldFluid());
    }

    @Override
    public long getAmountAsLong(int index) {
        return heldFluid() == Fluids.EMPTY || access.getAmount() <= 0 ? 0 : BUCKET_VOLUME;
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        return BUCKET_VOLUME;
    }

    /** Only fluids that have their own filled bucket fit. */
    @Override
    public boolean isValid(int index, FluidResource resource) {
        return !resource.isEmpty() && resource.getFluid().getBucket() instanceof BucketItem filled
                && filled.getContent() == resource.getFluid();
    }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        if (amount < BUCKET_VOLUME || !isValid(index, resource) || heldFluid() != Fluids.EMPTY
                || !access.getResource().is(Items.BUCKET)) {
            return 0;
        }
        ItemResource filled = ItemResource.of(resource.getFluid().getBucket());
        return access.exchange(filled, 1, transaction) == 1 ? BUCKET_VOLUME : 0;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        Fluid held = heldFluid();
        if (amount < BUCKET_VOLUME || held == Fluids.EMPTY || resource.getFluid() != held) {
            return 0;
        }
        return access.exchange(ItemResource.of(Items.BUCKET), 1, transaction) == 1 ? BUCKET_VOLUME : 0;
    }
}
