/*
 * Keeps one client-side pin, an origin block and a facing, in static fields shared by all callers;
 * pin sets both and clear resets both to null.
 */
package com.lorrinex.fluidexpanse.client;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

/** Client-only placement pin of the Measuring Tape; the tape's chosen outline is drawn there. */
public final class PinnedPreview {
    private static @Nullable BlockPos origin;
    private static @Nullable Direction forward;

    private PinnedPreview() {}

    public static void pin(BlockPos at, Direction facing) {
        origin = at;
        forward = facing;
    }

    public static void clear() {
        origin = null;
        forward = null;
    }

    /**
     * Until pin is called, or after clear, this is false and both accessors return null.
     */
    public static boolean isPinned() {
        return origin != null && forward != null;
    }

    public static @Nullable BlockPos origin() { return origin; }

    public static @Nullable Direction forward() { return forward; }
}
