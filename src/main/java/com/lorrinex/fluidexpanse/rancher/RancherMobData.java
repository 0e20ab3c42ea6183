/*
 * Marks an entity for culling by writing a boolean into its persistent data, and reads that flag
 * back, treating a missing entry as false.
 */
package com.lorrinex.fluidexpanse.rancher;

import net.minecraft.world.entity.Entity;

public final class RancherMobData {
    private static final String CULL = "EchoesRancherCull";

    private RancherMobData() {
    }

    public static void markCull(Entity entity) {
        entity.getPersistentData().putBoolean(CULL, true);
    }

    public static boolean isCull(Entity entity) {
        return entity.getPersistentData().getBooleanOr(CULL, false);
    }
}
