/*
 * Mines a 9 by 9 area layer by layer downward, starting at the machine's own height, and stores
 * what it breaks in its inventory. Each powered tick walks positions in order through a cursor and
 * layer pair, calling process on each one. It stops when a per-tick count of removed blocks is
 * met, an inspection cap is reached or the bottom of the world is passed. Blocks are broken as a
 * fake player holding a Fortune III diamond pickaxe, and water and lava become ice and obsidian.
 * When drops would not fit, the tick stops without moving on, and the same position is tried again
 * next tick.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.block.AbstractPoweredMachineBlock;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.lorrinex.fluidexpanse.farm.FarmArea;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

public final class QuarryBlockEntity extends AbstractFarmBlockEntity {
    /**
     * Width and depth of each layer, passed to FarmArea.position.
     */
    public static final int WIDTH = 9;
    public static final int DEPTH = 9;
    private static final String CURRENT_Y_KEY = "CurrentY";
    private static final String CURSOR_KEY = "Cursor";
    private static final String COMPLETE_KEY = "Complete";
    /**
     * A fixed profile, so every tick gets the fake player for the same identity from
     * FakePlayerFactory.
     */
    private static final GameProfile MINER = new GameProfile(UUID.fromString("e3c071ea-54ed-4023-8a13-718145898120"), "[Echoes Quarry]");

    /**
     * Integer.MAX_VALUE marks a quarry that has not started; the first powered tick replaces it
     * with the machine's Y.
     */
    private int currentY = Integer.MAX_VALUE;
    /**
     * Position within the current layer, from 0 to WIDTH * DEPTH - 1.
     */
    private int cursor;
    /**
     * Once set, ticking stops for good; it is saved, so it survives reloads.
     */
    private boolean complete;

    public QuarryBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.QUARRY_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.fluidexpanse.quarry");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return ChestMenu.sixRows(containerId, inventory, this);
    }

    @Override
    protected void tickFarm(ServerLevel level) {
        if (complete
                || !getBlockState().getValue(AbstractPoweredMachineBlock.POWERED)) {
            return;
        }
        if (currentY == Integer.MAX_VALUE) {
            currentY = worldPosition.getY();
        }

        // Built once per tick and shared by every position processed in it.
        ItemStack tool = fortunePickaxe(level);
        FakePlayer fake = FakePlayerFactory.get(level, MINER);
        int target = FluidExpanseConfig.pumpBlocksPerTick();
        int removed = 0;
        int inspected = 0;
        // Caps visits so a tick spent over air or unbreakable blocks ends. Example: a target of 16
        // gives max(324, 128) = 324 visits; a target of 64 gives 512.
        int inspectionLimit = Math.max(WIDTH * DEPTH * 4, target * 8);
        while (removed < target && inspected++ < inspectionLimit && !complete) {
            // Passing below the world's minimum height ends the quarry permanently.
            if (currentY < level.getMinY()) {
                complete = true;
                setChanged();
                break;
            }
            BlockPos pos = currentPosition();
            ProcessResult result = process(level, pos, fake, tool);
            // Returns before advance, so the same position is retried once there is room.
            if (result == ProcessResult.PAUSE) {
                return;
            }
            advance();
            if (result == ProcessResult.REMOVED) {
                removed++;
            }
        }
        setChanged();
    }

    /**
     * Returns REMOVED when the block was taken out, SKIPPED for air, unbreakable blocks or a
     * refused setBlock, and PAUSE when the output would not fit.
     */
    private ProcessResult process(ServerLevel level, BlockPos pos, ServerPlayer fake, ItemStack tool) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return ProcessResult.SKIPPED;
        }
        FluidState fluidState = state.getFluidState();
        // Matches only blocks that are the fluid's own block, so waterlogged blocks fall through
        // and are mined as ordinary blocks.
        if (!fluidState.isEmpty() && state.getBlock() == fluidState.createLegacyBlock().getBlock()) {
            Fluid fluid = fluidState.getType();
            // Water yields ice and lava obsidian; any other fluid yields nothing but is still
            // removed.
            ItemStack converted = fluid.isSame(Fluids.WATER)
                    ? new ItemStack(Items.ICE)
                    : fluid.isSame(Fluids.LAVA) ? new ItemStack(Items.OBSIDIAN) : ItemStack.EMPTY;
            // Checked before removal, so a full inventory pauses the quarry instead of losing the
            // item.
            if (!converted.isEmpty() && !canStoreAll(List.of(converted))) {
                return ProcessResult.PAUSE;
            }
            if (!level.setBlock(pos, Blocks.AIR.defaultBlockState(), removalFlags())) {
                return ProcessResult.SKIPPED;
            }
            if (!converted.isEmpty()) {
                store(converted);
            }
            return ProcessResult.REMOVED;
        }
        // A negative destroy speed marks unbreakable blocks such as bedrock.
        if (state.getDestroySpeed(level, pos) < 0) {
            return ProcessResult.SKIPPED;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        // The fake player is moved to the block centre before drops are computed with it and the
        // tool.
        fake.snapTo(pos.getCenter());
        List<ItemStack> drops = new ArrayList<>(Block.getDrops(state, level, pos, blockEntity, fake, tool));
        // Shulker boxes and drops with a container component already carry their contents;
        // adding the block entity's items as well would duplicate them.
        if (blockEntity instanceof Container container && (!(state.getBlock() instanceof ShulkerBoxBlock)
                && drops.stream().noneMatch(stack -> stack.has(DataComponents.CONTAINER)))) {
            // Copies are added, so the drop list does not hold the container's own stacks.
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                ItemStack content = container.getItem(slot);
                if (!content.isEmpty()) {
                    drops.add(content.copy());
                }
            }
        }
        // Every drop is checked before the block is removed, so nothing is left half stored.
        if (!canStoreAll(drops)) {
            return ProcessResult.PAUSE;
        }
        if (!level.setBlock(pos, Blocks.AIR.defaultBlockState(), removalFlags())) {
            return ProcessResult.SKIPPED;
        }
        acceptAll(drops);
        return ProcessResult.REMOVED;
    }

    private static int removalFlags() {
        // Updates clients without notifying neighbouring blocks.
        return Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS
                | Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS;
    }

    private ItemStack fortunePickaxe(ServerLevel level) {
        // A fresh Fortune III diamond pickaxe, with Fortune looked up through the level's
        // enchantment registry; it is only passed to getDrops.
        ItemStack tool = new ItemStack(Items.DIAMOND_PICKAXE);
        Registry<Enchantment> enchantments =
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        tool.enchant(enchantments.getOrThrow(Enchantments.FORTUNE), 3);
        return tool;
    }

    private BlockPos currentPosition() {
        // Row-major walk in which across changes fastest. Example: cursor 20 gives across 2 and
        // depth 2.
        int across = cursor % WIDTH;
        int depth = cursor / WIDTH;
        Direction forward = getBlockState().getValue(AbstractPoweredMachineBlock.FACING);
        // The vertical offset is relative to the machine: 0 on the first layer and negative below
        // it.
        return FarmArea.position(worldPosition, forward, WIDTH, across, depth, currentY - worldPosition.getY());
    }

    private void advance() {
        // After the last of the 81 positions the cursor wraps to 0 and the layer drops by one.
        cursor++;
        if (cursor >= WIDTH * DEPTH) {
            cursor = 0;
            currentY--;
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // The defaults match the field initialisers, so a quarry without saved data starts fresh.
        currentY = input.getIntOr(CURRENT_Y_KEY, Integer.MAX_VALUE);
        cursor = input.getIntOr(CURSOR_KEY, 0);
        complete = input.getBooleanOr(COMPLETE_KEY, false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt(CURRENT_Y_KEY, currentY);
        output.putInt(CURSOR_KEY, cursor);
        output.putBoolean(COMPLETE_KEY, complete);
    }

    /**
     * REMOVED counts toward the per-tick target, SKIPPED advances without counting, and PAUSE ends
     * the tick without advancing.
     */
    private enum ProcessResult {
        REMOVED,
        SKIPPED,
        PAUSE
    }
}
