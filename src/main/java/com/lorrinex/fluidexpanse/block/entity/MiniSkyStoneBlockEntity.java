/*
 * Holds at most one pearl and, while it has one, spreads that pearl's blessing and shows a beacon
 * beam in the blessing's colour. Once every 20 ticks, staggered by position, every player in the
 * level within 128 blocks of the block centre is marked by HarmonyAura with the blessing. Sky
 * trumpets can be called from here with a 200-tick cooldown that is saved with the block. Changing
 * the pearl goes through sync, which saves and sends the block's data to clients, and removing the
 * block drops the pearl above it.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.harmony.HarmonyAura;
import com.lorrinex.fluidexpanse.harmony.HarmonyBlessing;
import com.lorrinex.fluidexpanse.harmony.SkyTrumpets;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BeaconBeamOwner;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class MiniSkyStoneBlockEntity extends BlockEntity implements BeaconBeamOwner {
    private static final String PEARL_KEY = "Pearl";
    private static final String READY_AT_KEY = "TrumpetsReadyAt";

    private ItemStack pearl = ItemStack.EMPTY;
    private long trumpetsReadyAt;

    public MiniSkyStoneBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.MINI_SKY_STONE_BLOCK_ENTITY.get(), pos, state);
    }

    public ItemStack getPearl() {
        return this.pearl;
    }

    public void setPearl(ItemStack pearl) {
        // Keeps a one-item copy, so the caller's stack is not changed by this call.
        this.pearl = pearl.copyWithCount(1);
        this.sync();
    }

    public ItemStack removePearl() {
        // Hands back the stored stack itself and leaves the slot empty.
        ItemStack removed = this.pearl;
        this.pearl = ItemStack.EMPTY;
        this.sync();
        return removed;
    }

    public void invokeTrumpets() {
        // Only works on the server and only with a pearl in place.
        if (!(this.level instanceof ServerLevel serverLevel) || this.pearl.isEmpty()) {
            return;
        }

        long now = serverLevel.getGameTime();
        if (now < this.trumpetsReadyAt) {
            return;
        }

        SkyTrumpets.invokeAt(serverLevel, this.worldPosition);
        // Cooldown in game ticks: a call at time 1000 blocks further calls until 1200.
        this.trumpetsReadyAt = now + 200L;
        this.setChanged();
    }

    public static void serverTick(
            Level level,
            BlockPos pos,
            BlockState state,
            MiniSkyStoneBlockEntity stone) {
        // Works once every 20 ticks per stone, offset by position as in the grinder blocks.
        if (stone.pearl.isEmpty() || level.getGameTime() % 20L != Math.floorMod(pos.asLong(), 20)) {
            return;
        }

        HarmonyBlessing blessing = HarmonyBlessing.get(stone.pearl);
        // Distance is compared squared, so 128 blocks becomes 16,384 and no square root is needed.
        double rangeSqr = 128.0 * 128.0;
        // The cast assumes this tick only runs on a server level.
        for (ServerPlayer player : ((ServerLevel) level).players()) {
            if (player.distanceToSqr(pos.getCenter()) <= rangeSqr) {
                HarmonyAura.mark(player, blessing);
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.pearl = input.read(PEARL_KEY, ItemStack.CODEC).orElse(ItemStack.EMPTY);
        this.trumpetsReadyAt = input.getLongOr(READY_AT_KEY, 0L);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!this.pearl.isEmpty()) {
            output.store(PEARL_KEY, ItemStack.CODEC, this.pearl);
        }
        output.putLong(READY_AT_KEY, this.trumpetsReadyAt);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return this.saveCustomOnly(registries);
    }

    @Override
    public List<BeaconBeamOwner.Section> getBeamSections() {
        if (this.pearl.isEmpty()) {
            // An empty list means no beam is drawn.
            return List.of();
        }
        return List.of(new BeaconBeamOwner.Section(beamColor(HarmonyBlessing.get(this.pearl))));
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (this.level != null && !this.pearl.isEmpty()) {
            // Drops a copy one block above the block's centre, then clears the slot so the pearl
            // is not dropped twice.
            ItemEntity drop = new ItemEntity(
                    this.level,
                    pos.getX() + 0.5,
                    pos.getY() + 1.0,
                    pos.getZ() + 0.5,
                    this.pearl.copy());
            drop.setDefaultPickUpDelay();
            this.level.addFreshEntity(drop);
            this.pearl = ItemStack.EMPTY;
        }
    }

    public static int beamColor(HarmonyBlessing blessing) {
        // Each blessing maps to one packed colour; the switch has no default, so a new blessing
        // constant will not compile until it is given a colour.
        return switch (blessing) {
            case AIR -> 0xFFDDFBFF;
            case EARTH -> 0xFF63A948;
            case WATER -> 0xFF2F74FF;
            case FIRE -> 0xFFFF5A24;
            case LIGHT -> 0xFFFFF4B0;
            case DARK -> 0xFF2B103F;
        };
    }

    private void sync() {
        // Marks for saving, then sends the update built from getUpdatePacket and getUpdateTag so
        // clients see the new pearl and beam.
        this.setChanged();
        if (this.level != null) {
            BlockState state = this.getBlockState();
            this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_ALL);
        }
    }
}
