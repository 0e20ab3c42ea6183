/*
 * Opens the storage crafting menu for players and tells it where the table stands. The server-side
 * menu gets the position in createMenu, and the client gets it through the extra data written in
 * writeClientSideData. The block entity keeps no state of its own.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.menu.StorageCraftingMenu;
import com.lorrinex.fluidexpanse.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Provides the storage crafting menu and sends the table's position to the client. */
public final class StorageCraftingTableBlockEntity extends BlockEntity implements MenuProvider {
    public StorageCraftingTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.STORAGE_CRAFTING_TABLE_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.fluidexpanse.storage_crafting_table");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The block position is the only link between the menu and this table on the server side.
        return new StorageCraftingMenu(containerId, inventory, worldPosition);
    }

    @Override
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // The client reads this buffer to build its side of the menu, so it must read exactly one
        // BlockPos.
        buffer.writeBlockPos(worldPosition);
    }
}
