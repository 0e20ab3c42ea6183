/*
 * Clears aggressive living entities, and projectiles whose owners count as aggressive, within a
 * 32-block sphere, then plays a goat horn and draws a particle wave. A player triggers it through
 * invoke, which requires sneaking with the Pearl of Harmony in the main hand and respects a
 * cooldown stored in the player's persistent data. invokeAt runs the same sweep from a block
 * centre with no cooldown and no exempt entity. Both paths call discardHostiles, which applies
 * shouldDiscard to each living entity and to each projectile's owner, and then call emit for the
 * sound and the wave.
 */
package com.lorrinex.fluidexpanse.harmony;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Removes aggressive mobs and their projectiles around a point, with a horn sound and a particle wave.
 */
public final class SkyTrumpets {
    /**
     * Serves as the half-size of the search box, the radius of the sphere check (compared squared,
     * 1024) and the radius of the outermost particle ring.
     */
    public static final double RANGE = 32.0;
    /**
     * At the standard 20 ticks per second, 200 ticks is a 10-second wait between player uses.
     */
    public static final int COOLDOWN_TICKS = 200;
    /**
     * The stored value is the game time at which the next use is allowed, not the time remaining.
     */
    private static final String COOLDOWN_KEY = "fluidexpanse_sky_trumpets_ready";

    private SkyTrumpets() {
    }

    /**
     * Sneaking with a Pearl of Harmony in the main hand removes aggressive mobs within RANGE blocks.
     * A cooldown stored in the player's persistent data limits how often it can be used.
     */
    public static void invoke(ServerPlayer player) {
        if (!player.isShiftKeyDown() || !player.getMainHandItem().is(ModContent.PEARL_OF_HARMONY.get())) return;

        long gameTime = player.level().getGameTime();
        // A missing key reads as 0, and game time is never below 0, so a player's first use always
        // passes.
        long readyAt = player.getPersistentData().getLong(COOLDOWN_KEY).orElse(0L);
        // Example: a use at tick 1000 stores 1200. A try at tick 1199 is refused, and a try at
        // tick 1200 goes ahead.
        if (readyAt > gameTime) {
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.trumpets_cooldown"));
            return;
        }

        ServerLevel level = player.level();
        // The invoking player is passed as the exempt entity, so they are never discarded, even if
        // they match a hostility rule.
        int removed = discardHostiles(level, player.position(), player);
        // The cooldown starts even when nothing was removed.
        player.getPersistentData().putLong(COOLDOWN_KEY, gameTime + COOLDOWN_TICKS);
        emit(level, player.position());
        player.sendOverlayMessage(Component.translatable("message.fluidexpanse.trumpets_result", removed));
        FluidExpanse.LOGGER.info("{} invoked the Sky Trumpets; discarded {} hostile mobs", player.getGameProfile().name(), removed);
    }

    /**
     * Invokes the trumpets at a block position, without any cooldown, using the same range and rules.
     */
    public static int invokeAt(ServerLevel level, BlockPos position) {
        Vec3 center = position.getCenter();
        int removed = discardHostiles(level, center, null);
        emit(level, center);
        FluidExpanse.LOGGER.info("Mini Sky Stone at {} invoked Wren's Sky Trumpets; discarded {} hostile mobs", position, removed);
        return removed;
    }

    private static int discardHostiles(ServerLevel level, Vec3 center, Entity exempt) {
        int removed = 0;
        // The box is a 64-block cube around the centre. The predicate trims its corners to the
        // 32-block sphere by comparing squared distance with RANGE squared, which avoids a square
        // root.
        for (Entity target : level.getEntities(exempt, new AABB(center, center).inflate(RANGE), entity -> entity.distanceToSqr(center) <= RANGE * RANGE)) {
            if (target instanceof LivingEntity living && shouldDiscard(living)) {
                living.discard();
                removed++;
            } else if (target instanceof Projectile projectile && hostileProjectile(projectile)) {
                projectile.discard();
            }
        }
        return removed;
    }

    private static void emit(ServerLevel level, Vec3 center) {
        // A null player means every nearby player hears the sound, including the invoker. It uses
        // the first goat horn variant at volume 3.0 and pitch 0.65.
        level.playSound(null, BlockPos.containing(center),
                SoundEvents.GOAT_HORN_SOUND_VARIANTS.getFirst().value(),
                SoundSource.PLAYERS, 3.0F, 0.65F);
        emitWave(level, center);
    }

    /**
     * Any single true flag marks the entity as aggressive.
     */
    public static boolean isAggressive(boolean explicitlyHostile, boolean minecraftEnemy, boolean monsterCategory, boolean hostileToPlayer) {
        return explicitlyHostile || minecraftEnemy || monsterCategory || hostileToPlayer;
    }

    public static boolean shouldDiscard(LivingEntity entity) {
        // The immune tag is checked first and overrides every other signal, including the hostile
        // tag.
        if (entity.is(ModTags.HARMONY_IMMUNE)) return false;
        // Only a Mob can hold an attack target, so other living entities rely on the tag,
        // interface and category checks.
        boolean hostileToPlayer = entity instanceof Mob mob && targetsAnyPlayer(mob);
        return isAggressive(
                entity.is(ModTags.HARMONY_HOSTILE),
                entity instanceof Enemy,
                entity.getType().getCategory() == MobCategory.MONSTER,
                hostileToPlayer);
    }

    private static boolean targetsAnyPlayer(Mob mob) {
        if (mob.getTargetUnchecked() instanceof Player) return true;

        // Brain-driven mobs keep their target in memory instead of the target field. The internal
        // accessor may return null rather than throwing for an unregistered memory.
        var target = mob.getBrain().getMemoryInternal(MemoryModuleType.ATTACK_TARGET);
        // If the memory is null, or is an empty Optional that becomes null, the instanceof test is
        // false.
        return target != null && target.orElse(null) instanceof Player;
    }

    private static boolean hostileProjectile(Projectile projectile) {
        // A projectile with no owner, or with a non-living owner, is kept. An arrow from an immune
        // or peaceful mob also survives, because the owner is judged by the same rules.
        return projectile.getOwner() instanceof LivingEntity owner && shouldDiscard(owner);
    }

    private static void emitWave(ServerLevel level, Vec3 center) {
        // A single sonic boom particle appears one block above the centre.
        level.sendParticles(ParticleTypes.SONIC_BOOM, center.x(), center.y() + 1.0, center.z(), 1, 0.0, 0.0, 0.0, 0.0);
        // Rings sit at radii 4, 8, …, 32, which makes 8 rings of 16 points spaced 22.5 degrees
        // apart, so 128 end rod particles in all.
        for (int radius = 4; radius <= (int) RANGE; radius += 4) {
            for (int degree = 0; degree < 16; degree++) {
                double angle = Math.PI * 2.0 * degree / 16.0;
                level.sendParticles(ParticleTypes.END_ROD,
                        center.x() + Math.cos(angle) * radius,
                        center.y() + 0.3,
                        center.z() + Math.sin(angle) * radius,
                        1, 0.0, 0.05, 0.0, 0.0);
            }
        }
    }
}
