/*
 * Drives a mob-grinding chamber centred on this block: it gathers loose items in the chamber on a
 * staggered ten-tick cycle, decides whether a spawner may add another mob, and kills the mobs
 * marked as belonging to it. A mob counts as belonging when GrinderMobData ties it to this core's
 * position; the count of such mobs inside the chamber box limits spawning. Kills are made through
 * a fake player holding a Looting III diamond sword, so they count as player attacks. Experience
 * is banked in a saturating counter that a player can claim all at once, and that counter is saved
 * with the block.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.block.AbstractPoweredMachineBlock;
import com.lorrinex.fluidexpanse.grinder.GrinderMobData;
import com.lorrinex.fluidexpanse.menu.GrinderCoreMenu;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

public final class GrinderCoreBlockEntity extends AbstractFarmBlockEntity {
    /**
     * Cap on marked mobs alive in the chamber; spawning stops at this count.
     */
    public static final int MAX_LIVE_MOBS = 32;
    private static final String EXPERIENCE_KEY = "StoredExperience";
    /**
     * A fixed profile, so every kill asks the fake player factory for the same identity.
     */
    private static final GameProfile KILLER = new GameProfile(
            UUID.fromString("c9f63dc5-c465-40bb-b93a-0af71319d834"),
            "[Echoes Grinder]");

    private int storedExperience;

    public GrinderCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.GRINDER_CORE_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.fluidexpanse.grinder_core");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new GrinderCoreMenu(containerId, inventory, this);
    }

    @Override
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(this.worldPosition);
    }

    @Override
    protected void tickFarm(ServerLevel level) {
        // Staggers the work by position: if the position's long value is 3 mod 10, collection runs
        // at game times 3, 13, 23 and so on. floorMod keeps the remainder non-negative for
        // negative positions.
        if (level.getGameTime() % 10 == Math.floorMod(this.worldPosition.asLong(), 10)) {
            this.collectLooseItems(level, this.chamberBounds());
        }
    }

    public boolean canSpawn(ServerLevel level) {
        // All three must hold: the block is powered, the inventory has room, and fewer than
        // MAX_LIVE_MOBS marked mobs are in the chamber.
        return this.getBlockState().getValue(AbstractPoweredMachineBlock.POWERED)
                && this.hasEmptySlot()
                && this.liveMobCount(level) < MAX_LIVE_MOBS;
    }

    public int liveMobCount(ServerLevel level) {
        // Counts only mobs marked for this core, so mobs from another grinder or wandering in do
        // not count against the cap.
        return level.getEntitiesOfClass(
                        Mob.class,
                        this.chamberBounds(),
                        mob -> GrinderMobData.belongsTo(mob, this.worldPosition))
                .size();
    }

    public void killMob(ServerLevel level, Mob mob) {
        // Dead mobs and mobs owned by another core are ignored.
        if (!mob.isAlive() || !GrinderMobData.belongsTo(mob, this.worldPosition)) {
            return;
        }

        FakePlayer fakePlayer = FakePlayerFactory.get(level, KILLER);
        // Moved to the mob so the attack comes from where the mob stands.
        fakePlayer.snapTo(mob.position());
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        sword.enchant(enchantments.getOrThrow(Enchantments.LOOTING), 3);
        fakePlayer.setItemInHand(InteractionHand.MAIN_HAND, sword);

        DamageSource source = level.damageSources().playerAttack(fakePlayer);
        // Maximum damage should kill outright; if the mob survives, health is forced to zero and
        // die is called with the same player source.
        mob.hurtServer(level, source, Float.MAX_VALUE);
        if (mob.isAlive()) {
            mob.setHealth(0.0F);
            mob.die(source);
        }
        // The fake player is shared through the factory, so the sword is taken back after each
        // kill.
        fakePlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    public void addExperience(int amount) {
        if (amount > 0) {
            // Added in long and clamped: storing MAX_VALUE - 5 and adding 10 gives MAX_VALUE
            // rather than wrapping negative. Amounts of zero or less are ignored.
            this.storedExperience = (int) Math.min(Integer.MAX_VALUE, (long) this.storedExperience + amount);
            this.setChanged();
        }
    }

    public int storedExperience() {
        return this.storedExperience;
    }

    public void claimExperience(Player player) {
        if (this.storedExperience <= 0) {
            return;
        }

        // Hands over the whole bank at once and then resets it to zero.
        player.giveExperiencePoints(this.storedExperience);
        this.storedExperience = 0;
        this.setChanged();
    }

    private AABB chamberBounds() {
        // One block grown by 20 on each horizontal side and 10 vertically, a box of 41 by 21 by 41
        // blocks.
        return new AABB(this.worldPosition).inflate(20.0, 10.0, 20.0);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.storedExperience = input.getIntOr(EXPERIENCE_KEY, 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt(EXPERIENCE_KEY, this.storedExperience);
    }
}
