/*
 * Runs a 15-by-15 crop farm in front of the block. Each server tick it visits a fixed number of
 * cells from a rotating cursor, so the whole area is covered in a repeating sweep. The four cells
 * where the two water lines cross are kept clear, with a water source underneath. The remaining
 * cells have their soil tilled or moistened, mature crops harvested and reset, pumpkins and melons
 * broken, tall plants cut down to their base and empty spots replanted from the inventory. Loose
 * items near the area are gathered every fifth tick, and crops are recognised by class, tag or
 * registry-name pattern.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.block.AbstractFarmBlock;
import com.lorrinex.fluidexpanse.farm.FarmArea;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.ItemAbilities;

import org.jspecify.annotations.Nullable;

public final class CropFarmBlockEntity extends AbstractFarmBlockEntity {
    public static final int WIDTH = 15;
    public static final int DEPTH = 15;

    /**
     * Cells tended per tick. With 225 cells a full sweep takes 15 ticks: 14 full batches, then one
     * that wraps around.
     */
    private static final int CHECKS_PER_TICK = 16;
    /**
     * Upper bound on how many blocks above a tall crop's base are counted and cut, which keeps the
     * column scan finite.
     */
    private static final int MAX_TALL_HARVEST = 32;
    /**
     * Across and depth offsets of the two water lines. Their four crossings, (3,3), (3,11), (11,3)
     * and (11,11), are the irrigation cells.
     */
    private static final int FIRST_WATER_LINE = 3;
    private static final int SECOND_WATER_LINE = 11;

    /**
     * Running count of cells visited. It is wrapped into range with floorMod, so it still yields a
     * valid index after overflowing to a negative value.
     */
    private int scanCursor;

    public CropFarmBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.CROP_FARM_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.fluidexpanse.crop_farm");
    }

    @Override
    protected void tickFarm(ServerLevel level) {
        Direction forward = getBlockState().getValue(AbstractFarmBlock.FACING);
        long gameTime = level.getGameTime();
        // Collection runs once every five ticks, offset by the block's packed position so
        // neighbouring farms fall on different ticks. floorMod keeps the offset in 0..4 even for
        // negative packed positions.
        if (gameTime % 5L == Math.floorMod(worldPosition.asLong(), 5L)) {
            collectLooseItems(level, FarmArea.box(worldPosition, forward, WIDTH, DEPTH, 8).inflate(2.0D));
        }

        int positions = WIDTH * DEPTH;
        for (int checked = 0; checked < CHECKS_PER_TICK; checked++) {
            // Cells are numbered row by row; for example, index 47 gives across 2 and depth 3.
            int index = Math.floorMod(scanCursor++, positions);
            int across = index % WIDTH;
            int depth = index / WIDTH;
            BlockPos pos = FarmArea.position(worldPosition, forward, WIDTH, across, depth, 0);
            tendPosition(level, pos, isIrrigationCell(across, depth));
        }
    }

    private void tendPosition(ServerLevel level, BlockPos pos, boolean irrigationCell) {
        // Irrigation cells never grow anything: only loose replaceable blocks are cleared, and the
        // block below is made into water.
        if (irrigationCell) {
            clearReplaceableSurface(level, pos);
            maintainWaterSource(level, pos.below());
            return;
        }

        BlockState state = level.getBlockState(pos);
        // Tall crops return before any soil work, so the ground under their base is never tilled.
        if (isTallCrop(state)) {
            harvestTallGrowth(level, pos, state.getBlock());
            return;
        }

        // Loose replaceable blocks are removed so the cell can be replanted, and the state is then
        // treated as air without reading the world again.
        if (!isCrop(state) && !isFruit(state) && clearReplaceableSurface(level, pos)) {
            state = Blocks.AIR.defaultBlockState();
        }

        // Soil is prepared on every visit, even under growing crops, so farmland stays fully
        // moist.
        prepareSoil(level, pos.below());
        if (isFruit(state)) {
            replaceWithDrops(level, pos, Blocks.AIR.defaultBlockState(), new ItemStack(Items.DIAMOND_HOE));
            return;
        }

        // A non-null reset means the crop was mature. It is harvested and left in place at its
        // youngest age, so no replanting is needed.
        BlockState reset = resetStateIfMature(state);
        if (reset != null) {
            replaceWithDrops(level, pos, reset, new ItemStack(Items.DIAMOND_HOE));
            return;
        }

        if (state.isAir() || state.canBeReplaced()) {
            plantSeed(level, pos);
        }
    }

    private static boolean isIrrigationCell(int across, int depth) {
        return (across == FIRST_WATER_LINE || across == SECOND_WATER_LINE)
            && (depth == FIRST_WATER_LINE || depth == SECOND_WATER_LINE);
    }

    /**
     * Only soil, flowing water or replaceable blocks become a water source. The block must also
     * hold no block entity and rest on a block with a sturdy top face.
     */
    private static void maintainWaterSource(ServerLevel level, BlockPos soilPos) {
        BlockState soil = level.getBlockState(soilPos);
        if (soil.is(Blocks.WATER) && soil.getFluidState().isSource()) return;

        boolean replaceableSoil = soil.is(BlockTags.DIRT)
            || tillResult(level, soilPos, soil) != null
            || soil.is(Blocks.FARMLAND)
            || soil.is(Blocks.DIRT_PATH)
            || soil.is(Blocks.WATER)
            || soil.canBeReplaced();
        if (replaceableSoil
            && level.getBlockEntity(soilPos) == null
            && level.getBlockState(soilPos.below()).isFaceSturdy(level, soilPos.below(), Direction.UP)) {
            level.setBlock(soilPos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    private static void prepareSoil(ServerLevel level, BlockPos soilPos) {
        BlockState soil = level.getBlockState(soilPos);
        // Farmland is only topped up to full moisture. UPDATE_CLIENTS sends the change to clients
        // without neighbour updates.
        if (soil.hasProperty(FarmlandBlock.MOISTURE)) {
            if (soil.getValue(FarmlandBlock.MOISTURE) < FarmlandBlock.MAX_MOISTURE) {
                level.setBlock(soilPos, soil.setValue(FarmlandBlock.MOISTURE, FarmlandBlock.MAX_MOISTURE), Block.UPDATE_CLIENTS);
            }
            return;
        }

        // Any other block is tilled only if a hoe would till it. Untillable ground is left as is,
        // and the survival check in plantSeed then decides what can grow.
        BlockState tilled = tillResult(level, soilPos, soil);
        if (tilled != null) {
            level.setBlock(soilPos, tilled, Block.UPDATE_ALL);
        }
    }

    private static boolean clearReplaceableSurface(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Air and non-replaceable blocks are left alone. Replaceable blocks are removed with drops
        // suppressed, and the result says whether the world actually changed.
        if (state.isAir() || !state.canBeReplaced()) return false;
        return level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
    }

    /**
     * Asks the block what a diamond hoe used on its top face would turn it into, in simulate mode
     * with no player, so the world is not touched. Dirt-like blocks that refuse still get
     * farmland, a result of plain dirt is taken on to farmland, and farmland comes back fully
     * moist. Null means the block cannot be tilled.
     */
    private static @Nullable BlockState tillResult(ServerLevel level, BlockPos soilPos, BlockState soil) {
        var context = new UseOnContext(
            level,
            null,
            InteractionHand.MAIN_HAND,
            new ItemStack(Items.DIAMOND_HOE),
            new BlockHitResult(soilPos.getCenter(), Direction.UP, soilPos, false)
        );
        BlockState result = soil.getToolModifiedState(context, ItemAbilities.HOE_TILL, true);
        if (result == null && (soil.is(BlockTags.DIRT)
            || soil.is(Blocks.GRASS_BLOCK)
            || soil.is(Blocks.DIRT_PATH)
            || soil.is(Blocks.PODZOL)
            || soil.is(Blocks.MYCELIUM))) {
            result = Blocks.FARMLAND.defaultBlockState();
        }
        if (result != null && result.is(Blocks.DIRT)) result = Blocks.FARMLAND.defaultBlockState();
        return result == null || !result.hasProperty(FarmlandBlock.MOISTURE)
            ? result
            : result.setValue(FarmlandBlock.MOISTURE, FarmlandBlock.MAX_MOISTURE);
    }

    private void harvestTallGrowth(ServerLevel level, BlockPos base, Block block) {
        int topOffset = 0;
        // Counts the unbroken column of the same block above the base; for example, sugar cane
        // three blocks high gives topOffset 2.
        while (topOffset < MAX_TALL_HARVEST && level.getBlockState(base.above(topOffset + 1)).is(block)) {
            topOffset++;
        }

        ItemStack hoe = new ItemStack(Items.DIAMOND_HOE);
        // Cuts from the top down and never the base at offset 0, so the plant can regrow. Each
        // upper block is removed while it is still supported, and the loop stops at the first
        // block that fails to break.
        for (int offset = topOffset; offset >= 1; offset--) {
            BlockPos pos = base.above(offset);
            if (!replaceWithDrops(level, pos, Blocks.AIR.defaultBlockState(), hoe)) break;
        }
    }

    private void plantSeed(ServerLevel level, BlockPos pos) {
        // Uses the first slot whose item maps to a crop block that can survive here, consuming one
        // item. Once a slot passes both checks the method returns, even if placing fails, without
        // trying later slots.
        for (int slot = 0; slot < getContainerSize(); slot++) {
            ItemStack stack = inventoryStack(slot);
            Block crop = cropBlock(stack);
            if (crop == null) continue;

            BlockState planted = crop.defaultBlockState();
            if (!planted.canSurvive(level, pos)) continue;

            if (level.setBlock(pos, planted, Block.UPDATE_ALL)) {
                stack.shrink(1);
                setChanged();
            }
            return;
        }
    }

    /**
     * Returns the state to put back after harvest, or null if the crop is not ready. CropBlocks
     * use their own maximum age. Other crops with an age property are mature at its highest value
     * and restart at its lowest; for example, ages 0 to 3 reset from 3 to 0.
     */
    private static BlockState resetStateIfMature(BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            return crop.isMaxAge(state) ? crop.getStateForAge(0) : null;
        }

        IntegerProperty age = ageProperty(state);
        if (age == null || !isCrop(state)) return null;

        int maximum = age.getPossibleValues().stream().max(Comparator.naturalOrder()).orElse(0);
        if (state.getValue(age) < maximum) return null;
        int minimum = age.getPossibleValues().stream().min(Comparator.naturalOrder()).orElse(0);
        return state.setValue(age, minimum);
    }

    /**
     * Returns the first integer property named age, or null when the block has none.
     */
    private static IntegerProperty ageProperty(BlockState state) {
        return state.getProperties().stream()
            .filter(IntegerProperty.class::isInstance)
            .map(IntegerProperty.class::cast)
            .filter(property -> property.getName().equals("age"))
            .findFirst()
            .orElse(null);
    }

    /**
     * Maps an inventory stack to the block it would plant, or null. A block item qualifies through
     * the seed tag or when its block is a crop or tall crop. Otherwise its registry path must end
     * in _seed, _seeds or _wart.
     */
    private static Block cropBlock(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem)) return null;
        Block block = blockItem.getBlock();
        BlockState state = block.defaultBlockState();
        if (stack.is(ItemTags.VILLAGER_PLANTABLE_SEEDS) || isCrop(state) || isTallCrop(state)) return block;

        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return null;
        String path = id.getPath();
        return path.endsWith("_seed") || path.endsWith("_seeds") || path.endsWith("_wart") ? block : null;
    }

    private static boolean isCrop(BlockState state) {
        // Besides the tag and class checks, registry-path patterns also match crops from other
        // mods, berry bushes and cocoa.
        if (state.is(BlockTags.CROPS) || state.getBlock() instanceof CropBlock) return true;
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null) return false;
        String path = id.getPath();
        return path.contains("crop")
            || path.endsWith("_wart")
            || path.contains("berry_bush")
            || path.equals("cocoa");
    }

    private static boolean isTallCrop(BlockState state) {
        Block block = state.getBlock();
        // Blocks matched here grow in stacked columns and are cut from above, leaving their base.
        if (block instanceof SugarCaneBlock || block instanceof CactusBlock || block instanceof BambooStalkBlock) return true;
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) return false;
        String path = id.getPath();
        return path.endsWith("_cane") || path.endsWith("_cactus") || path.endsWith("_bamboo");
    }

    /**
     * Only the pumpkin and melon blocks count as fruit. They are broken whole, leaving air in the
     * cell.
     */
    private static boolean isFruit(BlockState state) {
        return state.is(Blocks.PUMPKIN) || state.is(Blocks.MELON);
    }
}
