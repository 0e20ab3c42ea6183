/*
 * Checks that LakeLayout.forChunk is repeatable for equal arguments, keeps each fluid index below
 * its seventh argument, gives zero influence at a lake's centre, and returns nothing for invalid
 * input.
 */
package com.lorrinex.fluidexpanse.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LakeLayoutTest {
    @Test
    void chunksAgreeOnTheSameLakesAndInvalidInputGivesNone() {
        var first = LakeLayout.forChunk(42L, 3, -2, 16, 32, 50, 3, 0);
        assertEquals(first, LakeLayout.forChunk(42L, 3, -2, 16, 32, 50, 3, 0));
        for (LakeDescriptor lake : first) {
            assertTrue(lake.fluidIndex() >= 0 && lake.fluidIndex() < 3);
            assertEquals(0.0, LakeLayout.influence(lake, lake.centerX(), lake.centerZ()));
        }
        assertTrue(LakeLayout.forChunk(42L, 3, -2, 16, 32, 50, 0, 0).isEmpty());
        // A fourth argument above the fifth also counts as invalid.
        assertTrue(LakeLayout.forChunk(42L, 3, -2, 32, 16, 50, 3, 0).isEmpty());
    }
}
