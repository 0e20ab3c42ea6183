// Stand-in for Minecraft's Projectile: an entity with an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerId = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerId != null && level() != null) {
            // Finds the owner only within 512 blocks, while Minecraft's server looks it up by UUID
            // across the whole level.
            for (Entity entity : level().getEntities((Entity) null, getBoundingBox().inflate(512.0), e -> ownerId.equals(e.getUUID()))) {
                cachedOwner = entity;
                return entity;
            }
        }
        return null;
    }
}
