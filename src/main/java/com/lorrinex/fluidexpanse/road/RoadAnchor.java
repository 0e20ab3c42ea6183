package com.lorrinex.fluidexpanse.road;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/// Saved starting point of a road: the dimension it lies in and the start position.
public record RoadAnchor(Identifier dimension, BlockPos start) {
    /**
     * Both fields are required, so a saved anchor missing either one fails to decode instead of
     * getting a default.
     */
    public static final Codec<RoadAnchor> CODEC = RecordCodecBuilder.create(
        instance -> instance.group(
            Identifier.CODEC.fieldOf("dimension").forGetter(RoadAnchor::dimension),
            BlockPos.CODEC.fieldOf("start").forGetter(RoadAnchor::start)
        ).apply(instance, RoadAnchor::new)
    );
}
