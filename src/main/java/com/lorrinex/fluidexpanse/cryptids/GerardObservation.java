/*
 * Sorts a living entity into one Kind and writes a short translated note about it. The boolean
 * classify overload sets the priority order. The entity overload gathers the flags from type
 * checks, the SkyTrumpets hostility check and the mob category. The note uses that result for
 * non-vanilla entities only.
 */
package com.lorrinex.fluidexpanse.cryptids;

import com.lorrinex.fluidexpanse.harmony.SkyTrumpets;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.animal.fish.WaterAnimal;

public final class GerardObservation {
    public enum Kind { BOSS, HOSTILE, TAMEABLE, NEUTRAL, AQUATIC, FLYING, PASSIVE, UNKNOWN }

    private GerardObservation() {
    }

    public static Kind classify(boolean boss, boolean hostile, boolean tameable,
                                boolean neutral, boolean aquatic, boolean flying, boolean passive) {
        // Earlier checks win: an entity that is both hostile and tameable is HOSTILE, and one that
        // is tameable and aquatic is TAMEABLE. UNKNOWN means no flag was set.
        if (boss) return Kind.BOSS;
        if (hostile) return Kind.HOSTILE;
        if (tameable) return Kind.TAMEABLE;
        if (neutral) return Kind.NEUTRAL;
        if (aquatic) return Kind.AQUATIC;
        if (flying) return Kind.FLYING;
        if (passive) return Kind.PASSIVE;
        return Kind.UNKNOWN;
    }

    public static Kind classify(LivingEntity entity, boolean boss) {
        MobCategory category = entity.getType().getCategory();
        boolean hostile = SkyTrumpets.shouldDiscard(entity);
        return classify(
            boss,
            hostile,
            entity instanceof TamableAnimal,
            entity instanceof NeutralMob,
            entity instanceof WaterAnimal,
            entity instanceof FlyingAnimal,
            category.isFriendly()
        );
    }

    public static Component note(LivingEntity entity, boolean boss) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Vanilla entities get a note keyed by their path, such as
        // cryptidsdex.note.minecraft.zombie, and skip classification entirely.
        if ("minecraft".equals(id.getNamespace())) {
            return Component.translatable("cryptidsdex.note.minecraft." + id.getPath());
        }

        Kind kind = classify(entity, boss);
        // Examples: max health 100 with armor 0 is tough, 10 with armor 0 is fragile, and 10 with
        // armor 2 is ordinary.
        String build = entity.getMaxHealth() >= 80.0F || entity.getArmorValue() >= 15
            ? "tough"
            : entity.getMaxHealth() <= 10.0F && entity.getArmorValue() == 0
                ? "fragile"
                : "ordinary";
        // Only a Mob with a current target counts as aggressive; any other living entity is shown
        // as calm.
        boolean aggressive = entity instanceof Mob mob && mob.getTargetUnchecked() != null;
        return Component.translatable(
            "cryptidsdex.note.modded." + kind.name().toLowerCase(Locale.ROOT),
            entity.getName(),
            Component.translatable(aggressive ? "cryptidsdex.state.aggressive" : "cryptidsdex.state.calm")
        ).append(" ").append(Component.translatable("cryptidsdex.build." + build));
    }
}
