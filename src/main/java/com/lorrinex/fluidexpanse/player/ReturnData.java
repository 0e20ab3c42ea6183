/*
 * Holds an optional return point made of a dimension id, an exact position, and yaw and pitch. It
 * is stored as an optional "return" field that is omitted when empty. The at factory fills it, and
 * empty clears it.
 */
package com.lorrinex.fluidexpanse.player;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public record ReturnData(Optional<Point> point) {
    /**
     * Nesting Point under one "return" key keeps its four fields together. A missing key decodes
     * to an empty Optional rather than failing.
     */
    public static final MapCodec<ReturnData> CODEC = Point.CODEC.codec().optionalFieldOf("return")
            .xmap(ReturnData::new, ReturnData::point);

    public ReturnData {
        // Normalizes null to empty so point() is always non-null, which the codec getter depends
        // on.
        point = point == null ? Optional.empty() : point;
    }

    public static ReturnData empty() {
        return new ReturnData(Optional.empty());
    }

    public static ReturnData at(Identifier dimension, Vec3 position, float yaw, float pitch) {
        return new ReturnData(Optional.of(new Point(dimension, position, yaw, pitch)));
    }

    public record Point(Identifier dimension, Vec3 position, float yaw, float pitch) {
        public static final MapCodec<Point> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Identifier.CODEC.fieldOf("dimension").forGetter(Point::dimension),
                Vec3.CODEC.fieldOf("position").forGetter(Point::position),
                Codec.FLOAT.fieldOf("yaw").forGetter(Point::yaw),
                Codec.FLOAT.fieldOf("pitch").forGetter(Point::pitch)).apply(instance, Point::new));
    }
}
