/*
 * Once every FISH_INTERVAL ticks, on a tick offset by its position, the fisher rolls the vanilla
 * fishing loot table at the first adjacent water source and stores the catch in the inherited
 * inventory. A fake player holding an enchanted rod and a fishing hook are built only to fill the
 * loot context and the ItemFishedEvent. The catch is stored only if the event is not canceled and
 * every drop fits; otherwise it is lost.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.registry.ModContent;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

public final class AutomaticFisherBlockEntity extends AbstractFarmBlockEntity {
    public static final int FISH_INTERVAL = 100;
    /**
     * A fixed profile, so every fisher uses the same fake player identity.
     */
    private static final GameProfile FISHER = new GameProfile(UUID.fromString("bd098e0c-f2c8-4a5a-892b-51dd8332ac70"), "[Echoes Fisher]");

    public AutomaticFisherBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.AUTOMATIC_FISHER_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.fluidexpanse.automatic_fisher");
    }

    @Override
    protected void tickFarm(ServerLevel level) {
        // Offset by position so fishers don't all fire on the same tick.
        if (level.getGameTime() % FISH_INTERVAL != Math.floorMod(worldPosition.asLong(), FISH_INTERVAL)) {
            return;
        }

        BlockPos water = adjacentWater(level);
        // hasOutputSpace is only a quick pre-check, and the rolled drops are checked again with
        // canStoreAll.
        if (water == null || !hasOutputSpace()) {
            return;
        }

        rollFishingLoot(level, water);
    }

    private void rollFishingLoot(ServerLevel level, BlockPos water) {
        // The factory hands back a shared player for this profile, so its hand is cleared at the
        // end.
        FakePlayer fakePlayer = FakePlayerFactory.get(level, FISHER);
        fakePlayer.snapTo(worldPosition.getCenter());
        ItemStack rod = new ItemStack(Items.FISHING_ROD);
        Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // Both enchantments are at level 3, matched by luck 3 and lure speed 3 on the hook and
        // luck 3.0 in the loot params.
        rod.enchant(enchantments.getOrThrow(Enchantments.LUCK_OF_THE_SEA), 3);
        rod.enchant(enchantments.getOrThrow(Enchantments.LURE), 3);
        fakePlayer.setItemInHand(InteractionHand.MAIN_HAND, rod);

        FishingHook hook = new FishingHook(fakePlayer, level, 3, 3);
        // The hook is placed on the water but not spawned; it only serves as the loot context's
        // this entity and the event's hook, and it is discarded below.
        hook.setPos(water.getCenter());

        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, water.getCenter())
                .withParameter(LootContextParams.TOOL, rod)
                .withParameter(LootContextParams.THIS_ENTITY, hook)
                .withParameter(LootContextParams.ATTACKING_ENTITY, fakePlayer)
                .withLuck(3.0F)
                .create(LootContextParamSets.FISHING);
        LootTable lootTable = level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING);
        List<ItemStack> drops = lootTable.getRandomItems(params);
        // The 1 is the rod damage the event carries; the rod here is a throwaway stack.
        ItemFishedEvent event = new ItemFishedEvent(drops, 1, hook);
        NeoForge.EVENT_BUS.post(event);
        // Listeners may cancel the event or edit the drop list, so storage uses event.getDrops();
        // a catch that does not fit is discarded entirely rather than partly stored.
        if (!event.isCanceled() && canStoreAll(event.getDrops())) {
            acceptAll(event.getDrops());
            // Particles and the splash sound play only when something was stored.
            level.sendParticles(ParticleTypes.FISHING, water.getX() + 0.5D, water.getY() + 1.0D, water.getZ() + 0.5D, 8, 0.35D, 0.1D, 0.35D, 0.05D);
            level.playSound(null, water, SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.BLOCKS, 0.5F, 1.0F);
        }

        hook.discard();
        fakePlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    private BlockPos adjacentWater(ServerLevel level) {
        // Direction order is DOWN, UP, NORTH, SOUTH, WEST, EAST, so water below wins over water at
        // the sides. UP is skipped, and flowing water is ignored in favour of source blocks.
        for (Direction direction : Direction.values()) {
            if (direction == Direction.UP) continue;
            BlockPos candidate = worldPosition.relative(direction);
            FluidState fluid = level.getFluidState(candidate);
            if (fluid.is(FluidTags.WATER) && fluid.isSource()) {
                return candidate;
            }
        }
        return null;
    }
}
