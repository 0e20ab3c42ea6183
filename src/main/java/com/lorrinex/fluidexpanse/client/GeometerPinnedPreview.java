/*
 * Holds a single client-side pin in static fields: a dimension, an origin and a facing, set
 * together by pin and wiped together by clear. isPinned is true only when the given dimension
 * matches and all three fields are set. origin and forward return the raw values without any
 * dimension check, so callers check isPinned first.
 */
package com.lorrinex.fluidexpanse.client;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** Client-only projection pin. */
public final class GeometerPinnedPreview {
    private static @Nullable BlockPos origin;
    private static @Nullable Direction forward;
    private static @Nullable Identifier dimension;

    private GeometerPinnedPreview() {}

    /**
     * A new pin replaces the previous one completely.
     */
    public static void pin(Identifier inDimension, BlockPos at, Direction facing) {
        dimension = inDimension;
        origin = at;
        forward = facing;
    }

    public static void clear() {
        origin = null;
        forward = null;
        dimension = null;
    }

    /**
     * equals is called on the stored dimension, so a null argument gives false.
     */
    public static boolean isPinned(Identifier here) {
        return dimension != null && dimension.equals(here) && origin != null && forward != null;
    }

    public static @Nullable BlockPos origin() { return origin; }

    public static @Nullable Direction forward() { return forward; }
}
