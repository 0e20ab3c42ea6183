/*
 * Holds an optional saved spot made of a dimension id, an origin block and a facing direction. It
 * is serialized as an optional "anchor" field, absent when empty. The empty and at factories build
 * the two states. Spot.appliesTo decides whether a use position counts as near the spot.
 */
package com.lorrinex.fluidexpanse.player;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

public record PlacementAnchor(Optional<Spot> spot) {
    /**
     * The Spot map codec is wrapped as a full codec so it nests under the single "anchor" key;
     * xmap converts between the Optional and the record.
     */
    public static final MapCodec<PlacementAnchor> CODEC =
            Spot.CODEC.codec().optionalFieldOf("anchor").xmap(PlacementAnchor::new, PlacementAnchor::spot);

    public PlacementAnchor {
        // Turns a null Optional into empty, so spot() never returns null and the encoder's getter
        // is safe to call.
        spot = spot == null ? Optional.empty() : spot;
    }

    public static PlacementAnchor empty() {
        return new PlacementAnchor(Optional.empty());
    }

    public static PlacementAnchor at(Identifier dimension, BlockPos origin, Direction forward) {
        return new PlacementAnchor(Optional.of(new Spot(dimension, origin, forward)));
    }

    public record Spot(Identifier dimension, BlockPos origin, Direction forward) {
        public static final MapCodec<Spot> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Identifier.CODEC.fieldOf("dimension").forGetter(Spot::dimension),
                BlockPos.CODEC.fieldOf("origin").forGetter(Spot::origin),
                Direction.CODEC.fieldOf("forward").forGetter(Spot::forward)).apply(instance, Spot::new));

        /**
         * Requires the same dimension and a squared distance of at most 128² = 16384, inclusive.
         * For example, a use 100 blocks east and 80 up gives 10000 + 6400 = 16400, which is over
         * the limit, so it fails.
         */
        public boolean appliesTo(Identifier here, BlockPos used) {
            return dimension.equals(here) && origin.distSqr(used) <= 128.0D * 128.0D;
        }
    }
}
