// Stand-in for Minecraft's Animal: a breedable mob with a love timer.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) {
        return 1 + random.nextInt(3);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (getAge() != 0) {
            inLove = 0;
        }
        if (inLove > 0) {
            // Minecraft also spawns heart particles here every ten ticks while in love.
            inLove--;
        }
    }
}
