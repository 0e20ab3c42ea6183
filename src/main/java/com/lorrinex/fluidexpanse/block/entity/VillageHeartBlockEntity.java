/*
 * Server-side tick that looks after villagers, iron golems and players within 96 blocks of the
 * block, every 20 ticks. Villagers get regeneration and resistance plus a small heal, damaged
 * golems are healed, and players get Hero of the Village. The villager count is kept as
 * population, and neighbours are notified whenever it changes. When fewer than 10 villagers are
 * found, one new persistent villager may be spawned every 200 ticks at a random standable spot
 * near the block.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class VillageHeartBlockEntity extends BlockEntity {
    public static final int RADIUS = 96;
    public static final int MINIMUM_POPULATION = 10;

    private static final int CHECK_INTERVAL = 20;
    private static final int SPAWN_INTERVAL = 200;

    /**
     * Villager count from the latest check.
     */
    private int population;

    public VillageHeartBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModContent.VILLAGE_HEART_BLOCK_ENTITY.get(), pos, state);
    }

    public static void serverTick(
            final Level level,
            final BlockPos pos,
            final BlockState state,
            final VillageHeartBlockEntity heart
    ) {
        // The effects and spawning only run on the server.
        if (!(level instanceof ServerLevel serverLevel)) return;
        final long time = serverLevel.getGameTime();
        // Stagger work across hearts by their position.
        if (time % CHECK_INTERVAL != Math.floorMod(pos.asLong(), CHECK_INTERVAL)) return;

        // The query box is a cube 193 blocks wide; distanceToSqr against the block centre then
        // narrows it to a sphere with 96 squared = 9216.
        final AABB area = new AABB(pos).inflate(RADIUS);
        final double radiusSquared = RADIUS * RADIUS;
        final List<Villager> villagers = serverLevel.getEntitiesOfClass(Villager.class, area,
                villager -> villager.isAlive() && villager.distanceToSqr(pos.getCenter()) <= radiusSquared);
        heart.updatePopulation(villagers.size());

        for (final Villager villager : villagers) {
            // 80-tick durations outlast the 20-tick interval, so the effects stay on without gaps;
            // the effects are ambient with no particles. Amplifier 1 is level II, 2 is level III.
            villager.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 80, 1, true, false));
            villager.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 80, 2, true, false));
            if (villager.getHealth() < villager.getMaxHealth()) {
                villager.heal(2.0F);
            }
        }

        // Golems and players are queried by box only, so the sphere test is done inside the loop.
        for (final IronGolem golem : serverLevel.getEntitiesOfClass(IronGolem.class, area, LivingEntity::isAlive)) {
            if (golem.distanceToSqr(pos.getCenter()) <= radiusSquared && golem.getHealth() < golem.getMaxHealth()) {
                golem.heal(4.0F);
            }
        }

        for (final Player player : serverLevel.getEntitiesOfClass(Player.class, area, LivingEntity::isAlive)) {
            if (player.distanceToSqr(pos.getCenter()) <= radiusSquared) {
                player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 80, 1, true, false));
            }
        }

        // Since 20 divides 200, this phase taken mod 20 equals the check phase, so a spawn tick is
        // always a check tick: phase 137 falls on check phase 17.
        final long spawnPhase = Math.floorMod(pos.asLong(), SPAWN_INTERVAL);
        // Spawns at most one villager per 200 ticks, however far the count is below 10.
        if (villagers.size() < MINIMUM_POPULATION && time % SPAWN_INTERVAL == spawnPhase) {
            heart.spawnVillager(serverLevel);
        }
    }

    public int population() {
        return this.population;
    }

    /**
     * Marks the block entity changed and notifies neighbours only when the count differs, so a
     * steady count causes no updates.
     */
    private void updatePopulation(final int population) {
        if (this.population == population) return;
        this.population = population;
        this.setChanged();
        if (this.level != null) {
            this.level.updateNeighborsAt(this.worldPosition, this.getBlockState().getBlock());
        }
    }

    /**
     * Each failure step returns quietly, and the spawn waits for the next spawn tick.
     */
    private void spawnVillager(final ServerLevel level) {
        final BlockPos spawnPos = this.findSpawnPosition(level);
        if (spawnPos == null) return;

        final Villager villager = EntityType.VILLAGER.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (villager == null) return;

        // Centred on the block with a random yaw.
        villager.snapTo(
                spawnPos.getX() + 0.5,
                spawnPos.getY(),
                spawnPos.getZ() + 0.5,
                level.getRandom().nextFloat() * 360.0F,
                0.0F
        );
        villager.finalizeSpawn(
                level,
                level.getCurrentDifficultyAt(spawnPos),
                EntitySpawnReason.MOB_SUMMONED,
                null
        );
        villager.setPersistenceRequired();

        // Checked after finalizeSpawn; a blocked villager is never added to the level.
        if (!level.noCollision(villager)) return;
        level.addFreshEntity(villager);
        level.sendParticles(
                ParticleTypes.HAPPY_VILLAGER,
                villager.getX(),
                villager.getY() + 1.0,
                villager.getZ(),
                24,
                0.7,
                0.8,
                0.7,
                0.1
        );
        level.playSound(null, spawnPos, SoundEvents.BELL_RESONATE, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    private BlockPos findSpawnPosition(final ServerLevel level) {
        // 32 random tries at offsets from -12 to 12; an offset inside the central 7 by 7 square is
        // skipped, so (3, -2) is rejected and (4, 0) is accepted.
        for (int attempt = 0; attempt < 32; attempt++) {
            final int x = this.worldPosition.getX() + level.getRandom().nextIntBetweenInclusive(-12, 12);
            final int z = this.worldPosition.getZ() + level.getRandom().nextIntBetweenInclusive(-12, 12);
            if (Math.abs(x - this.worldPosition.getX()) < 4 && Math.abs(z - this.worldPosition.getZ()) < 4) continue;
            // Scanning down from 4 above to 6 below returns the highest fitting spot in the
            // column.
            for (int y = this.worldPosition.getY() + 4; y >= this.worldPosition.getY() - 6; y--) {
                final BlockPos feet = new BlockPos(x, y, z);
                final BlockPos floor = feet.below();
                // Needs two replaceable, fluid-free blocks on a floor with a sturdy top face;
                // hasChunkAt comes first, so unloaded chunks are not read.
                if (level.hasChunkAt(feet)
                        && level.getBlockState(feet).canBeReplaced()
                        && level.getBlockState(feet.above()).canBeReplaced()
                        && level.getFluidState(feet).isEmpty()
                        && level.getFluidState(feet.above()).isEmpty()
                        && level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP)) {
                    return feet;
                }
            }
        }
        return null;
    }
}
