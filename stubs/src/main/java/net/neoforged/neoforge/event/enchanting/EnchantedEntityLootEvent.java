// Stand-in for NeoForge's EnchantedEntityLootEvent: lets listeners change the enchantment level a loot roll uses.
package net.neoforged.neoforge.event.enchanting;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.Event;
import org.jspecify.annotations.Nullable;

public class EnchantedEntityLootEvent extends Event {
    private final Holder<Enchantment> enchantment;
    private final @Nullable Entity victim;
    private final @Nullable DamageSource damageSource;
    private final int originalLevel;
    private int level;

    public EnchantedEntityLootEvent(Holder<Enchantment> enchantment, int level, @Nullable Entity victim,
            @Nullable DamageSource damageSource) {
        this.enchantment = enchantment;
        this.originalLevel = level;
        this.level = level;
        this.victim = victim;
        this.damageSource = damageSource;
    }

    public Holder<Enchantment> getEnchantment() {
        return enchantment;
    }

    public @Nullable Entity getEntity() {
        return victim;
    }

    public @Nullable DamageSource getDamageSource() {
        return damageSource;
    }

    public int getOriginalLevel() {
        return originalLevel;
    }

    public int getEnchantmentLevel() {
        return level;
    }

    public void setEnchantmentLevel(int level) {
        this.level = level;
    }
}
