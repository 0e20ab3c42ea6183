/*
 * Container menu over a grinder core's 6x9 slot grid, then the standard player inventory, plus two
 * data slots that sync the core's stored experience. The packet constructor resolves the core from
 * the block position in the buffer. Where no grinder core is found there, core is null, the grid
 * uses an empty SimpleContainer, and experience is rebuilt from the two synced halves. The claim
 * button calls claimExperience on the core, and shift-click moves stacks between the grid and the
 * player slots.
 */
package com.lorrinex.fluidexpanse.menu;

import com.lorrinex.fluidexpanse.block.entity.AbstractFarmBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.GrinderCoreBlockEntity;
import com.lorrinex.fluidexpanse.registry.ModContent;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The grinder core's 54 slots, then the 36 player slots, and its stored experience. Button
 * BUTTON_CLAIM pays the experience out to the player.
 */
public final class GrinderCoreMenu extends AbstractContainerMenu {
    public static final int BUTTON_CLAIM = 0;

    /**
     * Index boundary for quickMoveStack: indices below it are grid slots, the rest are player
     * slots. It has to equal the 54 slots the grid loop adds.
     */
    private static final int MACHINE_SLOTS = AbstractFarmBlockEntity.INVENTORY_SIZE;

    private final GrinderCoreBlockEntity core;
    // Data slots carry 16 bits, so the experience total travels as its low and high halves.
    private int experienceLow;
    private int experienceHigh;

    public GrinderCoreMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, clientCore(inventory, buffer));
    }

    public GrinderCoreMenu(int containerId, Inventory inventory, GrinderCoreBlockEntity core) {
        super(ModContent.GRINDER_CORE_MENU.get(), containerId);
        this.core = core;
        Container container = core == null ? new SimpleContainer(MACHINE_SLOTS) : core;
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 9; column++) {
                // Slots run row-major. For example, row 2, column 4 is container slot 2*9+4 = 22,
                // drawn at x 80, y 54.
                addSlot(new Slot(container, column + row * 9, 8 + column * 18, 18 + row * 18));
            }
        }
        addStandardInventorySlots(inventory, 8, 139);
        // On the server, get() splits the core's total. For example, 70000 experience sends 70000
        // & 0xFFFF = 4464 in this slot and 70000 >>> 16 = 1 in the next.
        addDataSlot(new DataSlot() {
            @Override
            public int get() { return core == null ? experienceLow : core.storedExperience() & 0xFFFF; }
            @Override
            public void set(int value) { experienceLow = value & 0xFFFF; }
        });
        addDataSlot(new DataSlot() {
            @Override
            public int get() { return core == null ? experienceHigh : core.storedExperience() >>> 16; }
            @Override
            public void set(int value) { experienceHigh = value & 0xFFFF; }
        });
    }

    private static GrinderCoreBlockEntity clientCore(Inventory inventory, RegistryFriendlyByteBuf buffer) {
        BlockEntity blockEntity = inventory.player.level().getBlockEntity(buffer.readBlockPos());
        return blockEntity instanceof GrinderCoreBlockEntity core ? core : null;
    }

    public int storedExperience() {
        // Without a core, the halves are joined again: 1 << 16 | 4464 = 70000.
        return core != null ? core.storedExperience() : experienceHigh << 16 | experienceLow;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the claim id with a resolved core acts. Any other id, or a null core, returns
        // false.
        if (core != null && id == BUTTON_CLAIM) {
            core.claimExperience(player);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // A menu with no core always stays valid.
        return core == null || Container.stillValidBlockEntity(core, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack source = slot.getItem();
        ItemStack copy = source.copy();
        // Grid stacks go to the player slots, filling from the last slot backwards. Player stacks
        // go into the grid from slot 0.
        if (index < MACHINE_SLOTS) {
            if (!moveItemStackTo(source, MACHINE_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(source, 0, MACHINE_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        // An emptied source slot is set to EMPTY; otherwise it is marked changed so the reduced
        // count syncs.
        if (source.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }
}
