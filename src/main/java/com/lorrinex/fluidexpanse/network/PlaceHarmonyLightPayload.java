/*
 * Defines a client-to-server packet with no fields, whose only meaning is its type id. A unit
 * codec decodes every arrival to the shared INSTANCE. The register method must be called from the
 * payload registration event to hook up the handler, which runs the Harmony element action for the
 * sender.
 */
package com.lorrinex.fluidexpanse.network;

import com.lorrinex.fluidexpanse.harmony.HarmonyElementActions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Asks the server to perform the Harmony element action for the sending player. */
public record PlaceHarmonyLightPayload() implements CustomPacketPayload {
    public static final PlaceHarmonyLightPayload INSTANCE = new PlaceHarmonyLightPayload();
    public static final Type<PlaceHarmonyLightPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fluidexpanse", "place_harmony_light"));
    /**
     * A unit codec writes no bytes and decodes each packet to INSTANCE, so there is no per-packet
     * data to read or validate.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlaceHarmonyLightPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Registered under protocol version "1" for the client-to-server direction only, so the
        // handler runs on receipt at the server.
        event.registrar("1").playToServer(TYPE, CODEC, (payload, context) -> {
            // The pattern match skips the action whenever the context's player is not a
            // ServerPlayer.
            if (context.player() instanceof ServerPlayer player) {
                HarmonyElementActions.perform(player);
            }
        });
    }
}
