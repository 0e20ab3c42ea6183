/*
 * Keeps the geometer shape, radius and thickness in the client config and holds them in range:
 * radius 2 to 48, thickness 1 to 4 and never above the radius. Reads clamp what the config
 * returns, store clamps before writing, and the parse helpers turn field text into clamped
 * numbers, using a fallback on bad text.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.config.FluidExpanseClientConfig;
import com.lorrinex.fluidexpanse.geometry.GeometryShape;

public final class GeometerSelection {
    public static final int MIN_RADIUS = 2;
    public static final int MAX_RADIUS = 48;
    public static final int MIN_THICKNESS = 1;
    public static final int MAX_THICKNESS = 4;

    private GeometerSelection() { }

    public static GeometryShape shape() {
        return GeometryShape.parse(FluidExpanseClientConfig.geometerShape());
    }

    public static int radius() {
        return clampRadius(FluidExpanseClientConfig.geometerRadius());
    }

    public static int thickness() {
        return clampThickness(FluidExpanseClientConfig.geometerThickness(), radius());
    }

    public static void store(GeometryShape shape, int radius, int thickness) {
        // Radius is clamped first because the thickness limit depends on it: store(shape, 100, 9)
        // writes radius 48 and thickness 4.
        int safeRadius = clampRadius(radius);
        FluidExpanseClientConfig.storeGeometer(shape.name(), safeRadius,
                clampThickness(thickness, safeRadius));
    }

    public static int parseRadius(String text, int fallback) {
        return parse(text, fallback, MIN_RADIUS, MAX_RADIUS);
    }

    public static int parseThickness(String text, int fallback, int radius) {
        return clampThickness(parse(text, fallback, MIN_THICKNESS, MAX_THICKNESS), radius);
    }

    private static int clampRadius(int value) {
        return Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, value));
    }

    private static int clampThickness(int value, int radius) {
        return Math.max(MIN_THICKNESS, Math.min(Math.min(MAX_THICKNESS, radius), value));
    }

    /**
     * Text that is not an integer, including an empty string, uses the fallback, which is clamped
     * to the same range as parsed text.
     */
    private static int parse(String text, int fallback, int min, int max) {
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(text.trim())));
        } catch (NumberFormatException ignored) {
            return Math.max(min, Math.min(max, fallback));
        }
    }
}
