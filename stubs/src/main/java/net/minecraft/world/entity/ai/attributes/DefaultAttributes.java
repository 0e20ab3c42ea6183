// Stand-in for Minecraft's DefaultAttributes: the attribute supplier of each living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

/**
 * Maps each listed living entity type to its supplier, built once in the static block; unlike
 * Minecraft, which lists every living entity type, only these nineteen are covered, so getSupplier
 * throws for any other.
 */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        SUPPLIERS.put(EntityType.VILLAGER, Villager.createAttributes().build());
        SUPPLIERS.put(EntityType.IRON_GOLEM, IronGolem.createAttributes().build());
        SUPPLIERS.put(EntityType.ENDER_DRAGON, EnderDragon.createAttributes().build());
        SUPPLIERS.put(EntityType.ZOMBIE, zombie().build());
        SUPPLIERS.put(EntityType.HUSK, zombie().build());
        SUPPLIERS.put(EntityType.ZOMBIE_VILLAGER, zombie().build());
        SUPPLIERS.put(EntityType.SKELETON, monster(20.0, 0.25, 2.0).build());
        SUPPLIERS.put(EntityType.BOGGED, monster(16.0, 0.25, 2.0).build());
        SUPPLIERS.put(EntityType.SILVERFISH, monster(8.0, 0.25, 1.0).build());
        SUPPLIERS.put(EntityType.WITCH, monster(26.0, 0.25, 2.0).build());
        SUPPLIERS.put(EntityType.CAVE_SPIDER, monster(12.0, 0.3, 2.0).build());
        SUPPLIERS.put(EntityType.SPIDER, monster(16.0, 0.3, 2.0).build());
        SUPPLIERS.put(EntityType.CREEPER, monster(20.0, 0.25, 2.0).build());
        SUPPLIERS.put(EntityType.ENDERMAN, monster(40.0, 0.3, 7.0).add(Attributes.FOLLOW_RANGE, 64.0).build());
        SUPPLIERS.put(EntityType.COW, animal(10.0, 0.2).build());
        SUPPLIERS.put(EntityType.PIG, animal(10.0, 0.25).build());
        SUPPLIERS.put(EntityType.SHEEP, animal(8.0, 0.23).build());
        SUPPLIERS.put(EntityType.CHICKEN, animal(4.0, 0.25).build());
    }

    /**
     * Minecraft zombies also get a spawn reinforcements chance attribute, which this builder
     * lacks.
     */
    private static AttributeSupplier.Builder zombie() {
        return monster(20.0, 0.23, 3.0).add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.ARMOR, 2.0);
    }

    private static AttributeSupplier.Builder monster(double health, double speed, double damage) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.ATTACK_DAMAGE, damage);
    }

    private static AttributeSupplier.Builder animal(double health, double speed) {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, health).add(Attributes.MOVEMENT_SPEED, speed);
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attribute supplier for " + type);
        }
        return supplier;
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }
}
