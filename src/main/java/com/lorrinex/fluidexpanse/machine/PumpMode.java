/*
 * Two pump directions; next toggles between them, and byOrdinal maps every ordinal except FILL's
 * to DRAIN.
 */
package com.lorrinex.fluidexpanse.machine;

public enum PumpMode {
    DRAIN,
    FILL;

    public PumpMode next() {
        return this == DRAIN ? FILL : DRAIN;
    }

    public static PumpMode byOrdinal(int ordinal) {
        return ordinal == FILL.ordinal() ? FILL : DRAIN;
    }
}
