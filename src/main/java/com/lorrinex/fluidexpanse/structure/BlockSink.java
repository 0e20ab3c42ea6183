/*
 * Receives a structure builder's output in structure-local x, y, z: plain block states that can be
 * read back, plus spawners and facing chests that carry an entity type, loot table or name key.
 */
package com.lorrinex.fluidexpanse.structure;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** Where a structure builder writes its blocks, in structure-local x, y, z. */
interface BlockSink {
    void set(int x, int y, int z, BlockState state);

    BlockState at(int x, int y, int z);

    void spawner(int x, int y, int z, EntityType<?> entityType);

    void lootChest(int x, int y, int z, Direction facing, ResourceKey<LootTable> lootTable);

    void supplyChest(int x, int y, int z, Direction facing, String nameKey);
}
