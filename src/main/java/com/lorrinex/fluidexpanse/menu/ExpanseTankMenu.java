/*
 * Backs the tank screen with one bucket slot, the 36 player inventory slots and two data slots
 * that sync the stored amount and the auto-output flag. The bucket slot is backed by the tank
 * itself, which serves as the container. The client resolves the tank from the block position in
 * the opening buffer and falls back to a one-slot SimpleContainer when none is found. Buttons
 * reach clickMenuButton, which toggles auto-output or voids the tank. quickMoveStack moves only
 * buckets into the tank slot, and any stack from the tank slot back into the player inventory.
 */
package com.lorrinex.fluidexpanse.menu;

import com.lorrinex.fluidexpanse.block.entity.ExpanseTankBlockEntity;
import com.lorrinex.fluidexpanse.registry.ModContent;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.FluidStack;

public final class ExpanseTankMenu extends AbstractContainerMenu {
    public static final int BUTTON_AUTO_OUTPUT = 0;
    public static final int BUTTON_VOID = 1;

    /**
     * Number of tank slots at the front of the slot list; every later index is a player slot.
     */
    private static final int MACHINE_SLOTS = 1;

    private final ExpanseTankBlockEntity tank;
    private final Container container;
    private int amount;
    private int autoOutput;

    public ExpanseTankMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, clientTank(inventory, buffer));
    }

    public ExpanseTankMenu(int containerId, Inventory inventory, ExpanseTankBlockEntity tank) {
        super(ModContent.EXPANSE_TANK_MENU.get(), containerId);
        this.tank = tank;
        // Without a tank, a local one-slot container keeps slot index 0 valid, so the slot layout
        // matches the server's.
        this.container = tank == null ? new SimpleContainer(MACHINE_SLOTS) : tank;
        addSlot(new Slot(container, 0, 80, 40) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Only bucket items may go in, and the slot holds one at a time.
                return stack.getItem() instanceof BucketItem;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        // Added after the bucket slot, so menu indices 1 to 27 are the main inventory and 28 to 36
        // the hotbar.
        addPlayerSlots(inventory);
        addDataSlot(new DataSlot() {
            @Override
            public int get() { return tank == null ? amount : tank.storage().amount(); }
            @Override
            public void set(int value) { amount = value; }
        });
        addDataSlot(new DataSlot() {
            @Override
            public int get() { return tank == null ? autoOutput : (tank.autoOutput() ? 1 : 0); }
            @Override
            public void set(int value) { autoOutput = value; }
        });
    }

    private static ExpanseTankBlockEntity clientTank(Inventory inventory, RegistryFriendlyByteBuf buffer) {
        BlockEntity blockEntity = inventory.player.level().getBlockEntity(buffer.readBlockPos());
        return blockEntity instanceof ExpanseTankBlockEntity tank ? tank : null;
    }

    private void addPlayerSlots(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // The main inventory starts at inventory index 9 because 0 to 8 are the hotbar, so
                // row 1, column 2 uses index 20, drawn at x 44, y 102.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar slots 0 to 8 sit in their own row at y 142.
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    public int amount() {
        return amount;
    }

    public FluidStack fluid() {
        // Reads the tank's storage directly rather than a data slot, and returns an empty stack
        // when no tank is known.
        return tank == null ? FluidStack.EMPTY : tank.storage().copyStack();
    }

    public boolean autoOutput() {
        return autoOutput != 0;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Both actions need a tank, so a missing tank or any other id returns false.
        if (tank != null && id == BUTTON_AUTO_OUTPUT) {
            tank.toggleAutoOutput();
            return true;
        }
        if (tank != null && id == BUTTON_VOID) {
            tank.voidContents();
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return tank == null || Container.stillValidBlockEntity(tank, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack source = slot.getItem();
        ItemStack copy = source.copy();
        // A stack from the tank slot goes to the player inventory, filling from its last slot.
        // From player slots only buckets move, into the tank slot, and anything else stops at
        // once.
        if (index < MACHINE_SLOTS) {
            if (!moveItemStackTo(source, MACHINE_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (source.getItem() instanceof BucketItem) {
            if (!moveItemStackTo(source, 0, MACHINE_SLOTS, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }
        if (source.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Runs the slot's take hook with whatever remains of the stack after the move.
        slot.onTake(player, source);
        return copy;
    }
}
