// Stand-in for NeoForge's LivingDamageEvent: Post is fired after damage was applied to a living entity's health.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    protected LivingDamageEvent(LivingEntity entity) {
        super(entity);
    }

    public static class Post extends LivingDamageEvent {
        private final DamageSource source;
        private final float originalDamage;
        private final float newDamage;
        private final float healthDamage;

        /**
         * originalDamage: asked for; newDamage: after armour and reductions; healthDamage: what left the health
         * bar after absorption.
         */
        public Post(LivingEntity entity, DamageSource source, float originalDamage, float newDamage, float healthDamage) {
            super(entity);
            this.source = source;
            this.originalDamage = originalDamage;
            this.newDamage = newDamage;
            this.healthDamage = healthDamage;
        }

        public DamageSource getSource() {
            return source;
        }

        public float getOriginalDamage() {
            return originalDamage;
        }

        public float getNewDamage() {
            return newDamage;
        }

        public float getHealthDamage() {
            return healthDamage;
        }
    }
}
