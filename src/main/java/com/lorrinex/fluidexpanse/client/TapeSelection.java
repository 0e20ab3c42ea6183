/*
 * Reads the measuring tape outline choice from the client config and writes it back. Every width,
 * depth and height is clamped to MIN_SIZE..MAX_SIZE on both read and store, so callers never see
 * an out-of-range size.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.config.FluidExpanseClientConfig;

/** Loads and persists the player's preferred tape outline. */
public final class TapeSelection {
    public static final int MIN_SIZE = 1;
    public static final int MAX_SIZE = 256;

    private TapeSelection() { }

    public static Mode mode() {
        return Mode.parse(FluidExpanseClientConfig.tapeMode());
    }

    public static int width() {
        return clamp(FluidExpanseClientConfig.tapeWidth());
    }

    public static int depth() {
        return clamp(FluidExpanseClientConfig.tapeDepth());
    }

    public static int height() {
        return clamp(FluidExpanseClientConfig.tapeHeight());
    }

    public static void store(Mode mode, int width, int depth, int height) {
        FluidExpanseClientConfig.storeTape(mode.name(), clamp(width), clamp(depth), clamp(height));
    }

    public static int clamp(int size) {
        return Math.max(MIN_SIZE, Math.min(MAX_SIZE, size));
    }

    /**
     * Trims and parses the text, then clamps the result, so " 300 " gives 256. The text must not
     * be null, and a non-number such as "abc" falls back to the clamped fallback, so
     * parseSize("abc", 0) returns 1.
     */
    public static int parseSize(String text, int fallback) {
        try {
            return clamp(Integer.parseInt(text.trim()));
        } catch (NumberFormatException ignored) {
            return clamp(fallback);
        }
    }

    public enum Mode {
        CASTLE,
        ABBEY,
        TOWER,
        CUSTOM;

        /**
         * Matching ignores case, so "tower" gives TOWER, while null or an unknown name gives
         * CASTLE.
         */
        public static Mode parse(String name) {
            for (Mode mode : values()) {
                if (mode.name().equalsIgnoreCase(name)) return mode;
            }
            return CASTLE;
        }
    }
}
