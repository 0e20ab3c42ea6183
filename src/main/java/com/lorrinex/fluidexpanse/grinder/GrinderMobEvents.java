/*
 * Event handlers, reached through the INSTANCE singleton, for mobs that GrinderMobData has marked.
 * After each server-side entity tick, a marked mob that has lived LIFETIME_TICKS is killed through
 * its core, or discarded if the core block entity is gone. When a marked mob dies, its item drops
 * go into the core's storage and its experience is credited to the core. Both steps happen only
 * while that core still exists. Experience is zeroed for any entity that RancherMobData marks as a
 * cull.
 */
package com.lorrinex.fluidexpanse.grinder;

import com.lorrinex.fluidexpanse.block.entity.GrinderCoreBlockEntity;
import com.lorrinex.fluidexpanse.rancher.RancherMobData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Expires grinder mobs and routes their drops and experience into the owning core. */
public final class GrinderMobEvents {
    public static final GrinderMobEvents INSTANCE = new GrinderMobEvents();
    public static final int LIFETIME_TICKS = 100;

    private GrinderMobEvents() {}

    @SubscribeEvent
    public void onTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.level() instanceof ServerLevel level)) {
            return;
        }
        // The age is game time minus birth time. A mob born at tick 1000 expires on the first
        // post-tick at or after 1100.
        if (GrinderMobData.isGrinderMob(mob) && level.getGameTime() - GrinderMobData.bornAt(mob) >= LIFETIME_TICKS) {
            BlockEntity blockEntity = level.getBlockEntity(GrinderMobData.core(mob));
            if (blockEntity instanceof GrinderCoreBlockEntity core) {
                core.killMob(level, mob);
            } else {
                // discard removes the mob without a death, so no drops or experience come from it.
                mob.discard();
            }
        }
    }

    @SubscribeEvent
    public void onDrops(LivingDropsEvent event) {
        if (!GrinderMobData.isGrinderMob(event.getEntity()) || !(event.getEntity().level() instanceof ServerLevel level)
                || !(level.getBlockEntity(GrinderMobData.core(event.getEntity())) instanceof GrinderCoreBlockEntity core)) {
            return;
        }
        // Each drop is offered to the core. A fully stored item leaves the drop list, while a
        // partial remainder is written back so only the overflow falls into the world.
        event.getDrops().removeIf(entity -> {
            ItemStack remainder = core.store(entity.getItem());
            if (remainder.isEmpty()) return true;
            entity.setItem(remainder);
            return false;
        });
    }

    @SubscribeEvent
    public void onExperience(LivingExperienceDropEvent event) {
        // This check runs before the grinder check, so it applies to every entity, not only
        // grinder mobs.
        if (RancherMobData.isCull(event.getEntity())) { // culled mobs drop no experience
            event.setDroppedExperience(0);
            return;
        }

        if (!GrinderMobData.isGrinderMob(event.getEntity()) || !(event.getEntity().level() instanceof ServerLevel level)
                || !(level.getBlockEntity(GrinderMobData.core(event.getEntity())) instanceof GrinderCoreBlockEntity core)) {
            return;
        }
        core.addExperience(event.getDroppedExperience());
        // Zeroing after crediting keeps the same experience from also spawning as orbs.
        event.setDroppedExperience(0);
    }
}
