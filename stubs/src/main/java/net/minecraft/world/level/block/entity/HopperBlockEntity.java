// Stand-in for Minecraft's HopperBlockEntity: a 5-slot hopper that moves one item every 8 ticks, plus the static item-moving helpers hoppers share.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ContainerOrHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import org.jspecify.annotations.Nullable;

public class HopperBlockEntity extends RandomizableContainerBlockEntity implements Hopper {
    public static final int MOVE_ITEM_SPEED = 8;
    public static final int HOPPER_CONTAINER_SIZE = 5;

    private NonNullList<ItemStack> items = NonNullList.withSize(HOPPER_CONTAINER_SIZE, ItemStack.EMPTY);
    private int cooldownTime = -1;

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.HOPPER, pos, state);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        if (!tryLoadLootTable(input)) {
            ContainerHelper.loadAllItems(input, this.items);
        }
        this.cooldownTime = input.getIntOr("TransferCooldown", -1);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!trySaveLootTable(output)) {
            ContainerHelper.saveAllItems(output, this.items);
        }
        output.putInt("TransferCooldown", this.cooldownTime);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.hopper");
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
        return new HopperMenu(containerId, inventory, this);
    }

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

    public void setCooldown(int cooldownTime) {
        this.cooldownTime = cooldownTime;
    }

    public boolean isOnCooldown() {
        return cooldownTime > 0;
    }

    /** Vanilla hopper ticker: while enabled, every 8 ticks pushes one item forward and pulls one item from above. */
    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        hopper.cooldownTime--;
        // No client-side check is made here, unlike in the real ticker, and when the hopper is
        // disabled this stub returns before resetting the cooldown to 0, which the real ticker
        // does either way.
        if (hopper.isOnCooldown() || !state.getValue(HopperBlock.ENABLED)) {
            return;
        }
        hopper.cooldownTime = 0;
        boolean changed = false;
        if (!hopper.isEmpty()) {
            changed = ejectOne(level, pos, state, hopper);
        }
        if (!hopper.inventoryFull()) {
            changed |= suckInItems(level, hopper);
        }
        if (changed) {
            hopper.setCooldown(MOVE_ITEM_SPEED);
            setChanged(level, pos, state);
        }
    }

    private boolean inventoryFull() {
        for (ItemStack stack : items) {
            if (stack.isEmpty() || stack.getCount() < stack.getMaxStackSize()) return false;
        }
        return true;
    }

    private static boolean ejectOne(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        Direction facing = state.getValue(HopperBlock.FACING);
        Container target = getContainerAt(level, pos.relative(facing));
        if (target == null) return false;
        Direction face = facing.getOpposite();
        for (int slot = 0; slot < hopper.getContainerSize(); slot++) {
            ItemStack stack = hopper.getItem(slot);
            if (stack.isEmpty()) continue;
            ItemStack one = stack.copyWithCount(1);
            ItemStack left = addItem(hopper, target, one, face);
            if (left.isEmpty()) {
                stack.shrink(1);
                target.setChanged();
                return true;
            }
        }
        return false;
    }

    /** Pulls one item from the container above, or absorbs item entities lying in the suck box. */
    public static boolean suckInItems(Level level, Hopper hopper) {
        BlockPos above = BlockPos.containing(hopper.getLevelX(), hopper.getLevelY() + 1.0, hopper.getLevelZ());
        Container source = getContainerAt(level, above);
        if (source != null) {
            for (int slot : slotsFor(source, Direction.DOWN)) {
                ItemStack available = source.getItem(slot);
                if (available.isEmpty() || !source.canTakeItem(hopper, slot, available)) continue;
                if (source instanceof WorldlyContainer worldly && !worldly.canTakeItemThroughFace(slot, available, Direction.DOWN)) continue;
                ItemStack one = available.copyWithCount(1);
                if (addItem(source, hopper, one, null).isEmpty()) {
                    available.shrink(1);
                    source.setChanged();
                    return true;
                }
            }
            return false;
        }
        // The real method skips item entities when a full collision block sits above and stops
        // after the first entity it absorbs; this stub takes from every entity with no such check.
        boolean changed = false;
        for (ItemEntity itemEntity : getItemsAtAndAbove(level, hopper)) {
            changed |= addItem(hopper, itemEntity);
        }
        return changed;
    }

    private static int[] slotsFor(Container container, Direction face) {
        if (container instanceof WorldlyContainer worldly) return worldly.getSlotsForFace(face);
        int[] slots = new int[container.getContainerSize()];
        for (int i = 0; i < slots.length; i++) slots[i] = i;
        return slots;
    }

    /** Moves an item entity's stack into the container as far as it fits; the entity is discarded when emptied. */
    public static boolean addItem(Container container, ItemEntity itemEntity) {
        ItemStack original = itemEntity.getItem();
        ItemStack remainder = addItem(null, container, original.copy(), null);
        // This is true after a partial move too, whereas the real method returns true only when
        // the whole stack was absorbed.
        boolean changed = remainder.getCount() != original.getCount();
        if (remainder.isEmpty()) {
            itemEntity.setItem(ItemStack.EMPTY);
            itemEntity.discard();
        } else if (changed) {
            itemEntity.setItem(remainder);
        }
        return changed;
    }

    /**
     * Puts the stack into the destination through the given face, topping up matching stacks and
     * filling empty slots, never past the slot's limit; returns what did not fit.
     */
    public static ItemStack addItem(@Nullable Container source, Container destination, ItemStack stack, @Nullable Direction face) {
        // For a sided container reached with no face, this stub uses its UP slots, whereas the
        // real method tries every slot.
        int[] slots = destination instanceof WorldlyContainer worldly && face != null
                ? worldly.getSlotsForFace(face)
                : slotsFor(destination, Direction.UP);
        boolean changed = false;
        for (int slot : slots) {
            if (stack.isEmpty()) break;
            int before = stack.getCount();
            stack = tryMoveInItem(destination, stack, slot, face);
            changed |= stack.getCount() != before;
        }
        if (changed) destination.setChanged();
        return stack;
    }

    private static ItemStack tryMoveInItem(Container destination, ItemStack stack, int slot, @Nullable Direction face) {
        if (!destination.canPlaceItem(slot, stack)) return stack;
        if (destination instanceof WorldlyContainer worldly && !worldly.canPlaceItemThroughFace(slot, stack, face)) return stack;
        ItemStack existing = destination.getItem(slot);
        int limit = destination.getMaxStackSize(stack);
        // Unlike the real method, filling an empty hopper here does not start that hopper's
        // transfer cooldown.
        if (existing.isEmpty()) {
            int moved = Math.min(stack.getCount(), limit);
            destination.setItem(slot, stack.copyWithCount(moved));
            stack.shrink(moved);
        } else if (ItemStack.isSameItemSameComponents(existing, stack)) {
            int moved = Math.min(stack.getCount(), Math.min(limit, existing.getMaxStackSize()) - existing.getCount());
            if (moved > 0) {
                existing.grow(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    /** Live item entities in the hopper's suck box. */
    public static List<ItemEntity> getItemsAtAndAbove(Level level, Hopper hopper) {
        AABB box = hopper.getSuckAabb().move(hopper.getLevelX() - 0.5, hopper.getLevelY() - 0.5, hopper.getLevelZ() - 0.5);
        return level.getEntitiesOfClass(ItemEntity.class, box, Entity::isAlive);
    }

    /** A container block entity at the position, else a living entity that is a container there. */
    public static @Nullable Container getContainerAt(Level level, BlockPos pos) {
        // The real lookup also checks blocks that supply a container without a block entity, and
        // it joins the two halves of a double chest; this stub uses the block entity as it is,
        // then takes the first container entity rather than a random one.
        if (level.getBlockEntity(pos) instanceof Container container) {
            return container;
        }
        for (Entity entity : level.getEntities(null, new AABB(pos), entity -> entity instanceof Container && entity.isAlive())) {
            return (Container) entity;
        }
        return null;
    }

    /** NeoForge: the vanilla container at the position, else the block's item handler capability for that face. */
    public static ContainerOrHandler getContainerOrHandlerAt(Level level, BlockPos pos, @Nullable Direction side) {
        Container container = getContainerAt(level, pos);
        if (container != null) {
            return new ContainerOrHandler(container, null);
        }
        ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, side);
        return new ContainerOrHandler(null, handler);
    }
}
