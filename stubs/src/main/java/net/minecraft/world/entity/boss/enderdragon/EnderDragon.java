// Stand-in for Minecraft's EnderDragon: the End boss, linked to its dragon fight.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

public class EnderDragon extends Mob implements Enemy {
    private EnderDragonFight dragonFight;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.xpReward = 500;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 200.0);
    }

    public EnderDragonFight getDragonFight() {
        return dragonFight;
    }

    public void setDragonFight(EnderDragonFight dragonFight) {
        this.dragonFight = dragonFight;
    }

    @Override
    protected void tickDeath() {
        // This stub tells the fight of the kill on the first death tick, while Minecraft's dragon
        // does so at the end of its 200-tick death animation.
        if (deathTime == 0 && dragonFight != null) {
            dragonFight.setDragonKilled(this);
        }
        super.tickDeath();
    }

    @Override
    protected boolean isAlwaysExperienceDropper() {
        return true;
    }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) {
        return dragonFight != null && !dragonFight.hasPreviouslyKilledDragon() ? 12000 : 500;
    }
}
