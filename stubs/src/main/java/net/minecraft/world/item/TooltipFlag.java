// Stand-in for Minecraft's TooltipFlag: whether the tooltip is the advanced (F3+H) or creative one.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false, false);
    Default ADVANCED = new Default(true, false);

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
    }
}
