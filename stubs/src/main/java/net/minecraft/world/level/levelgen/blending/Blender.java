// Stand-in for Minecraft's Blender: blends new terrain into old chunks; the stand-in has no old terrain, so it is the empty blender.
package net.minecraft.world.level.levelgen.blending;

public class Blender {
    private static final Blender EMPTY = new Blender();

    protected Blender() {
    }

    public static Blender empty() {
        return EMPTY;
    }
}
