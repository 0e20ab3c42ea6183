/*
 * Runs a five-slot hopper that moves whole stacks rather than single items. Each enabled server
 * tick pushes into the block it faces, pulls from above, then pushes again, so items pulled in one
 * tick can leave in that same tick. A neighbour is reached either as a plain container, using
 * HopperBlockEntity's insertion rules, or as a NeoForge item handler, with this container wrapped
 * to match. When neither is above, loose item entities are collected instead. Every move reports
 * whether anything changed, so the block is marked dirty only when something moved.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.Hopper;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.item.ContainerOrHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

public final class OpHopperBlockEntity extends RandomizableContainerBlockEntity implements Hopper {
    /**
     * Five slots, the size HopperMenu lays out; the items list and getContainerSize both follow
     * this value.
     */
    public static final int SLOT_COUNT = 5;
    private static final Component DEFAULT_NAME = Component.translatable("container.fluidexpanse.op_hopper");

    /**
     * Replaced wholesale by loadAdditional and setItems, so other code should read it through
     * getItems rather than keep a reference.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);

    public OpHopperBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.OP_HOPPER_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Does nothing while the state's ENABLED flag is false. The second push sends on items the
     * pull just brought in, and setChanged runs once, only if any of the three steps moved
     * something.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, OpHopperBlockEntity hopper) {
        if (!state.getValue(HopperBlock.ENABLED)) {
            return;
        }
        boolean changed = hopper.pushAll(level);
        changed |= hopper.pullAll(level);
        changed |= hopper.pushAll(level);
        if (changed) {
            setChanged(level, pos, state);
        }
    }

    public static void absorbInsideEntity(Level level, BlockPos pos, BlockState state, OpHopperBlockEntity hopper, Entity entity) {
        // Only item entities with a non-empty stack can be absorbed; every other entity is
        // ignored.
        if (!(entity instanceof ItemEntity itemEntity) || itemEntity.getItem().isEmpty()) {
            return;
        }
        // getSuckAabb is compared in block-local coordinates, so the entity box is first shifted
        // by the block position. Example: an item at world x 100.3 over a hopper at x 100 becomes
        // x 0.3.
        AABB translated = entity.getBoundingBox().move(-pos.getX(), -pos.getY(), -pos.getZ());
        if (!translated.intersects(hopper.getSuckAabb())) {
            return;
        }
        int before = itemEntity.getItem().getCount();
        HopperBlockEntity.addItem(hopper, itemEntity);
        // A lower count or a removed entity means something was absorbed, and the hopper then
        // pushes at once instead of waiting for its next tick.
        if (!itemEntity.isAlive() || itemEntity.getItem().getCount() != before) {
            hopper.pushAll(level);
            setChanged(level, pos, state);
        }
    }

    /**
     * Returns true only if at least one item left the hopper. The target is looked up on the face
     * opposite the facing, which is the side the items enter through.
     */
    private boolean pushAll(Level level) {
        if (isEmpty()) {
            return false;
        }
        Direction facing = getBlockState().getValue(HopperBlock.FACING);
        ContainerOrHandler target = HopperBlockEntity.getContainerOrHandlerAt(level, worldPosition.relative(facing), facing.getOpposite());
        if (target.isEmpty()) {
            return false;
        }
        // Plain containers take the per-slot path, so HopperBlockEntity.addItem applies its
        // sided-container checks for that face. Otherwise the target is an item handler, and this
        // container is wrapped to move into it.
        if (target.container() != null) {
            return pushIntoContainer(target.container(), facing.getOpposite());
        }
        ResourceHandler<ItemResource> source = VanillaContainerWrapper.of(this);
        // Integer.MAX_VALUE puts no cap on the amount, so as much as the handler accepts moves in
        // one call.
        return ResourceHandlerUtil.moveStacking(source, target.itemHandler(), resource -> true, Integer.MAX_VALUE, null) > 0;
    }

    /**
     * Each slot's whole stack is offered at once. Example: 64 cobblestone with room for 40 leaves
     * a remainder of 24, which is written back to the same slot, and changed becomes true.
     */
    private boolean pushIntoContainer(Container target, Direction side) {
        boolean changed = false;
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            // Taken out without an update so the slot is empty while addItem runs. setItem below
            // always restores the remainder, even when that is the full stack.
            ItemStack original = removeItemNoUpdate(slot);
            if (original.isEmpty()) {
                continue;
            }
            int before = original.getCount();
            ItemStack remainder = HopperBlockEntity.addItem(this, target, original, side);
            setItem(slot, remainder);
            changed |= remainder.getCount() != before;
        }
        // The target is marked dirty once after all slots, not once per slot.
        if (changed) {
            target.setChanged();
        }
        return changed;
    }

    /**
     * Pulls through the bottom face of the block above, trying a plain container first, then an
     * item handler, then loose item entities.
     */
    private boolean pullAll(Level level) {
        if (inventoryFull()) {
            return false;
        }
        BlockPos sourcePos = worldPosition.above();
        ContainerOrHandler source = HopperBlockEntity.getContainerOrHandlerAt(level, sourcePos, Direction.DOWN);
        if (source.container() != null) {
            return pullFromContainer(source.container());
        }
        if (source.itemHandler() != null) {
            ResourceHandler<ItemResource> target = VanillaContainerWrapper.of(this);
            return ResourceHandlerUtil.moveStacking(source.itemHandler(), target, resource -> true, Integer.MAX_VALUE, null) > 0;
        }
        BlockState sourceState = level.getBlockState(sourcePos);
        // A full solid block above stops entity pickup unless it is tagged DOES_NOT_BLOCK_HOPPERS.
        if (sourceState.isCollisionShapeFullBlock(level, sourcePos) && !sourceState.is(BlockTags.DOES_NOT_BLOCK_HOPPERS)) {
            return false;
        }
        boolean changed = false;
        for (ItemEntity itemEntity : HopperBlockEntity.getItemsAtAndAbove(level, this)) {
            int before = itemEntity.getItem().getCount();
            HopperBlockEntity.addItem(this, itemEntity);
            // Uses the same absorbed test as absorbInsideEntity; the loop stops as soon as every
            // slot is full.
            changed |= !itemEntity.isAlive() || itemEntity.getItem().getCount() != before;
            if (inventoryFull()) {
                break;
            }
        }
        return changed;
    }

    private boolean pullFromContainer(Container source) {
        boolean changed = false;
        // Sided containers expose only the slots reachable from below; any other container offers
        // every slot.
        int[] slots = source instanceof WorldlyContainer worldly
                ? worldly.getSlotsForFace(Direction.DOWN)
                : IntStream.range(0, source.getContainerSize()).toArray();
        for (int slot : slots) {
            ItemStack available = source.getItem(slot);
            if (available.isEmpty()
                    || !source.canTakeItem(this, slot, available)
                    || source instanceof WorldlyContainer worldly && !worldly.canTakeItemThroughFace(slot, available, Direction.DOWN)) {
                continue;
            }
            // The whole available stack is removed, and whatever does not fit here goes back into
            // the same slot. Example: 20 arrows are extracted and 15 fit, so 5 return and the
            // source is marked changed.
            ItemStack extracted = source.removeItem(slot, available.getCount());
            if (extracted.isEmpty()) {
                continue;
            }
            int before = extracted.getCount();
            // No face is given, since this hopper is not a sided container.
            ItemStack remainder = HopperBlockEntity.addItem(source, this, extracted, null);
            if (!remainder.isEmpty()) {
                source.setItem(slot, remainder);
            }
            if (remainder.getCount() != before) {
                changed = true;
                source.setChanged();
            }
            if (inventoryFull()) {
                break;
            }
        }
        return changed;
    }

    /**
     * A slot counts as full when it reaches the lower of the item's and the container's stack
     * limit, and any empty slot means not full. Example: 16 ender pearls fill a slot because
     * pearls stack to 16.
     */
    private boolean inventoryFull() {
        for (ItemStack stack : items) {
            if (stack.isEmpty() || stack.getCount() < Math.min(stack.getMaxStackSize(), getMaxStackSize())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // The list is reset first, so slots missing from the saved data come back empty rather
        // than keeping old stacks.
        items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
        // While a loot table is still pending, no item list is loaded.
        if (!tryLoadLootTable(input)) {
            ContainerHelper.loadAllItems(input, items);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Mirrors loading: a pending loot table is written in place of the items.
        if (!trySaveLootTable(output)) {
            ContainerHelper.saveAllItems(output, items);
        }
    }

    @Override
    public int getContainerSize() {
        return SLOT_COUNT;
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
    protected Component getDefaultName() {
        return DEFAULT_NAME;
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new HopperMenu(containerId, inventory, this);
    }

    /**
     * Together with getLevelY and getLevelZ this puts the hopper at its block centre, the point
     * HopperBlockEntity's item search measures from.
     */
    @Override
    public double getLevelX() {
        return worldPosition.getX() + 0.5;
    }

    @Override
    public double getLevelY() {
        return worldPosition.getY() + 0.5;
    }

    @Override
    public double getLevelZ() {
        return worldPosition.getZ() + 0.5;
    }

    @Override
    public boolean isGridAligned() {
        return true;
    }
}
