/*
 * Defines the client-side config for the measuring tape and the Geometer guide. Each value is
 * exposed through a getter that falls back to a built-in default until the config is loaded. The
 * store methods write a whole tape or Geometer setting at once and then save the file.
 * TapeSelection clamps sizes before it calls storeTape.
 */
package com.lorrinex.fluidexpanse.config;

import com.lorrinex.fluidexpanse.client.TapeSelection;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-local presentation and tool preferences. */
public final class FluidExpanseClientConfig {
    /**
     * Every value must be defined on this builder before SPEC is built, and Java runs these static
     * initializers in textual order, so new fields belong above SPEC.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.ConfigValue<String> TAPE_MODE = BUILDER
            .comment("Which outline the measuring tape shows: CASTLE, ABBEY or CUSTOM.")
            .define("tapeMode", "CASTLE");
    /**
     * The range comes from TapeSelection.MIN_SIZE and MAX_SIZE, so changing those constants
     * changes what the config file accepts.
     */
    private static final ModConfigSpec.IntValue TAPE_WIDTH = BUILDER
            .comment("Width of the custom measuring box, in blocks.")
            .defineInRange("tapeWidth", 32, TapeSelection.MIN_SIZE, TapeSelection.MAX_SIZE);
    private static final ModConfigSpec.IntValue TAPE_DEPTH = BUILDER
            .comment("Depth of the custom measuring box, in blocks.")
            .defineInRange("tapeDepth", 32, TapeSelection.MIN_SIZE, TapeSelection.MAX_SIZE);
    private static final ModConfigSpec.IntValue TAPE_HEIGHT = BUILDER
            .comment("Height of the custom measuring box, in blocks.")
            .defineInRange("tapeHeight", 24, TapeSelection.MIN_SIZE, TapeSelection.MAX_SIZE);
    private static final ModConfigSpec.ConfigValue<String> GEOMETER_SHAPE = BUILDER
            .comment("Geometer guide shape: HORIZONTAL_CIRCLE, VERTICAL_CIRCLE or DOME.")
            .define("geometerShape", "HORIZONTAL_CIRCLE");
    private static final ModConfigSpec.IntValue GEOMETER_RADIUS = BUILDER
            .comment("Radius of the Geometer guide, in blocks.")
            .defineInRange("geometerRadius", 8, 2, 48);
    private static final ModConfigSpec.IntValue GEOMETER_THICKNESS = BUILDER
            .comment("Shell thickness of the Geometer guide, in blocks.")
            .defineInRange("geometerThickness", 1, 1, 4);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private FluidExpanseClientConfig() { }

    /**
     * Each fallback here mirrors the default in the matching define call, for example 32 for
     * tapeWidth. Change both together, or reads before and after loading will disagree.
     */
    public static String tapeMode() { return SPEC.isLoaded() ? TAPE_MODE.get() : "CASTLE"; }
    public static int tapeWidth() { return SPEC.isLoaded() ? TAPE_WIDTH.get() : 32; }
    public static int tapeDepth() { return SPEC.isLoaded() ? TAPE_DEPTH.get() : 32; }
    public static int tapeHeight() { return SPEC.isLoaded() ? TAPE_HEIGHT.get() : 24; }
    public static String geometerShape() { return SPEC.isLoaded() ? GEOMETER_SHAPE.get() : "HORIZONTAL_CIRCLE"; }
    public static int geometerRadius() { return SPEC.isLoaded() ? GEOMETER_RADIUS.get() : 8; }
    public static int geometerThickness() { return SPEC.isLoaded() ? GEOMETER_THICKNESS.get() : 1; }

    /** Persists a tape choice; does nothing while the config is not loaded. */
    public static void storeTape(String mode, int width, int depth, int height) {
        if (!SPEC.isLoaded()) return;
        TAPE_MODE.set(mode);
        TAPE_WIDTH.set(width);
        TAPE_DEPTH.set(depth);
        TAPE_HEIGHT.set(height);
        SPEC.save();
    }

    /**
     * This class sets the values exactly as passed, with no clamping, and sets all three before
     * the single save.
     */
    public static void storeGeometer(String shape, int radius, int thickness) {
        if (!SPEC.isLoaded()) return;
        GEOMETER_SHAPE.set(shape);
        GEOMETER_RADIUS.set(radius);
        GEOMETER_THICKNESS.set(thickness);
        SPEC.save();
    }
}
