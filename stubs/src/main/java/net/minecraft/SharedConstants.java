// Stand-in for Minecraft's SharedConstants: game-wide constants and debug switches (all debug switches off).
package net.minecraft;

public final class SharedConstants {
    public static final boolean IS_RUNNING_IN_IDE = false;
    public static final boolean DEBUG_DISABLE_STRUCTURES = false;
    public static final boolean DEBUG_DISABLE_FEATURES = false;
    public static final int TICKS_PER_SECOND = 20;
    public static final int WORLD_RESOLUTION = 16;
}
