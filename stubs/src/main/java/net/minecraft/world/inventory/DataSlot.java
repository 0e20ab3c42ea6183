// Stand-in for Minecraft's DataSlot: one int a menu syncs to the client, with change tracking.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int prevValue;

    public abstract int get();

    public abstract void set(int value);
}
