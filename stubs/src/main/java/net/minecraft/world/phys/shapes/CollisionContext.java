// Stand-in for Minecraft's CollisionContext: who a shape is asked for (an entity, a placing player, or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

public interface CollisionContext {
    static CollisionContext empty() {
        return EntityCollisionContext.EMPTY;
    }

    static CollisionContext placementContext(@Nullable Player player) {
        return new EntityCollisionContext(player, true);
    }

    record EntityCollisionContext(@Nullable Entity entity, boolean placement) implements CollisionContext {
        static final EntityCollisionContext EMPTY = new EntityCollisionContext(null, false);
    }
}
