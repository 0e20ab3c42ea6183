package com.lorrinex.fluidexpanse.structure;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Captures a structure in memory instead of a level, keyed by structure-local x, y, z. Chests and
 * spawners are kept as their block states only.
 */
public final class Blueprint implements BlockSink {
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();

    @Override
    public void set(int x, int y, int z, BlockState state) {
        blocks.put(new BlockPos(x, y, z), state);
    }

    /** The last state set at x, y, z, or air where nothing was set. */
    @Override
    public BlockState at(int x, int y, int z) {
        return blocks.getOrDefault(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
    }

    @Override
    public void spawner(int x, int y, int z, EntityType<?> entityType) {
        set(x, y, z, Blocks.SPAWNER.defaultBlockState());
    }

    @Override
    public void lootChest(int x, int y, int z, Direction facing, ResourceKey<LootTable> lootTable) {
        set(x, y, z, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing));
    }

    @Override
    public void supplyChest(int x, int y, int z, Direction facing, String nameKey) {
        set(x, y, z, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing));
    }

    /** The number of distinct positions set. */
    public int size() {
        return blocks.size();
    }

    /** Every captured position with its state, in the order first set. */
    public Map<BlockPos, BlockState> blocks() {
        return Collections.unmodifiableMap(blocks);
    }
}
