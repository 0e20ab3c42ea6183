/*
 * Server-side tree harvester and replanter for a 31 by 31 column area placed by FarmArea from the
 * block's FACING direction. Each tick it either cuts from the harvest queue or, when that queue is
 * empty, scans a slice of columns for a log. A found log seeds a flood fill of connected logs and
 * leaves, and the filled positions go into the queue highest first. The queue and the two cursors
 * carry state between ticks, so one tree is cut over several ticks and scanning and planting
 * resume where they stopped. Every 20 ticks one 2 by 2 planting spot is filled with saplings from
 * the inventory.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.block.AbstractFarmBlock;
import com.lorrinex.fluidexpanse.farm.FarmArea;
import com.lorrinex.fluidexpanse.registry.ModContent;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class TreeFarmBlockEntity extends AbstractFarmBlockEntity {
    public static final int WIDTH = 31;
    public static final int DEPTH = 31;
    public static final int HEIGHT = 128;
    /**
     * Gap between 2 by 2 planting spots; with a width of 31 this gives 8 spots per row, at offsets
     * 0, 4, ..., 28.
     */
    private static final int CLUSTER_SPACING = 4;
    private static final int MAX_CONNECTED_TREE_BLOCKS = 131_072;
    private static final int TREE_BLOCKS_PER_TICK = 64;
    private static final int COLUMNS_PER_TICK = 12;

    /**
     * Logs and leaves still to cut, highest first; while it is non-empty, scanning is paused.
     */
    private final ArrayDeque<BlockPos> harvestQueue = new ArrayDeque<>();
    /**
     * Grows without bound; floorMod maps it to 0..960 even after int overflow makes it negative.
     */
    private int scanCursor;
    /**
     * Mapped the same way onto the 64 planting spots.
     */
    private int plantCursor;

    public TreeFarmBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModContent.TREE_FARM_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.fluidexpanse.tree_farm");
    }

    @Override
    protected void tickFarm(final ServerLevel level) {
        final Direction forward = this.getBlockState().getValue(AbstractFarmBlock.FACING);
        final long gameTime = level.getGameTime();
        // Runs once every 10 ticks at a phase taken from the block position, so several farms
        // collect on different ticks; a position with floorMod 7 collects at game times 7, 17, 27.
        // The box is grown 24 blocks sideways and 4 vertically so that drops landing outside the
        // farm are still gathered.
        if (gameTime % 10L == Math.floorMod(this.worldPosition.asLong(), 10L)) {
            this.collectLooseItems(level, FarmArea.box(
                    this.worldPosition, forward, WIDTH, DEPTH, HEIGHT).inflate(24.0D, 4.0D, 24.0D));
        }
        // Harvesting and scanning never share a tick, so queueConnectedTree only ever adds to an
        // empty queue.
        if (!this.harvestQueue.isEmpty()) {
            this.harvestTree(level);
        } else {
            this.scanForTree(level, forward);
        }
        // Planting keeps its own 20-tick phase and also runs while a tree is being cut.
        if (gameTime % 20L == Math.floorMod(this.worldPosition.asLong(), 20L)) {
            this.plantNextCluster(level, forward);
        }
    }

    /**
     * Checks at most 12 of the 961 columns per call, so a sweep with no log found takes 81
     * scanning ticks.
     */
    private void scanForTree(final ServerLevel level, final Direction forward) {
        final int columns = WIDTH * DEPTH;
        for (int checked = 0; checked < COLUMNS_PER_TICK; checked++) {
            final int index = Math.floorMod(this.scanCursor++, columns);
            // Row-major mapping: index 40 gives across 9, depth 1.
            final int across = index % WIDTH;
            final int depth = index / WIDTH;
            final BlockPos base = FarmArea.position(this.worldPosition, forward, WIDTH, across, depth, 0);
            // Only the lowest 16 blocks of each column, stopping at the build height, so a trunk
            // must reach this band to be found.
            for (int y = 0; y < 16 && level.isInsideBuildHeight(base.getY() + y); y++) {
                final BlockPos candidate = base.above(y);
                if (isLog(level.getBlockState(candidate))) {
                    // The cursor has already passed this column, so the next scan resumes with the
                    // following column.
                    this.queueConnectedTree(level, candidate);
                    return;
                }
            }
        }
    }

    /**
     * Breadth-first fill across all 26 neighbours, including edges and corners, so diagonal
     * branches and leaves are joined; the visited set of packed positions lets each position be
     * tested once.
     */
    private void queueConnectedTree(final ServerLevel level, final BlockPos seed) {
        final LongOpenHashSet visited = new LongOpenHashSet();
        final ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        final ArrayList<BlockPos> treeBlocks = new ArrayList<>();
        visited.add(seed.asLong());
        pending.add(seed.immutable());
        // The window runs from 4 below the farm to 64 above its 128-block height, clamped to world
        // limits; maxY is exclusive.
        final int minY = Math.max(level.getMinY(), this.worldPosition.getY() - 4);
        final int maxY = Math.min(level.getMaxY(), this.worldPosition.getY() + HEIGHT + 64);
        // Blocks past the 131072 cap stay in the world and can be found by a later scan.
        while (!pending.isEmpty() && treeBlocks.size() < MAX_CONNECTED_TREE_BLOCKS) {
            final BlockPos current = pending.removeFirst();
            // This also filters the seed, which is queued without a tree-block test.
            if (!isTreeBlock(level.getBlockState(current))) continue;
            treeBlocks.add(current);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        final BlockPos next = current.offset(dx, dy, dz);
                        if (next.getY() < minY || next.getY() >= maxY) continue;
                        // Keeps the fill inside a 129 by 129 square centred on the seed.
                        if (Math.abs(next.getX() - seed.getX()) > 64 || Math.abs(next.getZ() - seed.getZ()) > 64) continue;
                        // The loaded-chunk test comes before any block read, and visited.add
                        // returns false for positions already seen.
                        if (!level.hasChunkAt(next) || !visited.add(next.asLong())) continue;
                        if (isTreeBlock(level.getBlockState(next))) {
                            pending.add(next.immutable());
                        }
                    }
                }
            }
        }
        // Harvest from the top down.
        treeBlocks.stream()
                .sorted(Comparator.comparingInt((BlockPos pos) -> pos.getY()).reversed())
                .forEach(this.harvestQueue::addLast);
    }

    /**
     * Cuts up to 64 blocks per tick using a diamond axe stack. Positions that are no longer logs
     * or leaves are dropped without counting toward the limit. When replaceWithDrops fails, the
     * position goes back to the front and the tick ends, so the same block is retried next time
     * and the top-down order is kept.
     */
    private void harvestTree(final ServerLevel level) {
        final ItemStack axe = new ItemStack(Items.DIAMOND_AXE);
        int harvested = 0;
        while (harvested < TREE_BLOCKS_PER_TICK && !this.harvestQueue.isEmpty()) {
            final BlockPos pos = this.harvestQueue.removeFirst();
            if (!isTreeBlock(level.getBlockState(pos))) continue;
            if (!this.replaceWithDrops(level, pos, Blocks.AIR.defaultBlockState(), axe)) {
                this.harvestQueue.addFirst(pos);
                return;
            }
            harvested++;
        }
    }

    private void plantNextCluster(final ServerLevel level, final Direction forward) {
        // Ceiling division: (31 + 3) / 4 = 8.
        final int clusterColumns = (WIDTH + CLUSTER_SPACING - 1) / CLUSTER_SPACING;
        final int clusterRows = (DEPTH + CLUSTER_SPACING - 1) / CLUSTER_SPACING;
        final int cluster = Math.floorMod(this.plantCursor++, clusterColumns * clusterRows);
        // Cursor value 9 gives spot across 4, depth 4, covering columns 4 to 5 and depths 4 to 5.
        final int baseAcross = (cluster % clusterColumns) * CLUSTER_SPACING;
        final int baseDepth = (cluster / clusterColumns) * CLUSTER_SPACING;
        Block chosen = null;
        // The sapling type already in the spot wins; break leaves only the inner loop, and the
        // chosen test stops the outer loop.
        for (int dx = 0; dx < 2 && chosen == null; dx++) {
            for (int dz = 0; dz < 2; dz++) {
                final BlockPos pos = FarmArea.position(
                        this.worldPosition, forward, WIDTH, baseAcross + dx, baseDepth + dz, 0);
                final BlockState state = level.getBlockState(pos);
                if (isSapling(state)) {
                    chosen = state.getBlock();
                    break;
                }
            }
        }
        if (chosen == null) {
            // With an empty spot, the first sapling found in the inventory slots decides the type.
            chosen = this.firstAvailableSaplingBlock();
        }
        if (chosen == null) return;
        for (int dx = 0; dx < 2; dx++) {
            for (int dz = 0; dz < 2; dz++) {
                final BlockPos pos = FarmArea.position(
                        this.worldPosition, forward, WIDTH, baseAcross + dx, baseDepth + dz, 0);
                final BlockState existing = level.getBlockState(pos);
                // && binds tighter than ||, so a cell is skipped if it already holds the chosen
                // sapling, or if it is non-air and not replaceable.
                if (existing.is(chosen) || !existing.isAir() && !existing.canBeReplaced()) continue;
                final int slot = this.findSaplingItem(chosen);
                // Once no matching sapling is left, the rest of the spot stays unplanted.
                if (slot < 0) return;
                final BlockState sapling = chosen.defaultBlockState();
                // An item is consumed only if the sapling can survive there and setBlock
                // succeeded.
                if (sapling.canSurvive(level, pos) && level.setBlock(pos, sapling, Block.UPDATE_ALL)) {
                    this.inventoryStack(slot).shrink(1);
                    this.setChanged();
                }
            }
        }
    }

    private Block firstAvailableSaplingBlock() {
        for (int slot = 0; slot < this.getContainerSize(); slot++) {
            final Block block = saplingBlock(this.inventoryStack(slot));
            if (block != null) return block;
        }
        return null;
    }

    private int findSaplingItem(final Block block) {
        for (int slot = 0; slot < this.getContainerSize(); slot++) {
            if (saplingBlock(this.inventoryStack(slot)) == block) return slot;
        }
        return -1;
    }

    /**
     * Accepts block items in the sapling item tag, or whose block passes isSapling.
     */
    private static Block saplingBlock(final ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem)) return null;
        final Block block = blockItem.getBlock();
        return stack.is(ItemTags.SAPLINGS) || isSapling(block.defaultBlockState()) ? block : null;
    }

    /**
     * Tag first, then name suffixes for blocks outside the tag.
     */
    private static boolean isSapling(final BlockState state) {
        if (state.is(BlockTags.SAPLINGS)) return true;
        final Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null) return false;
        final String path = id.getPath();
        return path.endsWith("_sapling") || path.endsWith("_propagule");
    }

    private static boolean isLog(final BlockState state) {
        if (state.is(BlockTags.LOGS)) return true;
        final Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null) return false;
        final String path = id.getPath();
        // The melon and pumpkin exclusions bind only to the _stem test: "crimson_stem" counts,
        // "attached_pumpkin_stem" does not.
        return path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_hyphae")
                || path.endsWith("_stem") && !path.endsWith("melon_stem") && !path.endsWith("pumpkin_stem");
    }

    private static boolean isLeaf(final BlockState state) {
        if (state.is(BlockTags.LEAVES)) return true;
        final Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null) return false;
        final String path = id.getPath();
        return path.endsWith("_leaves") || path.endsWith("_leaf");
    }

    private static boolean isTreeBlock(final BlockState state) {
        return isLog(state) || isLeaf(state);
    }
}
