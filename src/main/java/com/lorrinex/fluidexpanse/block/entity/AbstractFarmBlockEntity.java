/*
 * Base for block entities that run a periodic farming job and keep its output in a 54-slot
 * chest-style inventory that is saved with the block. Subclasses implement tickFarm, which the
 * static serverTick calls only on the server. Output goes through insert, which first tops up
 * matching slots inside storage items held in the inventory, within a transaction, and only then
 * spreads the rest over the plain slots. canAcceptAll dry-runs the same path on copies, so callers
 * such as replaceWithDrops can check for room before changing the world and then call acceptAll.
 */
package com.lorrinex.fluidexpanse.block.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public abstract class AbstractFarmBlockEntity extends BaseContainerBlockEntity {
    public static final int INVENTORY_SIZE = 54;
    /**
     * Live slot contents, replaced wholesale by setItems and loadAdditional, so other code should
     * not keep a reference to this list.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);

    protected AbstractFarmBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Fits the shape of a block ticker; on a client level it does nothing, so tickFarm only ever
     * receives a ServerLevel.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFarmBlockEntity farm) {
        if (level instanceof ServerLevel serverLevel) {
            farm.tickFarm(serverLevel);
        }
    }

    protected abstract void tickFarm(ServerLevel level);

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        // Six rows of nine slots match the 54 slots exactly; changing INVENTORY_SIZE would need a
        // different menu.
        return ChestMenu.sixRows(containerId, inventory, this);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh empty list is made before loading, so slots absent from the saved data come out
        // empty instead of keeping old stacks.
        this.items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, this.items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, this.items);
    }

    protected boolean canAcceptAll(List<ItemStack> drops) {
        // Every stack is copied so the dry run can grow and fill slots without touching the real
        // inventory.
        NonNullList<ItemStack> simulated = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            simulated.set(slot, this.items.get(slot).copy());
        }

        // The transaction is never committed, so pocket storage inserts are only simulated.
        try (Transaction transaction = Transaction.openRoot()) {
            for (ItemStack drop : drops) {
                ItemStack remainder = drop.copy();
                // All drops share one transaction, so pocket room taken by earlier drops counts
                // against later ones; whatever the pockets cannot take must fit the copied slots.
                remainder.shrink(insertIntoPocketStorages(remainder, transaction));
                // One drop that does not fit fails the whole list, so callers get all or nothing.
                if (!insertInto(simulated, remainder).isEmpty()) return false;
            }
        }

        return true;
    }

    /**
     * Remainders from insert are ignored here, so callers check canAcceptAll beforehand, as
     * replaceWithDrops does.
     */
    protected void acceptAll(List<ItemStack> drops) {
        for (ItemStack drop : drops) insert(drop);
    }

    /**
     * Returns what did not fit as a new stack and leaves the caller's stack unchanged. Pocket
     * inserts are committed only if something went in; the rest then goes through insertInto on
     * the live slots.
     */
    protected ItemStack insert(ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack remainder = stack.copy();
        try (Transaction transaction = Transaction.openRoot()) {
            int inserted = insertIntoPocketStorages(remainder, transaction);
            if (inserted > 0) {
                remainder.shrink(inserted);
                transaction.commit();
            }
        }
        remainder = insertInto(this.items, remainder);
        // Marks the block entity dirty only when at least one item moved, so a full inventory does
        // not trigger a save.
        if (remainder.getCount() != stack.getCount()) setChanged();
        return remainder;
    }

    public ItemStack store(ItemStack stack) {
        return insert(stack);
    }

    public boolean canStoreAll(List<ItemStack> stacks) {
        return canAcceptAll(stacks);
    }

    /**
     * True when any slot is empty or below its max stack size, or a storage item has room. It is a
     * cheap hint, not proof that a given stack fits.
     */
    public boolean hasOutputSpace() {
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            ItemStack stack = this.items.get(slot);
            if (stack.isEmpty() || stack.getCount() < stack.getMaxStackSize()) {
                return true;
            }
        }

        return hasPocketStorageSpace();
    }

    /**
     * Stricter than hasOutputSpace for plain slots, since a partly filled slot does not count, but
     * room in storage items still does.
     */
    public boolean hasEmptySlot() {
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            if (this.items.get(slot).isEmpty()) {
                return true;
            }
        }

        return hasPocketStorageSpace();
    }

    protected void collectLooseItems(ServerLevel level, AABB area) {
        // Only living item entities are taken, so ones already discarded are skipped.
        for (ItemEntity itemEntity : level.getEntitiesOfClass(ItemEntity.class, area, Entity::isAlive)) {
            ItemStack original = itemEntity.getItem();
            ItemStack remainder = insert(original);
            // Nothing fit, so the entity is left as it was.
            if (remainder.getCount() == original.getCount()) {
                continue;
            }

            // A fully absorbed entity is removed, while a partly absorbed one keeps only the
            // remainder; for example, if 40 of 64 fit, 24 stay on the ground.
            if (remainder.isEmpty()) {
                itemEntity.discard();
            } else {
                itemEntity.setItem(remainder);
            }
        }
    }

    /**
     * Returns false and changes nothing when the drops, rolled with the given tool and no breaking
     * entity, would not fit, or when setBlock fails.
     */
    protected boolean replaceWithDrops(ServerLevel level, BlockPos pos, BlockState replacement, ItemStack tool) {
        BlockState state = level.getBlockState(pos);
        List<ItemStack> drops = Block.getDrops(state, level, pos, level.getBlockEntity(pos), null, tool);
        if (!canAcceptAll(drops)) {
            return false;
        }
        // UPDATE_SUPPRESS_DROPS keeps the old block from spilling items itself, since its drops
        // were already rolled above and go into the inventory.
        if (!level.setBlock(pos, replacement, Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS)) {
            return false;
        }

        // Inserted only after the block has changed, so a failed setBlock never yields items for a
        // block that is still there.
        acceptAll(drops);
        return true;
    }

    protected ItemStack inventoryStack(int slot) {
        // Returns the live stack, not a copy, so changing it changes the inventory without calling
        // setChanged.
        return this.items.get(slot);
    }

    /**
     * Returns how many items went into storage items but does not shrink the stack; the caller
     * shrinks it and decides whether to commit.
     */
    private int insertIntoPocketStorages(ItemStack stack, TransactionContext transaction) {
        if (stack.isEmpty()) return 0;
        ItemResource wanted = ItemResource.of(stack);
        int inserted = 0;
        ResourceHandler<ItemResource> inventory = VanillaContainerWrapper.of(this);
        // Stops early once the whole count has been placed.
        for (int slot = 0; slot < INVENTORY_SIZE && inserted < stack.getCount(); slot++) {
            ItemStack pocket = this.items.get(slot);
            if (!isPocketStorage(pocket)) continue;
            // Strict access to this slot, viewed one item at a time, yields the storage item's
            // handler, or null for items without one, which are skipped.
            ItemAccess access = ItemAccess.forHandlerIndexStrict(inventory, slot).oneByOne();
            ResourceHandler<ItemResource> handler = access.getCapability(Capabilities.Item.ITEM);
            if (handler == null) continue;
            // Only tops up slots that already hold the same resource.
            for (int pocketSlot = 0; pocketSlot < handler.size() && inserted < stack.getCount(); pocketSlot++) {
                if (wanted.equals(handler.getResource(pocketSlot))) {
                    // Asks only for what is still missing; for example, with a count of 20 and 12
                    // already placed, it requests 8.
                    inserted += handler.insert(pocketSlot, wanted, stack.getCount() - inserted, transaction);
                }
            }
        }
        return inserted;
    }

    private boolean hasPocketStorageSpace() {
        ResourceHandler<ItemResource> inventory = VanillaContainerWrapper.of(this);
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            ItemStack pocket = this.items.get(slot);
            if (!isPocketStorage(pocket)) continue;
            ItemAccess access = ItemAccess.forHandlerIndexStrict(inventory, slot).oneByOne();
            ResourceHandler<ItemResource> handler = access.getCapability(Capabilities.Item.ITEM);
            if (handler == null) continue;
            for (int pocketSlot = 0; pocketSlot < handler.size(); pocketSlot++) {
                ItemResource stored = handler.getResource(pocketSlot);
                // Counts only slots that already hold something and are below capacity, matching
                // insertIntoPocketStorages, which never fills empty pocket slots.
                if (!stored.isEmpty() && handler.getAmountAsLong(pocketSlot) < handler.getCapacityAsLong(pocketSlot, stored)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Pocket Storage units are recognised by registry id.
    private static boolean isPocketStorage(ItemStack stack) {
        if (stack.isEmpty()) return false;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // A null id, or any other namespace or path prefix, means an ordinary item.
        return id != null && id.getNamespace().equals("pocketstorage") && id.getPath().startsWith("psu_");
    }

    /**
     * Mutates both the inventory stacks and the passed stack, and returns that same stack as the
     * remainder, empty when everything fit.
     */
    private static ItemStack insertInto(NonNullList<ItemStack> inventory, ItemStack stack) {
        for (int slot = 0; slot < inventory.size() && !stack.isEmpty(); slot++) {
            ItemStack existing = inventory.get(slot);
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, stack)) {
                continue;
            }

            int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
            if (moved > 0) {
                existing.grow(moved);
                stack.shrink(moved);
            }
        }

        // Empty slots are filled only after every matching stack is topped up. For example, 70
        // items against one slot holding 60 (max 64): 4 top it up, then an empty slot takes 64 and
        // the next takes 2.
        for (int slot = 0; slot < inventory.size() && !stack.isEmpty(); slot++) {
            if (!inventory.get(slot).isEmpty()) continue;
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            inventory.set(slot, stack.copyWithCount(moved));
            stack.shrink(moved);
        }

        return stack;
    }
}
