// Stand-in for Minecraft's ContainerData: a fixed row of ints a menu syncs.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);
}
