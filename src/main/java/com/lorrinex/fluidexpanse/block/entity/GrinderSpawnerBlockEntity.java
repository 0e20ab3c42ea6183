/*
 * Spawns hostile mobs for a grinder core every SPAWN_INTERVAL ticks, staggered by position. Each
 * attempt finds the core (the saved position, or else the first core found by scanning the
 * surrounding box), asks it whether spawning is allowed, then tries random entries from a cached
 * list of small monster types. A spawned mob is marked for the core, made persistent and added to
 * the level; at most one mob is added per attempt. Types that fail to create a Mob or throw are
 * put in a static set shared by every spawner for the rest of the run and never tried again.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.grinder.GrinderMobData;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.registry.ModTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class GrinderSpawnerBlockEntity extends BlockEntity {
    public static final int SPAWN_INTERVAL = 10;
    private static final String CORE_KEY = "Core";
    /**
     * Static and concurrent, so one failure excludes the type for every spawner; the set is not
     * saved.
     */
    private static final Set<Identifier> FAILED_TYPES = ConcurrentHashMap.newKeySet();

    /**
     * Null until set or found by the scan; once set, only that position is checked.
     */
    private BlockPos corePos;
    /**
     * Built lazily on first spawn and kept for the life of this block entity.
     */
    private List<EntityType<?>> candidates;

    public GrinderSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.GRINDER_SPAWNER_BLOCK_ENTITY.get(), pos, state);
    }

    public void setCore(BlockPos corePos) {
        // Stored as an immutable copy, so a caller's mutable position changing later cannot move
        // the link.
        this.corePos = corePos.immutable();
        this.setChanged();
    }

    public static void serverTick(
            Level level,
            BlockPos pos,
            BlockState state,
            GrinderSpawnerBlockEntity spawner) {
        // Client levels are skipped. The remainder test runs each spawner on its own tick out of
        // every ten, as in the grinder core.
        if (!(level instanceof ServerLevel serverLevel)
                || serverLevel.getGameTime() % SPAWN_INTERVAL != Math.floorMod(pos.asLong(), SPAWN_INTERVAL)) {
            return;
        }

        GrinderCoreBlockEntity core = spawner.findCore(serverLevel);
        if (core != null && core.canSpawn(serverLevel)) {
            spawner.spawn(serverLevel, core);
        }
    }

    private GrinderCoreBlockEntity findCore(ServerLevel level) {
        if (this.corePos != null) {
            // With a saved position only that spot is checked; if no core is there the result is
            // null and no new scan is made.
            return level.getBlockEntity(this.corePos) instanceof GrinderCoreBlockEntity core ? core : null;
        }

        // Scans y from -8 to 8 and x, z from -16 to 16, 17 × 33 × 33 = 18,513 positions; the first
        // core found in that order is saved and returned.
        for (int y = -8; y <= 8; y++) {
            for (int x = -16; x <= 16; x++) {
                for (int z = -16; z <= 16; z++) {
                    BlockPos candidate = this.worldPosition.offset(x, y, z);
                    if (level.getBlockEntity(candidate) instanceof GrinderCoreBlockEntity core) {
                        this.corePos = candidate.immutable();
                        this.setChanged();
                        return core;
                    }
                }
            }
        }
        return null;
    }

    private void spawn(ServerLevel level, GrinderCoreBlockEntity core) {
        List<EntityType<?>> pool = this.candidates();
        if (pool.isEmpty()) {
            return;
        }

        // Up to 16 random draws, fewer when the pool is smaller; draws are with replacement, so a
        // type may come up more than once.
        for (int attempt = 0; attempt < Math.min(16, pool.size()); attempt++) {
            EntityType<?> type = pool.get(level.getRandom().nextInt(pool.size()));
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (id == null || FAILED_TYPES.contains(id)) {
                continue;
            }

            try {
                Entity entity = type.create(level, EntitySpawnReason.SPAWNER);
                // A type that creates something other than a Mob is excluded for good.
                if (!(entity instanceof Mob mob)) {
                    FAILED_TYPES.add(id);
                    continue;
                }
                // Placed at the centre of the block's top face.
                mob.snapTo(
                        this.worldPosition.getX() + 0.5,
                        this.worldPosition.getY() + 1.0,
                        this.worldPosition.getZ() + 0.5);
                // A mob that would start inside blocks or entities is discarded and another type
                // is tried.
                if (!level.noCollision(mob)) {
                    mob.discard();
                    continue;
                }
                // Marked before being added, so the core counts and accepts it from its first
                // tick; persistence keeps it from despawning naturally.
                GrinderMobData.mark(mob, core.getBlockPos(), level.getGameTime());
                mob.setPersistenceRequired();
                mob.finalizeSpawn(
                        level,
                        level.getCurrentDifficultyAt(this.worldPosition),
                        EntitySpawnReason.SPAWNER,
                        null);
                // Stops after the first mob the level accepts; if the level refuses it, the loop
                // moves on.
                if (level.addFreshEntity(mob)) {
                    return;
                }
            } catch (Throwable error) {
                FAILED_TYPES.add(id);
                FluidExpanse.LOGGER.warn("Grinder excluded hostile entity type {} after spawn failure", id, error);
            }
        }
    }

    private List<EntityType<?>> candidates() {
        if (this.candidates == null) {
            ArrayList<EntityType<?>> accepted = new ArrayList<>();
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                EntityDimensions dimensions = type.getDimensions();
                // Accepts MONSTER-category types no wider than 3.5 and no taller than 4.0 that are
                // not in the HARMONY_IMMUNE tag.
                if (type.getCategory() == MobCategory.MONSTER
                        && dimensions.width() <= 3.5F
                        && dimensions.height() <= 4.0F
                        && !BuiltInRegistries.ENTITY_TYPE
                                .wrapAsHolder(type)
                                .is(ModTags.HARMONY_IMMUNE)) {
                    accepted.add(type);
                }
            }
            // Stored as an unmodifiable copy.
            this.candidates = List.copyOf(accepted);
        }
        return this.candidates;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key leaves the core unlinked, so the next spawn attempt scans again.
        this.corePos = input.getLong(CORE_KEY).map(BlockPos::of).orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (this.corePos != null) {
            output.putLong(CORE_KEY, this.corePos.asLong());
        }
    }
}
