package com.lorrinex.fluidexpanse.roof;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/// Saved first corner of a roof: the dimension it lies in and the corner position.
public record RoofAnchor(Identifier dimension, BlockPos corner) {
    public static final Codec<RoofAnchor> CODEC = RecordCodecBuilder.create(
        instance -> instance.group(
            Identifier.CODEC.fieldOf("dimension").forGetter(RoofAnchor::dimension),
            BlockPos.CODEC.fieldOf("corner").forGetter(RoofAnchor::corner)
        ).apply(instance, RoofAnchor::new)
    );
}
