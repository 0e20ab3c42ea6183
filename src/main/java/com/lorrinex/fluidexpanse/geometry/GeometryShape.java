/*
 * Shapes GeometryGuide can build. parse ignores case and falls back to HORIZONTAL_CIRCLE for
 * unknown or null input; translationKey comes from the lowercase name.
 */
package com.lorrinex.fluidexpanse.geometry;

// Geometric guide shapes generated from a single radius.
public enum GeometryShape {
    HORIZONTAL_CIRCLE,
    VERTICAL_CIRCLE,
    DOME;

    public static GeometryShape parse(String value) {
        for (GeometryShape shape : values()) {
            if (shape.name().equalsIgnoreCase(value)) return shape;
        }
        return HORIZONTAL_CIRCLE;
    }

    public String translationKey() {
        return "geometry_shape.fluidexpanse." + name().toLowerCase();
    }
}
