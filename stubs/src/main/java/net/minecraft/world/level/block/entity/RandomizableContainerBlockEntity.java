// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container that may hold a pending loot table, filled on first access.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    public static final String LOOT_TABLE_TAG = "LootTable";
    public static final String LOOT_TABLE_SEED_TAG = "LootTableSeed";

    protected @Nullable ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setLootTable(@Nullable ResourceKey<LootTable> lootTable) {
        this.lootTable = lootTable;
    }

    public void setLootTable(@Nullable ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    public void setLootTableSeed(long seed) {
        this.lootTableSeed = seed;
    }

    /** Reads a pending loot table; true when one was found (the items are then not read). */
    protected boolean tryLoadLootTable(ValueInput input) {
        this.lootTable = input.read(LOOT_TABLE_TAG, Identifier.CODEC)
                .map(id -> ResourceKey.create(Registries.LOOT_TABLE, id))
                .orElse(null);
        this.lootTableSeed = input.getLongOr(LOOT_TABLE_SEED_TAG, 0L);
        return this.lootTable != null;
    }

    /** Writes the pending loot table; true when one was written (the items are then not written). */
    protected boolean trySaveLootTable(ValueOutput output) {
        if (this.lootTable == null) return false;
        output.store(LOOT_TABLE_TAG, Identifier.CODEC, this.lootTable.identifier());
        if (this.lootTableSeed != 0L) output.putLong(LOOT_TABLE_SEED_TAG, this.lootTableSeed);
        return true;
    }

    /** Rolls the pending loot table into the slots, once, on the server. */
    public void unpackLootTable(@Nullable Player player) {
        if (this.lootTable == null || !(this.level instanceof ServerLevel serverLevel)) return;
        ResourceKey<LootTable> key = this.lootTable;
        this.lootTable = null;
        LootTable table = serverLevel.getServer().reloadableRegistries().getLootTable(key);
        LootParams.Builder builder = new LootParams.Builder(serverLevel)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(this.worldPosition));
        // The real method also applies the player's luck and triggers the player's loot-generation
        // advancement criterion; this stub adds the player only as the looting entity.
        if (player != null) {
            builder.withParameter(LootContextParams.THIS_ENTITY, player);
        }
        table.fill(this, builder.create(LootContextParamSets.CHEST), this.lootTableSeed);
        setChanged();
    }

    @Override
    public boolean isEmpty() {
        unpackLootTable(null);
        return super.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        unpackLootTable(null);
        return super.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        unpackLootTable(null);
        return super.removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        unpackLootTable(null);
        return super.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        unpackLootTable(null);
        super.setItem(slot, stack);
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        if (!canOpen(player)) return null;
        unpackLootTable(player);
        return createMenu(containerId, inventory);
    }

    @Override
    public void removeComponentsFromTag(ValueOutput output) {
        super.removeComponentsFromTag(output);
        output.discard(LOOT_TABLE_TAG);
        output.discard(LOOT_TABLE_SEED_TAG);
    }
}
