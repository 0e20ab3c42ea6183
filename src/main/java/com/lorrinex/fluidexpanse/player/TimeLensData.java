/*
 * Records an optional active session: where the player was (dimension, position, yaw, pitch) plus
 * a game mode number and a view distance. It is saved as an optional "session" field. The active
 * factory builds a session and empty marks none. Only view_distance is range-checked by the codec.
 */
package com.lorrinex.fluidexpanse.player;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public record TimeLensData(Optional<Session> session) {
    /**
     * The absence of the "session" key is what encodes an inactive state, so empty() writes
     * nothing under it.
     */
    public static final MapCodec<TimeLensData> CODEC = Session.CODEC.codec().optionalFieldOf("session")
            .xmap(TimeLensData::new, TimeLensData::session);

    public TimeLensData {
        // Replaces a null Optional with empty so session() never returns null.
        session = session == null ? Optional.empty() : session;
    }

    public static TimeLensData empty() {
        return new TimeLensData(Optional.empty());
    }

    public static TimeLensData active(Identifier dimension, Vec3 position, float yaw, float pitch, int gameMode, int viewDistance) {
        return new TimeLensData(Optional.of(new Session(dimension, position, yaw, pitch, gameMode, viewDistance)));
    }

    public record Session(Identifier dimension, Vec3 position, float yaw, float pitch, int gameMode, int viewDistance) {
        /**
         * The view_distance field uses intRange(2, 32), so decoding rejects any value outside 2 to
         * 32 inclusive. game_mode is read as an unrestricted int.
         */
        public static final MapCodec<Session> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Identifier.CODEC.fieldOf("dimension").forGetter(Session::dimension),
                Vec3.CODEC.fieldOf("position").forGetter(Session::position),
                Codec.FLOAT.fieldOf("yaw").forGetter(Session::yaw),
                Codec.FLOAT.fieldOf("pitch").forGetter(Session::pitch),
                Codec.INT.fieldOf("game_mode").forGetter(Session::gameMode),
                Codec.intRange(2, 32).fieldOf("view_distance").forGetter(Session::viewDistance))
                .apply(instance, Session::new));
    }
}
