// Stand-in for Minecraft's TamableAnimal: an animal that remembers the player who tamed it.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal {
    private UUID ownerId;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return ownerId != null;
    }

    public void tame(Player player) {
        this.ownerId = player.getUUID();
    }

    public UUID getOwnerReference() {
        return ownerId;
    }

    public LivingEntity getOwner() {
        if (ownerId == null || level() == null) {
            return null;
        }
        Player player = level().getPlayerByUUID(ownerId);
        return player;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity != null && entity.getUUID().equals(ownerId);
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    public void setOrderedToSit(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }
}
