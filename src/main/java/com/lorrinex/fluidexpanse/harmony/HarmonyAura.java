/*
 * Blessing markers are kept as hidden mob effects, one effect per blessing. mark applies a marker
 * for DURATION_TICKS. activeBlessings merges the blessing of a carried pearl with every marker
 * present, and hasBlessing and protects build on that set. showFullHarmony sends a small particle
 * burst once per REFRESH_TICKS while all six blessings are active.
 */
package com.lorrinex.fluidexpanse.harmony;

import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.EnumSet;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/** Harmony blessings and their compact, near-invisible visual marker. */
public final class HarmonyAura {
    public static final double RANGE = 128.0D;
    public static final int REFRESH_TICKS = 20;
    /**
     * 35 ticks against a 20-tick refresh: a marker reapplied every refresh never lapses, while one
     * that is no longer renewed ends within 35 ticks.
     */
    private static final int DURATION_TICKS = REFRESH_TICKS + 15;

    private HarmonyAura() {
    }

    public static void mark(Player player, HarmonyBlessing blessing) {
        // Amplifier 0, ambient, with particles and the HUD icon both turned off, so the marker is
        // barely visible to the player.
        player.addEffect(new MobEffectInstance(marker(blessing), DURATION_TICKS, 0, true, false, false));
    }

    /** Blessing of a carried pearl plus any active aura markers. */
    public static EnumSet<HarmonyBlessing> activeBlessings(Player player) {
        EnumSet<HarmonyBlessing> active = EnumSet.noneOf(HarmonyBlessing.class);
        // findPearl yields at most one stack, so a carried pearl contributes exactly one blessing.
        HarmonyInventory.findPearl(player).map(HarmonyBlessing::get).ifPresent(active::add);
        for (HarmonyBlessing blessing : HarmonyBlessing.values()) {
            if (player.hasEffect(marker(blessing))) active.add(blessing);
        }
        return active;
    }

    public static boolean hasBlessing(Player player, HarmonyBlessing blessing) {
        return activeBlessings(player).contains(blessing);
    }

    public static boolean protects(Player player) {
        // A carried pearl alone is enough. Without one, any marker effect still counts.
        return HarmonyInventory.hasPearl(player) || !activeBlessings(player).isEmpty();
    }

    public static void showFullHarmony(Player player) {
        // Acts only on the server, only on game ticks divisible by 20, and only when the set holds
        // every blessing. Size equality works because an EnumSet cannot hold duplicates.
        if (!(player.level() instanceof ServerLevel level) || level.getGameTime() % REFRESH_TICKS != 0L
                || activeBlessings(player).size() != HarmonyBlessing.values().length) {
            return;
        }
        double x = player.getX();
        double y = player.getY() + 1.0D;
        double z = player.getZ();
        // Each call spawns one particle of each of six types, spread ±0.45 sideways and ±0.7
        // vertically around a point one block above the feet.
        level.sendParticles(ParticleTypes.CLOUD, x, y, z, 1, 0.45D, 0.70D, 0.45D, 0.01D);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, x, y, z, 1, 0.45D, 0.70D, 0.45D, 0.01D);
        level.sendParticles(ParticleTypes.SPLASH, x, y, z, 1, 0.45D, 0.70D, 0.45D, 0.01D);
        level.sendParticles(ParticleTypes.FLAME, x, y, z, 1, 0.45D, 0.70D, 0.45D, 0.01D);
        level.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.45D, 0.70D, 0.45D, 0.01D);
        level.sendParticles(ParticleTypes.PORTAL, x, y, z, 1, 0.45D, 0.70D, 0.45D, 0.01D);
    }

    private static Holder<MobEffect> marker(HarmonyBlessing blessing) {
        // Each blessing maps to its own registered effect, which activeBlessings and mark both
        // rely on.
        return switch (blessing) {
            case AIR -> ModContent.AIR_AURA;
            case EARTH -> ModContent.EARTH_AURA;
            case WATER -> ModContent.WATER_AURA;
            case FIRE -> ModContent.FIRE_AURA;
            case LIGHT -> ModContent.LIGHT_AURA;
            case DARK -> ModContent.DARK_AURA;
        };
    }
}
