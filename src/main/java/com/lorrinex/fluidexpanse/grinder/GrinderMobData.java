/*
 * Reads and writes three keys in an entity's persistent NBT: a marker flag, the core position
 * packed into a long, and a birth game time. mark writes all three, and each reader supplies a
 * fallback when its key is absent.
 */
package com.lorrinex.fluidexpanse.grinder;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/** Persistent data marking mobs spawned by a grinder core. */
public final class GrinderMobData {
    private static final String MARKER = "EchoesGrinderMob";
    private static final String CORE = "EchoesGrinderCore";
    private static final String BORN = "EchoesGrinderBorn";

    private GrinderMobData() {}

    public static void mark(Entity entity, BlockPos core, long birthTime) {
        CompoundTag data = entity.getPersistentData();
        data.putBoolean(MARKER, true);
        data.putLong(CORE, core.asLong());
        data.putLong(BORN, birthTime);
    }

    public static boolean isGrinderMob(Entity entity) {
        return entity.getPersistentData().getBooleanOr(MARKER, false);
    }

    public static BlockPos core(Entity entity) {
        // An absent key unpacks from 0, so this result only means something after isGrinderMob,
        // which is how belongsTo uses it.
        return BlockPos.of(entity.getPersistentData().getLongOr(CORE, 0L));
    }

    public static long bornAt(Entity entity) {
        // An absent birth time reads as Long.MAX_VALUE, so "now minus born" comes out negative and
        // never reaches a lifetime.
        return entity.getPersistentData().getLongOr(BORN, Long.MAX_VALUE);
    }

    public static boolean belongsTo(Entity entity, BlockPos core) {
        return isGrinderMob(entity) && core(entity).equals(core);
    }
}
