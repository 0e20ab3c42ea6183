// Stand-in for NeoForge's FMLEnvironment: the physical side, from the host or -Dfluidexpanse.dist (default server).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static volatile Dist dist;

    public static Dist getDist() {
        Dist current = dist;
        if (current != null) {
            return current;
        }
        String property = System.getProperty("fluidexpanse.dist");
        if (property != null && !property.isBlank()) {
            return Dist.valueOf(property.trim().toUpperCase(java.util.Locale.ROOT));
        }
        return Dist.DEDICATED_SERVER;
    }

    /** Set by the stand-in host before the mod is constructed. */
    public static void setDist(Dist side) {
        dist = side;
    }
}
