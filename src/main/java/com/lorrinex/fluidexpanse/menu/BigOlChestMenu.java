/*
 * Shows a multi-page chest through a 54-slot grid of six rows and nine columns. On the server,
 * each grid slot reads and writes the chest block entity through ServerPageContainer, which
 * offsets the visible slot by the current page. On the client, the grid is a plain SimpleContainer
 * that slot sync fills. Page buttons arrive through clickMenuButton, which moves the page within 0
 * to 31 and resends the whole menu state so every slot shows the new page. One data slot carries
 * the page number to the client, and the player inventory slots follow the grid so quickMoveStack
 * can split the slot list at MACHINE_SLOTS.
 */
package com.lorrinex.fluidexpanse.menu;

import com.lorrinex.fluidexpanse.block.entity.BigOlChestBlockEntity;
import com.lorrinex.fluidexpanse.registry.ModContent;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class BigOlChestMenu extends AbstractContainerMenu {
    public static final int BUTTON_PREVIOUS = 0;
    public static final int BUTTON_NEXT = 1;
    /**
     * Used as the index boundary between grid slots and player slots in quickMoveStack, and as the
     * page stride in actualSlot.
     */
    private static final int MACHINE_SLOTS = BigOlChestBlockEntity.PAGE_SIZE;

    private final BigOlChestBlockEntity chest;
    /**
     * Null on the client, and that null is how every method tells the server side from the client
     * side.
     */
    private final ServerPageContainer serverPage;
    /**
     * Page number last received from the server, read only when serverPage is null.
     */
    private int clientPage;

    /**
     * Client-side constructor: it builds the menu with no chest, then reads the block position off
     * the opening buffer so the buffer is consumed; the position itself is not kept.
     */
    public BigOlChestMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(containerId, inventory, (BigOlChestBlockEntity) null);
        buffer.readBlockPos();
    }

    public BigOlChestMenu(int containerId, Inventory inventory, BigOlChestBlockEntity chest) {
        super(ModContent.BIG_OL_CHEST_MENU.get(), containerId);
        this.chest = chest;
        this.serverPage = chest == null ? null : new ServerPageContainer(chest);
        // The client gets a local container whose contents come only from server slot sync.
        Container slotContainer = serverPage == null ? new SimpleContainer(MACHINE_SLOTS) : serverPage;

        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 9; column++) {
                // Slots are numbered row by row, so row 2, column 3 is slot 21, drawn at x 62, y
                // 54.
                int slot = column + row * 9;
                addSlot(new Slot(slotContainer, slot, 8 + column * 18, 18 + row * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        // Rejects items whose canFitInsideContainerItems is false, then defers to
                        // the backing container, which on the server checks the mapped chest slot.
                        return stack.getItem().canFitInsideContainerItems() && container.canPlaceItem(getContainerSlot(), stack);
                    }
                });
            }
        }

        // Player inventory slots come after all grid slots, so grid slots keep indices starting
        // from zero.
        addStandardInventorySlots(inventory, 8, 139);
        addDataSlot(new DataSlot() {
            @Override
            public int get() {
                // On the server this reports the real page, and the value is sent to the client
                // whenever it changes.
                return serverPage == null ? clientPage : serverPage.page();
            }

            @Override
            public void set(int value) {
                // The client stores the synced page forced into 0 to 31, the same range that
                // clickMenuButton allows.
                clientPage = Mth.clamp(value, 0, 31);
            }
        });
    }

    public int page() {
        return serverPage == null ? clientPage : serverPage.page();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The client has no chest to page, so it reports every button as unhandled.
        if (serverPage == null) {
            return false;
        }
        // An unknown id keeps the current page, which the check below turns into a false return.
        int target = switch (id) {
            case BUTTON_PREVIOUS -> serverPage.page() - 1;
            case BUTTON_NEXT -> serverPage.page() + 1;
            default -> serverPage.page();
        };
        // An unchanged or out-of-range target leaves the page alone but still counts a known
        // button as handled: Previous on page 0 gives -1 and returns true with nothing moved.
        if (target == serverPage.page() || target < 0 || target > 31) {
            return id == BUTTON_PREVIOUS || id == BUTTON_NEXT;
        }
        serverPage.setPage(target);
        // After a page change every grid slot maps to different chest slots, so the whole menu is
        // resent instead of waiting for per-slot change detection.
        broadcastFullState();
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return chest == null || chest.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack source = slot.getItem();
        ItemStack copy = source.copy();
        // A stack from a grid slot goes to the player inventory, filling from its last slot; a
        // stack from a player slot goes into the grid, starting from the first grid slot.
        if (index < MACHINE_SLOTS) {
            if (!moveItemStackTo(source, MACHINE_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(source, 0, MACHINE_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (source.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning the copy of the original stack tells the caller something moved, while EMPTY
        // ends the quick-move.
        return copy;
    }

    /**
     * Server-only window onto one page of the chest: each call takes a visible slot index, offsets
     * it by the page and forwards it to the chest, while the loops over getContainerSize cover
     * only the current page.
     */
    private static final class ServerPageContainer implements Container {
        private final BigOlChestBlockEntity chest;
        private int page;

        private ServerPageContainer(BigOlChestBlockEntity chest) {
            this.chest = chest;
        }

        int page() {
            return page;
        }

        void setPage(int page) {
            this.page = page;
        }

        // Maps a visible slot to the chest slot on the current page.
        private int actualSlot(int visibleSlot) {
            // Visible slot 5 on page 2 maps to chest slot 2 * PAGE_SIZE + 5.
            return page * MACHINE_SLOTS + visibleSlot;
        }

        @Override
        public int getContainerSize() {
            return MACHINE_SLOTS;
        }

        @Override
        public boolean isEmpty() {
            // Checks only the visible page, not the whole chest.
            for (int slot = 0; slot < getContainerSize(); slot++) {
                if (!getItem(slot).isEmpty()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            return chest.getItem(actualSlot(slot));
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            return chest.removeItem(actualSlot(slot), amount);
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            return chest.removeItemNoUpdate(actualSlot(slot));
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            chest.setItem(actualSlot(slot), stack);
        }

        @Override
        public int getMaxStackSize() {
            return chest.getMaxStackSize();
        }

        @Override
        public void setChanged() {
            chest.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            return chest.stillValid(player);
        }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            return chest.canPlaceItem(actualSlot(slot), stack);
        }

        @Override
        public boolean canTakeItem(Container into, int slot, ItemStack stack) {
            return chest.canTakeItem(into, actualSlot(slot), stack);
        }

        @Override
        public void clearContent() {
            // Clears only the current page's slots, and the other pages keep their items.
            for (int slot = 0; slot < getContainerSize(); slot++) {
                chest.setItem(actualSlot(slot), ItemStack.EMPTY);
            }
        }
    }
}
