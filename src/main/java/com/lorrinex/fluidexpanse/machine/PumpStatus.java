/*
 * Pump status codes; byOrdinal turns an out-of-range ordinal, such as -1 or 10, into IDLE instead
 * of throwing.
 */
package com.lorrinex.fluidexpanse.machine;

public enum PumpStatus {
    IDLE,
    READY,
    DRAINING,
    FILLING,
    BUFFER_FULL,
    BUFFER_EMPTY,
    WRONG_FLUID,
    NO_TARGET,
    TARGET_TOO_LARGE,
    DONE;

    public static PumpStatus byOrdinal(int ordinal) {
        PumpStatus[] values = values();
        if (ordinal < 0 || ordinal >= values.length)
            return IDLE;
        return values[ordinal];
    }
}
