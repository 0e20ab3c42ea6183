/*
 * Stops mobs from spawning in two dimensions identified by TeleportService by answering four spawn
 * and join events with one set of rules. The shouldDeny overloads build on each other: the
 * category check comes first, the entity-type overload adds the peaceful check, and the mob
 * overload adds the grinder exemption and the Enemy check. Events that carry a mob instance use
 * the mob overload, so grinder mobs are exempt there but not in the placement check.
 */
package com.lorrinex.fluidexpanse.event;

import com.lorrinex.fluidexpanse.grinder.GrinderMobData;
import com.lorrinex.fluidexpanse.teleport.TeleportService;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

public final class PeacefulDimensionEvents {
    /**
     * A single shared instance; its handler methods keep no state.
     */
    public static final PeacefulDimensionEvents INSTANCE = new PeacefulDimensionEvents();

    private PeacefulDimensionEvents() {
    }

    @SubscribeEvent
    public void onSpawnPlacement(MobSpawnEvent.SpawnPlacementCheck event) {
        // Only the type is known at this stage, so the grinder exemption cannot apply and a
        // grinder mob's type can be refused here.
        if (shouldDeny(event.getLevel().getLevel().dimension(), event.getEntityType())) {
            event.setResult(MobSpawnEvent.SpawnPlacementCheck.Result.FAIL);
        }
    }

    @SubscribeEvent
    public void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        if (shouldDeny(event.getLevel().getLevel().dimension(), event.getEntity())) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    @SubscribeEvent
    public void onFinalizeSpawn(FinalizeSpawnEvent event) {
        if (shouldDeny(event.getLevel().getLevel().dimension(), event.getEntity())) {
            event.setSpawnCancelled(true);
        }
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        // Client-side joins are ignored and only Mob entities are checked, so players, items and
        // other non-mob entities always join.
        if (!event.getLevel().isClientSide()
            && event.getEntity() instanceof Mob mob
            && shouldDeny(event.getLevel().dimension(), mob)) {
            event.setCanceled(true);
        }
    }

    /**
     * Time Echo denies every category, including friendly ones. The Lorrinex world only denies
     * non-friendly categories.
     */
    public static boolean shouldDeny(ResourceKey<Level> dimension, MobCategory category) {
        // && binds tighter than ||, so a friendly category is still denied in Time Echo, while in
        // the Lorrinex world a CREATURE passes and a MONSTER is denied.
        return TeleportService.isTimeEcho(dimension)
            || TeleportService.isLorrinexWorld(dimension) && !category.isFriendly();
    }

    static boolean shouldDeny(ResourceKey<Level> dimension, EntityType<?> entityType) {
        // The Lorrinex world also rejects types not allowed in peaceful difficulty, even when
        // their category is friendly.
        return shouldDeny(dimension, entityType.getCategory())
            || TeleportService.isLorrinexWorld(dimension) && !entityType.isAllowedInPeaceful();
    }

    static boolean shouldDeny(ResourceKey<Level> dimension, Mob mob) {
        // Grinder mobs are always allowed.
        if (GrinderMobData.isGrinderMob(mob)) {
            return false;
        }
        // Reached only for non-grinder mobs. In the Lorrinex world, Enemy instances are denied
        // whatever their category.
        return shouldDeny(dimension, mob.getType())
            || TeleportService.isLorrinexWorld(dimension) && mob instanceof Enemy;
    }
}
