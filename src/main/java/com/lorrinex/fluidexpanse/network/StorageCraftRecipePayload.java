/*
 * Carries a recipe id and a boolean flag from client to server. Its registered handler forwards
 * both to the menu the sender currently has open, if that menu is a StorageCraftingMenu. The codec
 * fixes the wire order as id, then flag.
 */
package com.lorrinex.fluidexpanse.network;

import com.lorrinex.fluidexpanse.menu.StorageCraftingMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Asks the server to fill the open storage crafting menu with the selected recipe's ingredients from adjacent storage. */
public record StorageCraftRecipePayload(Identifier recipeId, boolean maximum) implements CustomPacketPayload {
    public static final Type<StorageCraftRecipePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fluidexpanse", "storage_craft_recipe"));
    /**
     * Writes recipeId first, then maximum, and reads them back in that same order into the
     * canonical constructor; swapping the two lines would break decoding against clients using the
     * other order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StorageCraftRecipePayload> CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, StorageCraftRecipePayload::recipeId,
            ByteBufCodecs.BOOL, StorageCraftRecipePayload::maximum,
            StorageCraftRecipePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(TYPE, CODEC, (payload, context) -> {
            // Both checks must pass: the sender is a ServerPlayer and its open container is a
            // StorageCraftingMenu. A packet arriving after the menu was closed or replaced is
            // dropped without effect.
            if (context.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof StorageCraftingMenu menu) {
                // The flag is passed through unchanged; how it alters the fill is decided inside
                // populateFromAdjacent.
                menu.populateFromAdjacent(player, payload.recipeId(), payload.maximum());
            }
        });
    }
}
