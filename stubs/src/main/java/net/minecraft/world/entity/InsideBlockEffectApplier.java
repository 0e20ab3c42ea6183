// Stand-in for Minecraft's InsideBlockEffectApplier: collects what blocks an entity stands in do to it.
package net.minecraft.world.entity;

import java.util.function.Consumer;

public interface InsideBlockEffectApplier {
    /** Applies each effect to the entity at once. */
    static InsideBlockEffectApplier immediate(Entity entity) {
        return effect -> effect.accept(entity);
    }

    void runAfter(Consumer<Entity> effect);
}
