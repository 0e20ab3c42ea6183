package com.lorrinex.fluidexpanse.roof;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/// Roof shapes of the Roofwright's Seal, stored by serialized name.
public enum RoofStyle implements StringRepresentable {
    /** Two slopes meeting at a ridge along the longer side. */
    GABLE("gable"),
    /** Slopes on all four sides. */
    HIP("hip"),
    /** One slope rising from the first corner's side to the second's. */
    SHED("shed");

    public static final Codec<RoofStyle> CODEC = StringRepresentable.fromEnum(RoofStyle::values);
    private final String serializedName;

    RoofStyle(String serializedName) {
        this.serializedName = serializedName;
    }

    /** Cycles in declaration order and wraps, so SHED.next() is GABLE. */
    public RoofStyle next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public String translationKey() {
        return "roof_style.fluidexpanse." + this.serializedName;
    }

    @Override
    public String getSerializedName() {
        return this.serializedName;
    }
}
