// Stand-in for Minecraft's Hopper: a container that sucks items from a box above its position.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;
import net.minecraft.world.phys.AABB;

public interface Hopper extends Container {
    /** Block-local box: the top part of the hopper block plus the block above it. */
    AABB SUCK_AABB = new AABB(0.0, 0.6875, 0.0, 1.0, 2.0, 1.0);

    default AABB getSuckAabb() {
        return SUCK_AABB;
    }

    double getLevelX();

    double getLevelY();

    double getLevelZ();

    boolean isGridAligned();
}
