// Stand-in for Minecraft's ItemDisplayContext: where an item is shown, which picks its model transform.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    GUI,
    GROUND,
    FIXED
}
