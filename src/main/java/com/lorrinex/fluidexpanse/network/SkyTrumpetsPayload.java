/*
 * Defines a field-less client-to-server packet that, once registered through the payload event,
 * calls SkyTrumpets.invoke for the sending server player. The shared INSTANCE and the unit codec
 * mean nothing is serialized beyond the type id.
 */
package com.lorrinex.fluidexpanse.network;

import com.lorrinex.fluidexpanse.harmony.SkyTrumpets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Asks the server to invoke the sky trumpets for the sending player. */
public record SkyTrumpetsPayload() implements CustomPacketPayload {
    public static final SkyTrumpetsPayload INSTANCE = new SkyTrumpetsPayload();
    public static final Type<SkyTrumpetsPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fluidexpanse", "sky_trumpets"));
    /**
     * Encodes to zero bytes; decoding always yields INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SkyTrumpetsPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(TYPE, CODEC, (payload, context) -> {
            // Senders that are not a ServerPlayer are ignored, with no reply or error.
            if (context.player() instanceof ServerPlayer player) SkyTrumpets.invoke(player);
        });
    }
}
