/*
 * Keeps one very large single-fluid tank with a one-slot bucket inventory, moving fluid between
 * that slot, the tank and adjacent fluid handlers on each server tick. The tick handler first
 * works the bucket slot, then, only when auto-output is on, pushes the stored fluid into the six
 * neighbours. State changes go through sync, which marks the entity for saving and sends it to
 * clients through the update packet and tag below. The fluid and the auto-output flag travel with
 * the dropped item as data components, and are left out of the item's saved block-entity data.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.machine.PumpMode;
import com.lorrinex.fluidexpanse.machine.SingleFluidStorage;
import com.lorrinex.fluidexpanse.menu.ExpanseTankMenu;
import com.lorrinex.fluidexpanse.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

public final class ExpanseTankBlockEntity extends BaseContainerBlockEntity {
    /**
     * Stays below Integer.MAX_VALUE (2,147,483,647), so an amount up to capacity fits in an int.
     */
    public static final int CAPACITY = 2_000_000_000;

    private static final String TANK_KEY = "Tank";
    private static final String AUTO_OUTPUT_KEY = "AutoOutput";

    private NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);
    /**
     * The storage is handed sync as its callback, so it can trigger saving and client updates
     * itself.
     */
    private final SingleFluidStorage storage = new SingleFluidStorage(CAPACITY, this::sync);
    private boolean autoOutput;
    /** The stack the bucket slot last worked, so a bucket is emptied or filled once, not back and forth. */
    private ItemStack workedBucket = ItemStack.EMPTY;

    public ExpanseTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.EXPANSE_TANK_BLOCK_ENTITY.get(), pos, state);
    }

    public SingleFluidStorage storage() {
        return this.storage;
    }

    public boolean autoOutput() {
        return this.autoOutput;
    }

    public void toggleAutoOutput() {
        this.autoOutput = !this.autoOutput;
        this.sync();
    }

    public void voidContents() {
        // The empty check skips a needless replacement of an empty tank.
        if (!this.storage.isEmpty()) {
            this.storage.replaceWith(FluidStack.EMPTY);
        }
    }

    public static void serverTick(
            Level level,
            BlockPos pos,
            BlockState state,
            ExpanseTankBlockEntity tank) {
        // The slot is worked before pushing, so fluid poured in from a bucket on this tick can
        // already be sent on to neighbours.
        tank.processBucketSlot();

        if (tank.autoOutput) {
            tank.pushToNeighbors();
        }
    }

    private void pushToNeighbors() {
        // With nothing stored there is nothing to move, and without a level no neighbour can be
        // looked up.
        if (this.level == null || this.storage.isEmpty()) {
            return;
        }

        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = this.worldPosition.relative(direction);
            BlockEntity neighborEntity = this.level.getBlockEntity(neighborPos);

            // Tanks that are auto-outputting themselves are skipped, so two such tanks side by
            // side do not keep passing the same fluid back and forth.
            if (neighborEntity instanceof ExpanseTankBlockEntity otherTank && otherTank.autoOutput()) {
                continue;
            }
            // A pump is only fed when it is in FILL mode; pumps in any other mode are skipped.
            if (neighborEntity instanceof ExpansePumpBlockEntity pump
                    && pump.mode() != PumpMode.FILL) {
                continue;
            }

            // The handler is asked for on the neighbour's face that touches this tank, hence the
            // opposite direction.
            ResourceHandler<FluidResource> neighbor = this.level.getCapability(
                    Capabilities.Fluid.BLOCK,
                    neighborPos,
                    direction.getOpposite());

            if (neighbor != null && neighbor != this.storage) {
                // Offers everything stored, but the filter only accepts the resource held at this
                // moment; the neighbour decides how much it actually takes.
                ResourceHandlerUtil.move(
                        this.storage,
                        neighbor,
                        this.storage.resource()::equals,
                        this.storage.amount(),
                        null);
                // Once the tank runs dry the remaining directions are not checked.
                if (this.storage.isEmpty()) {
                    return;
                }
            }
        }
    }

    private void processBucketSlot() {
        ItemStack stack = this.getItem(0);
        // Compared by reference: a stack this method has already worked is left alone until a
        // different stack object is placed in the slot.
        if (stack.isEmpty() || stack == this.workedBucket) {
            return;
        }

        // Wraps slot 0 of this container so the item's fluid capability reads and writes the slot
        // itself, one item at a time.
        ItemAccess itemAccess = ItemAccess.forHandlerIndexStrict(
                        VanillaContainerWrapper.of(this), 0)
                .oneByOne();
        ResourceHandler<FluidResource> itemFluids = itemAccess.getCapability(Capabilities.Fluid.ITEM);
        if (itemFluids == null) {
            return;
        }

        // 1000 is one bucket. Draining the item into the tank is tried first, and only if nothing
        // moves is the item filled from the tank.
        int moved = ResourceHandlerUtil.move(itemFluids, this.storage, resource -> true, 1000, null);
        if (moved == 0) {
            moved = ResourceHandlerUtil.move(this.storage, itemFluids, resource -> true, 1000, null);
        }
        if (moved > 0) {
            // The slot's stack after the move is remembered. For example, a full bucket drains
            // 1000 into the tank and leaves an empty bucket; next tick that same stack is skipped,
            // so it is not refilled straight away.
            this.workedBucket = this.getItem(0);
        }
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only bucket items may be placed, whatever the slot index.
        return stack.getItem() instanceof BucketItem;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.fluidexpanse.expanse_tank");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new ExpanseTankMenu(containerId, inventory, this);
    }

    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // Sends the position with the menu-opening data, so the client side can find this block
        // entity.
        buffer.writeBlockPos(this.worldPosition);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh empty list is made before loading, so a slot missing from the saved data ends up
        // empty rather than keeping a stale stack.
        this.items = NonNullList.withSize(1, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, this.items);
        this.storage.deserialize(input.childOrEmpty(TANK_KEY));
        this.autoOutput = input.getBooleanOr(AUTO_OUTPUT_KEY, false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, this.items);
        this.storage.serialize(output.child(TANK_KEY));
        output.putBoolean(AUTO_OUTPUT_KEY, this.autoOutput);
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        // The component value is copied before it replaces the contents; an absent component
        // empties the tank.
        this.storage.replaceWith(
                components.getOrDefault(ModContent.MACHINE_FLUID.get(), SimpleFluidContent.EMPTY).copy());
        this.autoOutput = components.getOrDefault(ModContent.MACHINE_AUTO_OUTPUT.get(), false);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        components.set(
                ModContent.MACHINE_FLUID.get(),
                SimpleFluidContent.copyOf(this.storage.copyStack()));
        components.set(ModContent.MACHINE_AUTO_OUTPUT.get(), this.autoOutput);
    }

    @Override
    public void removeComponentsFromTag(ValueOutput output) {
        super.removeComponentsFromTag(output);
        // Both keys are already carried as data components, so they are dropped here to keep them
        // from being stored twice on the item.
        output.discard(TANK_KEY);
        output.discard(AUTO_OUTPUT_KEY);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the custom saved data (slot, fluid and flag) so the client can show the current
        // contents.
        return this.saveCustomOnly(registries);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    private void sync() {
        this.setChanged();
        if (this.level != null) {
            BlockState state = this.getBlockState();
            // UPDATE_ALL notifies neighbours and sends the change to clients.
            this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_ALL);
        }
    }
}
