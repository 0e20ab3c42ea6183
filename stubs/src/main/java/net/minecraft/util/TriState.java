// Stand-in for Minecraft's TriState: true, false or "use the default".
package net.minecraft.util;

public enum TriState {
    TRUE,
    FALSE,
    DEFAULT;
}
