/*
 * Drives the pump's screen, which has no item slots: five data slots carry the pump's mode
 * ordinal, ghost flag, status ordinal, powered flag and stored amount. Each slot's getter reads
 * the pump whenever one is known. Its setter, which receives synced values, writes plain int
 * fields that the accessor methods decode. Button ids reach clickMenuButton, which calls the
 * matching toggle or void method on the pump.
 */
package com.lorrinex.fluidexpanse.menu;

import com.lorrinex.fluidexpanse.block.entity.ExpansePumpBlockEntity;
import com.lorrinex.fluidexpanse.machine.PumpMode;
import com.lorrinex.fluidexpanse.machine.PumpStatus;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.FluidStack;

public final class ExpansePumpMenu extends AbstractContainerMenu {
    public static final int BUTTON_MODE = 0;
    public static final int BUTTON_GHOST = 1;
    public static final int BUTTON_VOID = 2;

    private final ExpansePumpBlockEntity pump;
    private int mode;
    private int ghost;
    private int status;
    private int powered;
    private int amount;

    public ExpansePumpMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // The client looks up the pump at the position written into the opening buffer, so pump
        // may be the client-side block entity or null.
        this(containerId, inventory, clientPump(inventory, buffer));
    }

    public ExpansePumpMenu(int containerId, Inventory inventory, ExpansePumpBlockEntity pump) {
        super(ModContent.EXPANSE_PUMP_MENU.get(), containerId);
        this.pump = pump;
        // Data slots carry only ints, so booleans travel as 1 or 0 and enums as ordinals; the
        // order of these calls fixes each slot's index.
        addDataSlot(slot(() -> pump == null ? mode : pump.mode().ordinal(), value -> mode = value));
        addDataSlot(slot(() -> pump == null ? ghost : (pump.ghostEnabled() ? 1 : 0), value -> ghost = value));
        addDataSlot(slot(() -> pump == null ? status : pump.status().ordinal(), value -> status = value));
        addDataSlot(slot(() -> pump == null ? powered : (pump.powered() ? 1 : 0), value -> powered = value));
        addDataSlot(slot(() -> pump == null ? amount : pump.storage().amount(), value -> amount = value));
    }

    private static ExpansePumpBlockEntity clientPump(Inventory inventory, RegistryFriendlyByteBuf buffer) {
        BlockEntity blockEntity = inventory.player.level().getBlockEntity(buffer.readBlockPos());
        return blockEntity instanceof ExpansePumpBlockEntity pump ? pump : null;
    }

    private static DataSlot slot(IntSupplier getter, IntConsumer setter) {
        return new DataSlot() {
            @Override
            public int get() { return getter.getAsInt(); }
            @Override
            public void set(int value) { setter.accept(value); }
        };
    }

    /**
     * These are decoded from the synced fields rather than from the pump, so they reflect what the
     * server last sent.
     */
    public PumpMode mode() { return PumpMode.byOrdinal(mode); }
    public PumpStatus status() { return PumpStatus.byOrdinal(status); }
    public boolean ghostEnabled() { return ghost != 0; }
    public boolean powered() { return powered != 0; }
    public int amount() { return amount; }
    /**
     * Unlike the other accessors, this reads the pump's own storage copy, which on the client is
     * whatever the client-side block entity holds.
     */
    public FluidStack fluid() { return pump == null ? FluidStack.EMPTY : pump.storage().copyStack(); }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Without a pump there is nothing to change, so every id is reported as unhandled.
        if (pump == null) {
            return false;
        }
        if (id == BUTTON_MODE) {
            pump.toggleMode();
            return true;
        }
        if (id == BUTTON_GHOST) {
            pump.toggleGhost();
            return true;
        }
        if (id == BUTTON_VOID) {
            pump.voidContents();
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // A menu with no pump stays open; otherwise Container.stillValidBlockEntity closes it once
        // the block entity is gone or the player is too far away.
        return pump == null || Container.stillValidBlockEntity(pump, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking never moves anything.
        return ItemStack.EMPTY;
    }
}
