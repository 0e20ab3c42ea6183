/*
 * Writes the blocks a structure builder asks for straight into a ServerLevel, turning local
 * coordinates into world positions with StructureBuilder.transform and the origin and facing given
 * at construction. Writes use UPDATE_CLIENTS, so clients see them but neighbours are not notified.
 * Spawners and chests are placed first and then configured through their block entity. When that
 * entity is missing or of another type, the position is logged as a warning using label and left
 * unconfigured.
 */
package com.lorrinex.fluidexpanse.structure;

import com.lorrinex.fluidexpanse.FluidExpanse;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** Writes structure blocks into a server level, relative to an origin and facing. */
final class LevelSink implements BlockSink {
    private final ServerLevel level;
    private final BlockPos origin;
    private final Direction forward;
    /**
     * Appears only in log messages, to tell which structure a spawner or chest belongs to.
     */
    private final String label;

    LevelSink(ServerLevel level, BlockPos origin, Direction forward, String label) {
        this.level = level;
        this.origin = origin;
        this.forward = forward;
        this.label = label;
    }

    @Override
    public void set(int x, int y, int z, BlockState state) {
        level.setBlock(world(x, y, z), state, Block.UPDATE_CLIENTS);
    }

    @Override
    public BlockState at(int x, int y, int z) {
        return level.getBlockState(world(x, y, z));
    }

    @Override
    public void spawner(int x, int y, int z, EntityType<?> entityType) {
        BlockPos pos = world(x, y, z);
        level.setBlock(pos, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (level.getBlockEntity(pos) instanceof SpawnerBlockEntity spawner) {
            // The spawner's entity is set using the level's random source.
            spawner.setEntityId(entityType, level.getRandom());
        } else {
            FluidExpanse.LOGGER.warn("Could not configure {} spawner at {}", label, pos);
        }
    }

    @Override
    public void lootChest(int x, int y, int z, Direction facing, ResourceKey<LootTable> lootTable) {
        BlockPos pos = world(x, y, z);
        level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), Block.UPDATE_CLIENTS);
        if (level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest) {
            // XORing the world seed with the packed position gives each chest its own loot seed,
            // which is the same again for the same world and spot.
            chest.setLootTable(lootTable, level.getSeed() ^ pos.asLong());
            chest.setChanged();
        } else {
            FluidExpanse.LOGGER.warn("Could not configure {} loot chest at {}", label, pos);
        }
    }

    @Override
    public void supplyChest(int x, int y, int z, Direction facing, String nameKey) {
        BlockPos pos = world(x, y, z);
        BlockState state = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing);
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            // The custom name is applied by building a chest item carrying CUSTOM_NAME and copying
            // that item's components onto the block entity.
            ItemStack namedChest = new ItemStack(Blocks.CHEST);
            namedChest.set(DataComponents.CUSTOM_NAME, Component.translatable(nameKey));
            chest.applyComponentsFromItemStack(namedChest);

            List<ItemStack> supplies = StructureBuilder.modSupplies();
            // Supplies fill slots in list order starting at slot 0.
            for (int slot = 0; slot < supplies.size(); slot++) {
                chest.setItem(slot, supplies.get(slot));
            }
            chest.setChanged();
            // Sending a block update with the same old and new state pushes the new name and
            // contents to clients.
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
            FluidExpanse.LOGGER.info("Filled {} supply chest at {} with {}", label, pos, StructureBuilder.modSupplyIds());
        } else {
            FluidExpanse.LOGGER.warn("Could not fill the {} supply chest at {}", label, pos);
        }
    }

    /**
     * Gives code in this package access to the level the sink writes into.
     */
    ServerLevel level() {
        return level;
    }

    private BlockPos world(int x, int y, int z) {
        return StructureBuilder.transform(origin, forward, x, y, z);
    }
}
