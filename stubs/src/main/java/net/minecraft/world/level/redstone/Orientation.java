// Stand-in for Minecraft's Orientation: the front and up direction of a neighbour update.
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

public final class Orientation {
    private final Direction front;
    private final Direction up;

    private Orientation(Direction front, Direction up) {
        this.front = front;
        this.up = up;
    }

    @Override
    public String toString() {
        return "Orientation{front=" + front + ", up=" + up + "}";
    }
}
