/*
 * Defines a field-less client-to-server packet that, once registered, makes the server call
 * TimeLensService.exit for the sender. The unit codec sends only the type id.
 */
package com.lorrinex.fluidexpanse.network;

import com.lorrinex.fluidexpanse.timelens.TimeLensService;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Has no components, so every instance is equal to INSTANCE.
 */
public record TimeLensExitPayload() implements CustomPacketPayload {
    public static final TimeLensExitPayload INSTANCE = new TimeLensExitPayload();
    public static final Type<TimeLensExitPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fluidexpanse", "time_lens_exit"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TimeLensExitPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(TYPE, CODEC, (payload, context) -> {
            // Only a ServerPlayer sender triggers the exit; any other context player is ignored.
            if (context.player() instanceof ServerPlayer player) TimeLensService.exit(player);
        });
    }
}
